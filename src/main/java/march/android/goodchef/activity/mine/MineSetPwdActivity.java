/*
 * Lets a user enter a new six-digit password on the custom keypad and sends it to the server with
 * their user id. As in MinePwdVerificationActicity, the keypad callback builds password and
 * enables the confirm button only when there are six digits. A successful reply shows a dialog
 * whose button stores the prefixed MD5 digest on the local user, puts the user back in the shared
 * map, saves it through UserService and closes the screen. A server-reported or network failure
 * shows a failure dialog instead.
 */
package march.android.goodchef.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdavex.cook.R;

import java.util.HashMap;

import march.android.goodchef.GoodChefActivity;
import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.listenner.OnCustomPasswordShowListenner;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MD5ForPwd;
import march.android.goodchef.utils.keyboard.CustomPasswordShow;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 设置密码
 *
 */
public class MineSetPwdActivity extends GoodChefActivity implements View.OnClickListener {
    // 密码摘要前缀
    private static final String PWD_SECRET_KEY = "PWD_SALT_PLACEHOLDER";
    // 视图
    private LinearLayout inputPwdLayout;
    private LinearLayout keyboradLayout;
    private TextView vip_button_ok;
    // 其他
    private String password;
    private UserBean userBean;
    private Context ctx;
    // 网络
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_set_pwd);
        ctx = this;
        // A logged-in user is required, because onClick reads the user id without a check.
        userBean = (UserBean) get("userBean");
        queue = Volley.newRequestQueue(this);

        titleView = (CustomTitleView) findViewById(R.id.title);
        titleView.getCenterView().setText(R.string.set_pwd);

        inputPwdLayout = (LinearLayout) findViewById(R.id.inputPwdLayout);
        keyboradLayout = (LinearLayout) findViewById(R.id.keyboradLayout);
        vip_button_ok = (TextView) findViewById(R.id.vip_button_ok);

        new CustomPasswordShow(this, inputPwdLayout, keyboradLayout, new OnCustomPasswordShowListenner() {

            @Override
            public void onResult(int[] data) {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < data.length; i++) {
                    // Empty slots (-1) are skipped, so only six filled slots produce a
                    // six-character password.
                    if (data[i] != -1) {
                        buffer.append(data[i]);
                    }
                }
                password = buffer.toString();

                if (password.length() == 6) {
                    vip_button_ok.setBackgroundResource(R.drawable.shape_radius_yellow);
                    // The button is clickable only at exactly six digits, and any other length
                    // removes the listener.
                    vip_button_ok.setOnClickListener(MineSetPwdActivity.this);
                } else {
                    vip_button_ok.setBackgroundResource(R.drawable.vip_button_cancel);
                    vip_button_ok.setOnClickListener(null);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(password.length() == 6){
            paramsMap = new HashMap<String, Object>();
            paramsMap.put("userId", userBean.getUserId());
            // The request carries the entered digits themselves. The MD5 form is applied only to
            // the local copy in success.
            paramsMap.put("password", password);
            ChefInterfaces.memberSetPassword(paramsMap, new RequestUiLoadingCallback<BaseResult>(ctx,
                    null, false) {
                @Override
                protected void onSuccess(BaseResult result) {
                    super.onSuccess(result);

                    // An unsuccessful reply and a transport failure both end in fail().
                    if (result.isSuccess()) {
                        success();
                    } else {
                        fail();
                    }

                }

                @Override
                protected void onFailure(RequestError error) {
                    super.onFailure(error);
                    fail();
                }
            });
        }
    }

    /**
     * 成功
     */
    private void success() {
        // Local state changes only when the dialog's button is pressed, after the server has
        // already accepted the change. The digest uses the same prefix as the verification screen,
        // so a later check there matches.
        showDialog("提示", "密码修改成功", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 更新本地密码
                userBean.setPassword(MD5ForPwd.MD5(PWD_SECRET_KEY + password));
                // 放入Map
                put("userBean", MineSetPwdActivity.this.userBean);
                // 放入数据库
                UserService userService = new UserService(MineSetPwdActivity.this);
                // A save failure is printed and ignored. The map already holds the new digest, and
                // the dialog still closes and the screen finishes.
                try {
                    userService.saveUser(MineSetPwdActivity.this.userBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                finish();
            }
        }, null, null);
    }

    /**
     * 失败
     */
    private void fail() {
        // Leaves the entry and the screen as they are, so the user can try again.
        showDialog("提示", "密码修改失败", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null, null);
    }
}
