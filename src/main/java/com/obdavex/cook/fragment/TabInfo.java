/*
 * Plain holder for one home-page tab: its Fragment, the Context used to resolve resources, and the
 * title and icon resource ids, all public and mutable.
 */
package com.obdavex.cook.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 主页的一个 tab：页面、取标题用的 context、标题与图标资源
 */
public class TabInfo {

	public Fragment fragment;
	public Context context;
	public int titleResId;
	public int iconResId;

	public TabInfo(Context context, Fragment fragment, int titleResId, int iconResId) {
		this.context = context;
		this.fragment = fragment;
		this.titleResId = titleResId;
		this.iconResId = iconResId;
	}
}
