/*
 * Runs the password-setting flow as a chain of PasswordFragments in one frame. The first step
 * depends on the "hasSetPwd" extra, "0" or "1". Later steps are swapped in by
 * replacePasswordFragment with a slide animation and pushed onto the back stack. The back key
 * closes the whole page instead of going back a step.
 */
package com.obdavex.cook.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.fragment.PasswordFragment;

/**
 * 此类中用fragment实现设置密码功能
 */
public class SetPassWordActivity extends AppBarActivity {

    private String hasSetPwd;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PasswordFragment holds this activity and cannot be re-created from a saved state, so
        // the first step is built anew instead.
        super.onCreate(null);
        setContentView(R.layout.activity_set_password);
        setTitle(R.string.activity_title_set_password);
        hasSetPwd = getIntent().getStringExtra("hasSetPwd");
        pwd = getIntent().getStringExtra("pwd");
        addFirstPasswordFragment();

    }


    private void addFirstPasswordFragment() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Only "0" and "1" add a first fragment. Any other value commits an empty transaction and
        // leaves the frame blank.
        if (hasSetPwd.equals("0")) {
            // The arguments are the status, an empty first password, step "2" and the pwd extra.
            PasswordFragment preFragment = PasswordFragment.newInstance(this, "0", "", "2", pwd);
            ft.add(R.id.set_pwd_frameLayout, preFragment);
        } else if (hasSetPwd.equals("1")) {
            PasswordFragment preFragment = PasswordFragment.newInstance(this, "1", "", "2", pwd);
            ft.add(R.id.set_pwd_frameLayout, preFragment);

        }
        ft.commit();
    }

    /**
     * Each later step gets the first password typed so far and its step number. The fragment is
     * replaced rather than added, so only one step is in the frame at a time.
     */
    public void replacePasswordFragment(String status,String first_pwd,String step) {
        PasswordFragment preFragment = PasswordFragment.newInstance(this, status,first_pwd,step,pwd);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
        ft.addToBackStack(null);
        ft.replace(R.id.set_pwd_frameLayout, preFragment);
        ft.commit();
    }
    /**
     * 按返回键时直接关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only the first press of back is handled, and it finishes the page without popping the
        // fragment back stack. Other keys return false, so they are reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            isBack = true;
        }
        return isBack;
    }
}
