/*
 * Each child gets the layout's own measure specs and is placed beside the previous one, so with
 * exact specs every child fills one page width. Drags move the scroll offset directly, and snaps
 * are animated by the Scroller through computeScroll.
 */
package com.qualator.yb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页布局：每个子控件占一屏宽，跟随手指拖动，松手后滑到最近的一页（快速滑动则翻一页）。
 * 每次停到一页都通知 OnViewChangeListener；在最后一页继续向后滑时通知 PAST_LAST_PAGE。
 */
public class MyScrollLayout extends ViewGroup {

	// 滑过最后一页
	public static final int PAST_LAST_PAGE = 521007;
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the page last snapped to; it starts at 0 and is the base for fling targets.
	 */
	private int mCurScreen;
	private float mLastMotionX;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
			childLeft += childWidth;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Each redraw calls computeScroll again, which repeats until the Scroller finishes.
			postInvalidate();
		}
	}

	public void snapToScreen(int whichScreen) {
		// Clamped to the valid pages, so -1 gives 0 and a value past the end gives the last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration equals the distance in ms: width 480, scrollX 300 and page 1 give delta 180
		// and 180 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, so the drag continues from the
			// current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			int dest;
			// Positive velocity means the finger moved right, which goes back one page.
			if (velocityX > SNAP_VELOCITY) {
				dest = mCurScreen - 1;
			} else if (velocityX < -SNAP_VELOCITY) {
				dest = mCurScreen + 1;
			} else {
				// A slow release rounds to the nearest page: scrollX 700 with width 480 gives
				// (700+240)/480 = 1.
				dest = (getScrollX() + getWidth() / 2) / getWidth();
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// Sent before snapToScreen clamps dest, so the listener first gets PAST_LAST_PAGE and
			// then the last page index.
			if (dest >= getChildCount() && mOnViewChangeListener != null) {
				mOnViewChangeListener.OnViewChange(PAST_LAST_PAGE);
			}
			snapToScreen(dest);
			break;
		}
		// Consuming every event keeps MOVE and UP events coming to this view.
		return true;
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}
}
