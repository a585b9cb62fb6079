/*
 * Shows every comment for one chef by passing the intent's chefId to a ChefAllCommentFragment as
 * its "chefId" argument.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.ChefAllCommentFragment;

public class ChefAllCommentActivity extends AppBarActivity
{
    private String chefId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        chefId = getIntent().getStringExtra("chefId");

        setContentView(R.layout.chef_all_comment_layout);
        setAppBarTitle(getString(R.string.activity_title_more_comment));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new ChefAllCommentFragment();

        Bundle b = new Bundle();
        b.putString("chefId", chefId);
        fragment.setArguments(b);

        // The fragment is only added when the container is empty, so a recreated activity whose
        // fragment manager restored the fragment doesn't get a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.allCommentRoot) == null) {
            ft.add(R.id.allCommentRoot, fragment, "chefAllComment");
            ft.commit();
        }
    }
}
