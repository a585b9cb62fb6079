/*
 * Alias of AppInitializer that gives its static screen helpers another name.
 */
package com.calronix.android.framework.utils;

/**
 * {@link AppInitializer} 的另一个名字
 */
public final class ScreenUtils extends AppInitializer {

	private ScreenUtils() {
	}
}
