/*
 * Asks the user for the current six-digit password before letting them set a new one. The custom
 * keypad reports its slots as digits, and onResult joins them into password and enables the
 * confirm button only when there are six. On confirm, checkPwd compares the MD5 digest of the
 * prefixed entry with the stored password. A match opens MineSetPwdActivity and closes this
 * screen; a mismatch shows an error dialog.
 */
package march.android.goodchef.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.listenner.OnCustomPasswordShowListenner;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MD5ForPwd;
import march.android.goodchef.utils.keyboard.CustomPasswordShow;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 校验密码
 */
public class MinePwdVerificationActicity extends GoodChefActivity implements View.OnClickListener{
    // 密码摘要前缀
    private static final String PWD_SECRET_KEY = "PWD_SALT_PLACEHOLDER";
    // 视图
    private LinearLayout inputPwdLayout;
    private LinearLayout keyboradLayout;
    private TextView vip_button_ok;
    // 其他
    private String password;
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_pwd_verification);

        // This must be a user with a stored password, since checkPwd calls equals on that password
        // directly.
        userBean = (UserBean) get("userBean");

        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.pwd_verification);

        inputPwdLayout = (LinearLayout) findViewById(R.id.inputPwdLayout);
        keyboradLayout = (LinearLayout) findViewById(R.id.keyboradLayout);
        vip_button_ok = (TextView) findViewById(R.id.vip_button_ok);

        new CustomPasswordShow(this, inputPwdLayout, keyboradLayout, new OnCustomPasswordShowListenner() {

            @Override
            public void onResult(int[] data) {
                // -1 marks an empty keypad slot and is skipped. For example, [1,2,3,-1,-1,-1]
                // gives "123", which leaves the button disabled.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < data.length; i++) {
                    if (data[i] != -1) {
                        buffer.append(data[i]);
                    }
                }
                password = buffer.toString();

                if (password.length() == 6) {
                    vip_button_ok.setBackgroundResource(R.drawable.shape_radius_yellow);
                    // The click listener exists only while six digits are entered. Removing it
                    // otherwise makes the grey button do nothing.
                    vip_button_ok.setOnClickListener(MinePwdVerificationActicity.this);
                } else {
                    vip_button_ok.setBackgroundResource(R.drawable.vip_button_cancel);
                    vip_button_ok.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * 密码校验
     */
    private boolean checkPwd(){
        boolean flag = false;
        // The stored value has the same prefix-plus-MD5 form that MineSetPwdActivity writes
        // locally, so both classes must keep the same PWD_SECRET_KEY.
        if(userBean.getPassword().equals(MD5ForPwd.MD5(PWD_SECRET_KEY + password))){
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if(password.length() == 6){
            if (checkPwd()) {
                startActivity(new Intent(this, MineSetPwdActivity.class));
                // Finishing here means pressing back on the set-password screen does not return to
                // verification.
                finish();
            } else {
                showDialog("提示", "密码错误", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
            }
        }
    }
}
