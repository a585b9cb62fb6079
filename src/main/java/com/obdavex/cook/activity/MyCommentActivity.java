/*
 * Hosts MyCommentFragment under the comment title and adds it only when the container is empty.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.MyCommentFragment;

public class MyCommentActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        setTitle(R.string.activity_title_my_comment);

        initFragment();
    }

    /**
     * A fragment restored after re-creation is kept, and a new one is added only when none is
     * found.
     */
    private void initFragment() {
        final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentById(R.id.my_comment_frameLayout) == null) {
            tx.add(R.id.my_comment_frameLayout, MyCommentFragment.newInstance());
            tx.commit();
        }
    }
}
