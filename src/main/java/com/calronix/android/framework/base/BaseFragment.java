/*
 * Fragment base that keeps three concerns apart: a chain of overridable view factories whose last
 * default returns null, EventBus registration tied to onCreate and onDestroy through a flag, and a
 * cached visible flag recomputed from resume state, removal and the user-visible hint so
 * subclasses get one callback per change.
 */
package com.calronix.android.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * 所有 Fragment 的基类。
 * <ul>
 * <li>视图：onCreateView 交给 createView(inflater, container, savedInstanceState)，它默认交给
 * createView(inflater, container)，再默认交给 onCreateView(inflater, container)；子类重写其中之一。
 * 视图建好后调用 setupEmptyView(inflater)。</li>
 * <li>needsEventBus() 等返回 true 时在 onCreate 注册、onDestroy 注销 EventBus.getDefault()。</li>
 * <li>可见性：页面 resume 且 userVisibleHint 为 true 时可见；变化时调用 onVisibilityChanged，
 * 它默认再调用 onVisible() 或 onInvisible()。</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {

	/** 日志标签：类名（两个名字，值相同） */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Initialized after TAG, so it holds the same subclass name.
	 */
	protected final String pageName = TAG;

	private boolean eventBusRegistered;
	/**
	 * Last reported visibility; starts false, so the first resume with a true hint fires onVisible
	 * once.
	 */
	private boolean visible;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (needsEventBus() || isEventBusEnabled() || isEventEnabled() || needRegisterEventBus()) {
			EventBus.getDefault().register(this);
			eventBusRegistered = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createView(inflater, container, savedInstanceState);
		// Runs even when the chain returned null, so it must not assume a view exists.
		setupEmptyView(inflater);
		return view;
	}

	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container);
	}

	protected View createView(LayoutInflater inflater, ViewGroup container) {
		return onCreateView(inflater, container);
	}

	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	/**
	 * 视图建好之后调用：子类在这里设置空数据时显示的内容
	 */
	protected void setupEmptyView(LayoutInflater inflater) {
	}

	@Override
	public void onResume() {
		super.onResume();
		updateVisibility();
	}

	@Override
	public void onPause() {
		super.onPause();
		updateVisibility();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updateVisibility();
	}

	private void updateVisibility() {
		// All three must hold; in a ViewPager, a resumed page whose hint turns false becomes
		// invisible and gets onInvisible.
		boolean now = isResumed() && !isRemoving() && getUserVisibleHint();
		// Only a change notifies, so repeated calls with the same result stay silent.
		if (now != visible) {
			visible = now;
			onVisibilityChanged(now);
		}
	}

	/** 页面对用户可见或不可见了 */
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	public void onVisible() {
	}

	public void onInvisible() {
	}

	@Override
	public void onDestroy() {
		// Unregisters only what onCreate registered, before super.onDestroy.
		if (eventBusRegistered) {
			EventBus.getDefault().unregister(this);
			eventBusRegistered = false;
		}
		super.onDestroy();
	}

	/**
	 * 返回 true 时接收 EventBus 事件（须有 public onEvent 方法）
	 */
	protected boolean needsEventBus() {
		return false;
	}

	/** 同 {@link #needsEventBus()} */
	protected boolean isEventBusEnabled() {
		return false;
	}

	/** 同 {@link #needsEventBus()} */
	protected boolean isEventEnabled() {
		return false;
	}

	/** 同 {@link #needsEventBus()} */
	protected boolean needRegisterEventBus() {
		return false;
	}

	/** 发送事件 */
	protected void postEvent(Object event) {
		EventBus.getDefault().post(event);
	}

	/** 打开页面 */
	public void startActivity(Class<?> activityClass) {
		// The explicit Intent uses the host Activity from getActivity() as its context.
		startActivity(new Intent(getActivity(), activityClass));
	}
}
