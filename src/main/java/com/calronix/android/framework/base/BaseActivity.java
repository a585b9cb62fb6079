/*
 * Shared Activity base: derives a log tag from the runtime class, ties EventBus registration to
 * onCreate and onDestroy with a flag recording whether it happened, and wraps event posting and
 * explicit-Intent launching.
 */
package com.calronix.android.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

/**
 * 所有页面的基类：打开页面、发送事件；needsEventBus() 等返回 true 时在 onCreate 注册、onDestroy 注销
 * EventBus.getDefault()，页面的 public onEvent(X) 方法即收到事件
 */
public class BaseActivity extends FragmentActivity {

	/** 日志标签：类名（四个名字，值相同） */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * TAG is declared first, so it is already set when these copies are initialized; each holds
	 * the subclass's simple name.
	 */
	protected final String pageName = TAG;
	protected final String tag = TAG;
	protected final String logTag = TAG;

	private boolean eventBusRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Checked after super.onCreate; true from any one of the three hooks registers the page.
		if (needsEventBus() || isRegisterEventBus() || isEventBusEnabled()) {
			EventBus.getDefault().register(this);
			eventBusRegistered = true;
		}
	}

	@Override
	protected void onDestroy() {
		// The flag makes unregister match an actual register, and it runs before super.onDestroy.
		if (eventBusRegistered) {
			EventBus.getDefault().unregister(this);
			eventBusRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * 返回 true 时页面接收 EventBus 事件（须有 public onEvent 方法）
	 */
	protected boolean needsEventBus() {
		return false;
	}

	/** 同 {@link #needsEventBus()} */
	protected boolean isRegisterEventBus() {
		return false;
	}

	/** 同 {@link #needsEventBus()} */
	protected boolean isEventBusEnabled() {
		return false;
	}

	/** 发送事件 */
	protected void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}

	/** 打开页面 */
	protected void openActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
	}
}
