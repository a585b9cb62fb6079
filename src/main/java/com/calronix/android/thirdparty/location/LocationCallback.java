package com.calronix.android.thirdparty.location;

/**
 * 定位过程的回调，在主线程上依次调用 onLocating()、onLocated(location)、onLocateFinished()
 *
 * @param <T> 定位结果
 */
public interface LocationCallback<T> {

	/** 开始定位 */
	default void onLocating() {
	}

	/** 定位结果（失败时为带错误码的结果或 null）；默认交给 {@link #onLocationResult(Object)} */
	default void onLocated(T location) {
		onLocationResult(location);
	}

	/** 同 {@link #onLocated(Object)} */
	default void onLocationResult(T location) {
	}

	/** 定位结束 */
	default void onLocateFinished() {
	}
}
