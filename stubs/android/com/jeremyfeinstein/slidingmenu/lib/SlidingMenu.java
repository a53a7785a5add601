/*
 * Stand-in for the SlidingMenu library (not served by Maven Central): only the members the app calls.
 * The menu (behind view) lies under the content; showMenu() shows it and moves the content aside,
 * leaving the behind offset of it in view, with the shadow drawn along its edge; a touch there closes
 * it. It opens without animation, dragging or fading, so the touch mode and fade degree change
 * nothing, and its menu is always on the left (LEFT mode). The secondary menu and its shadow are only
 * taken: they would show in LEFT_RIGHT mode alone, which this stand-in does not have.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private View mContent;
	private View mMenu;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View content) {
		mContent = content;
		addView(content);
	}

	public void setMenu(View menu) {
		mMenu = menu;
		menu.setVisibility(View.GONE);
		addView(menu, 0);
	}

	public void setSecondaryMenu(int layoutId) {
		View secondaryMenu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		secondaryMenu.setVisibility(View.GONE);
		addView(secondaryMenu, 0);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		mMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(getWidth() - mBehindOffset);
		invalidate();
	}

	// A touch on the part of the content left in view closes the menu.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isMenuShowing() && event.getX() >= mContent.getTranslationX()) {
			// Here the menu closes at once, while the real library slides the content back.
			mMenu.setVisibility(View.GONE);
			mContent.setTranslationX(0);
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && mShadowDrawable != null) {
			int edge = (int) mContent.getTranslationX();
			mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
