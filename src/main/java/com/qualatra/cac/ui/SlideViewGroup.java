/*
 * Lays out two stacked children, each measured to exactly the container's size, and shifts only
 * the second by the menu offset. openMenu and closeMenu flip the opened flag and request layout,
 * so the move takes effect on the next layout pass without animation; the first child's visibility
 * is set separately by onMenuOpened and onMenuClosed.
 */
package com.qualatra.cac.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑动菜单容器: the first child is the user-centre menu, lying behind; the second is the main
 * content, moved right by 80% of the width while the menu is open. The menu's contents are hidden
 * in the logged-out state (showLoginView) and shown once it opens for a logged-in user.
 */
public class SlideViewGroup extends ViewGroup {

	private boolean opened = false;

	public SlideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are used whatever the spec modes are, so the container fills all the space it
		// is offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// Multiplying before dividing keeps the result from rounding to 0: a 1080-pixel width
		// gives 864, so the content starts at 864 and 216 pixels of it stay on screen.
		int offset = opened ? width * 4 / 5 : 0;
		for (int i = 0; i < getChildCount(); i++) {
			int left = i == 1 ? offset : 0;
			getChildAt(i).layout(left, 0, left + width, b - t);
		}
	}

	/**
	 * The menu opens and closes through the title bar's button only; this container does not slide by touch.
	 */
	public void setTouchEnabled(boolean enabled) {
	}

	public void openMenu() {
		opened = true;
		requestLayout();
	}

	public void closeMenu() {
		opened = false;
		requestLayout();
	}

	public boolean isMenuOpened() {
		return opened;
	}

	public boolean isMenuClosed() {
		return !opened;
	}

	public void onMenuOpened() {
		getChildAt(0).setVisibility(View.VISIBLE);
	}

	public void onMenuClosed() {
		getChildAt(0).setVisibility(View.INVISIBLE);
	}

	/**
	 * Back to the logged-out state: menu closed and its contents hidden until the next login.
	 */
	public void showLoginView() {
		closeMenu();
		onMenuClosed();
	}
}
