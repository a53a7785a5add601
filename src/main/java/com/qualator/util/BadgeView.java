/*
 * Red rounded counter label laid over a corner of another view. The constructor wraps the target
 * in a new FrameLayout at the target's old position and adds itself on top, hidden. show then pins
 * it to the top-left or top-right and makes it visible.
 */
package com.qualator.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：在目标控件的角上显示红底白字的数字
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;

	private int badgePosition = POSITION_TOP_RIGHT;

	/**
	 * The target must already have a ViewGroup parent; if getParent returns null, indexOfChild
	 * throws.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padding = UIUtiles.dip2px(5);
		setPadding(padding, 0, padding, 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(UIUtiles.dip2px(9));
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
		// 用一个 FrameLayout 替换目标控件，目标与角标叠放其中
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The container takes the target's old index and layout params, so the siblings' layout
		// does not change.
		parent.addView(container, index, params);
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target, so it is drawn above it.
		container.addView(this);
	}

	public void setBadgePosition(int layoutPosition) {
		badgePosition = layoutPosition;
	}

	public void show() {
		// Any value other than POSITION_TOP_RIGHT puts the badge on the left, not only
		// POSITION_TOP_LEFT.
		int horizontal = badgePosition == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | horizontal));
		setVisibility(View.VISIBLE);
	}
}
