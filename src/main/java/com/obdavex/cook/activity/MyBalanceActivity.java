/*
 * Shows the user's balance inside MyBalanceFragment and offers a recharge button that opens
 * RechargeActivity. onCreate finds the button, adds the fragment if needed and then binds the
 * click listener.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.MyBalanceFragment;

public class MyBalanceActivity extends AppBarActivity implements View.OnClickListener {

    private TextView rechargeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        setTitle(R.string.activity_title_my_balance);

        initViews();
    }


    private void initViews() {
        findViews();
        addBalanceFragment();
        bindListeners();
    }

    /**
     * After the activity is re-created, the fragment manager restores the earlier fragment into
     * this container, so adding only when it is empty prevents a second copy from stacking on top.
     */
    private void addBalanceFragment() {
        final FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentById(R.id.balance_fragmentLayout) == null) {
            tx.add(R.id.balance_fragmentLayout, MyBalanceFragment.newInstance());
            tx.commit();
        }
    }

    private void findViews() {
        rechargeButton = (TextView) findViewById(R.id.recharge_button);
    }

    private void bindListeners() {
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeButton) {
            openActivity(RechargeActivity.class);
        }
    }
}
