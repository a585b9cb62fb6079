/*
 * Maps LocationCallback's hooks onto a second set of names: onLocating to onLocationStart,
 * onLocationResult to onLocationChanged, and onLocateFinished to onLocationFinish and then
 * onLocationEnd. onLocated reaches onLocationChanged only through the inherited default.
 */
package com.calronix.android.thirdparty.location;

/**
 * 同 {@link LocationCallback}，另一套方法名：onLocationStart()、onLocationChanged(location)
 * （或 onLocationResult）、onLocationFinish()（或 onLocationEnd()）
 *
 * @param <T> 定位结果
 */
public interface LocationListener<T> extends LocationCallback<T> {

	@Override
	default void onLocating() {
		onLocationStart();
	}

	default void onLocationStart() {
	}

	@Override
	default void onLocationResult(T location) {
		onLocationChanged(location);
	}

	default void onLocationChanged(T location) {
	}

	@Override
	default void onLocateFinished() {
		onLocationFinish();
	}

	/**
	 * Overriding onLocationFinish without calling super stops onLocationEnd from being called.
	 */
	default void onLocationFinish() {
		onLocationEnd();
	}

	default void onLocationEnd() {
	}
}
