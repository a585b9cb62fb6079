package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.fragment.ChefMatchFragment;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.QueryChefParamsData;
import com.obdavex.cook.session.UserSession;

public class MyChefActivity extends AppBarActivity {
    private QueryChefParamsData queryParams = new QueryChefParamsData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity_layout);
        setAppBarTitle("我的厨师");
        FragmentTransaction transs = getSupportFragmentManager().beginTransaction();
        String tagId = "fragmentTag";
        queryParams.category = 0;
        queryParams.userId = UserSession.getUserId();
        queryParams.offset = 0;
        queryParams.token = UserSession.getToken();
        queryParams.queryMode = 1;
        // The march ChefMatchFragment lists the user's own chefs when "isMyChef" is true.
        ChefMatchFragment fragment = new ChefMatchFragment();
        Bundle args = new Bundle();
        args.putBoolean(ChefMatchFragment.IS_MY_CHEF, true);
        fragment.setArguments(args);
        transs.replace(R.id.order_fragment_container, fragment, tagId);
        transs.commit();
    }

    public void onChefClick(ChefData chefData) {
        Intent intent = new Intent(MyChefActivity.this, ChefDetailActivity.class);
        intent.putExtra("chefData", chefData);
        startActivityForResult(intent, 2121);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragmentTag");
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
