package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.ChefMatchFragment;
import com.obdavex.cook.http.result.data.ChefData;
import com.obdavex.cook.http.result.data.QueryChefParamsData;
import com.obdavex.cook.session.UserSession;

public class MyChefActivity extends AppBarActivity implements ChefMatchFragment.ChefItemClickListener {
    private QueryChefParamsData queryParams = new QueryChefParamsData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ChefMatchFragment takes its arguments in its constructor and cannot be re-created
        // from a saved state, so it is built anew below instead.
        super.onCreate(null);
        setContentView(R.layout.my_order_activity_layout);
        setAppBarTitle("我的厨师");
        FragmentTransaction transs = getSupportFragmentManager().beginTransaction();
        String tagId = "fragmentTag";
        queryParams.category = 0;
        queryParams.userId = UserSession.getUserId();
        queryParams.offset = 0;
        queryParams.token = UserSession.getToken();
        queryParams.queryMode = 1;
        // ChefMatchFragment reads the query as AppointmentChefActivity packs it: cityId the city id,
        // queryUserId the user id, isMyChef 1 for the user's own chefs.
        queryParams.cityId = "0";
        queryParams.queryUserId = queryParams.userId;
        queryParams.isMyChef = queryParams.queryMode;
        transs.replace(R.id.order_fragment_container, new ChefMatchFragment(queryParams), tagId);
        transs.commit();
    }

    @Override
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
