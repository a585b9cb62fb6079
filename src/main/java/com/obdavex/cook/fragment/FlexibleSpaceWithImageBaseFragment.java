package com.obdavex.cook.fragment;

import com.calronix.android.framework.base.BaseFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

/**
 * 带Flexible View 的Fragment 基类
 * 
 */
public abstract class FlexibleSpaceWithImageBaseFragment<S> extends BaseFragment implements ObservableScrollViewCallbacks {

}
