/*
 * Shows the comment list for one kitchen by hosting a comment fragment. The kitchen info must
 * arrive as the serializable "kitchenInfo" intent extra. Its id is passed to the fragment as the
 * "kitchenId" argument, and its name becomes the action bar title.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.KitchenCommentFragment;
import com.obdavex.cook.http.result.KitchenInfoResult;

/**
 * 文件描述：厨房评论列表 Activity<br>
 */
public class KitchenCommentActivity extends AppBarActivity {

    private KitchenInfoResult.KitchenEntity.KitchenInfoEntity kitchenInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_comment_list);
        // Must run before the next two steps, since both dereference kitchenInfo; if the extra is
        // missing, they throw.
        readIntentExtras();
        addCommentFragment();
        setActionBarTitle(kitchenInfo.getKitchenName());
    }

    private void readIntentExtras() {
        kitchenInfo = (KitchenInfoResult.KitchenEntity.KitchenInfoEntity) getIntent().getSerializableExtra("kitchenInfo");
    }

    private void addCommentFragment() {
        KitchenCommentFragment fragment = new KitchenCommentFragment();
        Bundle args = new Bundle();
        args.putString("kitchenId", kitchenInfo.getKitchenId());
        fragment.setArguments(args);
        // After recreation, the restored fragment is kept and the one built above is discarded, so
        // no duplicate list is added.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentContainer, fragment);
            transaction.commit();
        }
    }
}
