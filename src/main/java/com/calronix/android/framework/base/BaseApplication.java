/*
 * Publishes itself as a static instance, tracks live Activities through lifecycle callbacks, and
 * runs subclass setup in two stages: initModules on the main thread inside onCreate, then
 * initBackgroundTasks on a thread started after initModules returns. exitApp finishes the tracked
 * pages.
 */
package com.calronix.android.framework.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：两段式初始化，并记录正在运行的 Activity
 */
public abstract class BaseApplication extends Application {

	protected static final String TAG = "BaseApplication";

	private static BaseApplication instance;

	/** Activities created and not yet destroyed, oldest first. Touched on the main thread only. */
	private final List<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so initModules can already use getInstance().
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityTracker());

		// 同步初始化各模块
		initModules();

		// 后台初始化：不阻塞启动
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Thread.start happens-before this call, so what initModules wrote is visible
				// here; the thread is not joined, so pages may open while it runs.
				initBackgroundTasks();
			}
		}, "app-background-init").start();
	}

	/**
	 * 在主线程上、onCreate 返回前执行
	 */
	protected abstract void initModules();

	/**
	 * 在 initModules 之后于后台线程执行
	 */
	protected abstract void initBackgroundTasks();

	/**
	 * 结束所有正在运行的 Activity。进程本身不被杀死。
	 */
	public void exitApp() {
		// A copy: finishing may call back into the tracker.
		List<Activity> running = new ArrayList<Activity>(activities);
		// Newest first: with A, B, C open, C is finished, then B, then A; pages already finishing
		// are skipped.
		for (int i = running.size() - 1; i >= 0; i--) {
			Activity activity = running.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	private class ActivityTracker implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			activities.add(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			activities.remove(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
