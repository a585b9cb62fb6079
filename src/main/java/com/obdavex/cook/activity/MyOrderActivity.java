/*
 * Sets up an app-bar screen with a title and a back button, then places one OnSiteOrderFragment
 * into the my_order_fragment container.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.OnSiteOrderFragment;

/**
 * 我的订单页
 */
public class MyOrderActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        setActionBarTitle(getString(R.string.title_my_order));

        showBackButton(0);

        addOrderFragment();
    }

    private void addOrderFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        OnSiteOrderFragment fragment = OnSiteOrderFragment.newInstance();
        // Adding is skipped when the container already holds a fragment, as after the activity is
        // recreated, so no second copy is stacked; the fresh instance is then discarded.
        if (getSupportFragmentManager().findFragmentById(R.id.my_order_fragment) == null) {
            transaction.add(R.id.my_order_fragment, fragment);
            transaction.commit();
        }
    }
}
