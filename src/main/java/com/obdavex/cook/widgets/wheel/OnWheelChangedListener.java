/*
 * Callback receiving this package's WheelView with its previous and new values.
 */
package com.obdavex.cook.widgets.wheel;

/**
 * 滚轮的当前项变了
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
