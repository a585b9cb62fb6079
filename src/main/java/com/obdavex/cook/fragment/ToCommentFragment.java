/*
 * Inflates the fragment_my_order layout and returns it, with no data loading or listeners of its
 * own.
 */
package com.obdavex.cook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calronix.android.framework.base.BaseFragment;
import com.obdavex.cook.R;

public class ToCommentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order, container, false);
    }
}
