/*
 * Receives a view's new visibility value, such as View.VISIBLE or View.GONE.
 */
package com.qualatra.utils;

public interface OnVisibilityChangeListener {
	void onVisibilityChanged(int visibility);
}
