/*
 * Hosts MyCollectionOnSiteFragment under the collection title and adds it only when the container
 * is empty.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.MyCollectionOnSiteFragment;

public class MyCollectionActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setTitle(R.string.activity_title_my_collection);

        initFragment();
    }

    /**
     * The null check keeps a restored fragment after re-creation instead of adding a second one
     * over it.
     */
    private void initFragment() {
        final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentById(R.id.my_collection_fragment) == null) {
            tx.add(R.id.my_collection_fragment, MyCollectionOnSiteFragment.newInstance());
            tx.commit();
        }
    }
}
