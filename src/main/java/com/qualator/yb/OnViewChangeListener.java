/*
 * Declares a one-method callback that hands a single int to whoever implements it.
 */
package com.qualator.yb;

public interface OnViewChangeListener {

	void OnViewChange(int view);

}
