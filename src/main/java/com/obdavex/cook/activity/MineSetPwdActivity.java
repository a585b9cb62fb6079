/*
 * Collects a six-digit member service PIN from a custom on-screen keypad and either sets it or
 * verifies it, depending on the integer "type" extra. In verify mode (2222, the default) the
 * entered digits are salted, digested and compared with the password held in the session's
 * UserData. A match restarts this same activity in set mode (1111). In set mode the raw digits go
 * to the set-password endpoint; on success the salted digest is stored in the session and returned
 * to the caller as the "psw" result extra. The keypad callback keeps the password field current
 * and enables OK only at six digits.
 */
package com.obdavex.cook.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.actionbar.AppBarActivity;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.framework.code.http.result.ResultUtils;
import com.obdavex.cook.R;
import com.obdavex.cook.http.HttpCallback;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.data.UserData;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.utils.DialogUtils;
import com.calronix.android.codelibrary.utils.SecurityUtils;
import com.obdavex.cook.http.api.ApiConstants;
import march.android.goodchef.listenner.OnCustomPasswordShowListenner;
import march.android.goodchef.utils.keyboard.CustomPasswordShow;

public class MineSetPwdActivity extends AppBarActivity implements View.OnClickListener  {
	
	private LinearLayout pwdInputLayout;
	// 密码键盘布局
	private LinearLayout keyboardLayout;
	private TextView okButton;
	/**
	 * Digits entered so far, rebuilt from scratch on every keypad callback; it stays null until
	 * the keypad first reports.
	 */
	String password;
	/**
	 * 1111 sets the password and 2222 verifies it; any other value leaves title null and makes OK
	 * do nothing.
	 */
	private int type;
	private String title;
	UserData userData;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 2222);
		if(type == 1111){
			title = "设置会员服务密码";
		}else if(type == 2222){
			title = "验证会员服务密码";
		}
		setContentView(R.layout.activity_mine_set_pwd_cook);
		setAppBarTitle(title);
		// The session user supplies both the userId for the set request and the stored digest used
		// for verification.
		userData = UserSession.getUser();
		pwdInputLayout = (LinearLayout) findViewById(R.id.inputPwdLayout);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboradLayout);
        okButton = (TextView) findViewById(R.id.vip_button_ok);
        
        new CustomPasswordShow(this, pwdInputLayout, keyboardLayout, new OnCustomPasswordShowListenner() {
            @Override
            public void onResult(int[] pwdInputIndex) {
            	StringBuffer sb = new StringBuffer();
                for (int i = 0; i < pwdInputIndex.length; i++) {
                	// Slots holding -1 are skipped, so for example [1,2,3,-1,-1,-1] gives "123",
                	// which keeps OK disabled.
                	if(pwdInputIndex[i] != -1){
                		sb.append(pwdInputIndex[i]);
                	}
                }
                password = sb.toString();
                // Only a six-character result wires OK to this activity; anything shorter removes
                // the listener so taps on OK are ignored.
                if(password.length() == 6){
                	okButton.setBackgroundResource(R.drawable.shape_radius_yellow);
                	okButton.setOnClickListener(MineSetPwdActivity.this);
                }else{
                	okButton.setBackgroundResource(R.drawable.vip_button_cancel);
                	okButton.setOnClickListener(null);
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		if(type == 1111){
			if(password.length() == 6){
				int userId = MineSetPwdActivity.this.userData.userId;
				String pwd = MineSetPwdActivity.this.password;
				HttpCallback<BaseResult> callback = new HttpCallback<BaseResult>(this, null){
					@Override
					public void onSuccess(BaseResult result) {
						super.onSuccess(result);
						// A response that arrives but does not count as a success under
						// ResultUtils is reported with the same message as a transport failure.
						if(!ResultUtils.isSuccess(MineSetPwdActivity.this, result)){
							DialogUtils.showDialog(MineSetPwdActivity.this, "提示", "密码设置失败", "确定", 
				 					new DialogInterface.OnClickListener() {
				  						@Override
				  						public void onClick(DialogInterface dialog, int which) {
				  							dialog.dismiss();
				  						}
				  					}, null,null);
							return;
						}
						DialogUtils.showDialog(MineSetPwdActivity.this, "提示", "密码设置成功", "确定", 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The session and the caller get the salted digest only
										// once the user confirms the success dialog; this local
										// name shadows the field, which still holds the raw
										// digits.
										String password = SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + MineSetPwdActivity.this.password);
										userData.password = password;
										UserSession.saveUserData(userData);
										dialog.dismiss();
										
										Intent intent = new Intent();
										intent.putExtra("psw", password);
										setResult(Activity.RESULT_OK, intent);
										finish();
									}
								}, null,null);
					}
					@Override
					public void onFailure(RequestError error) {
						super.onFailure(error);
						 DialogUtils.showDialog(MineSetPwdActivity.this, "提示", "密码设置失败", "确定", 
		 					new DialogInterface.OnClickListener() {
		  						@Override
		  						public void onClick(DialogInterface dialog, int which) {
		  							dialog.dismiss();
		  						}
		  					}, null,null);
					}
				};
				// The raw digits, not the digest, are sent as "password" together with the user
				// id.
				HttpRequest.request(ApiUrls.SET_PASSWORD, BaseResult.class, new RequestParams()
				.put("userId",userId)
				.put("password",pwd), callback);
			}
		}else if(type == 2222){
			if(password.length() == 6){
				// Verification is purely local and makes no request: the salt is prefixed to the
				// entered digits, digested, and compared with the digest kept in the session.
				boolean realPass = userData.password.equals(SecurityUtils.Digest.encode(ApiConstants.PASSWORD_SALT + password));
				if(realPass){
					// A correct PIN leads to set mode by starting a fresh instance with type 1111
					// and finishing this one.
					Intent intent = new Intent(this, MineSetPwdActivity.class);
					intent.putExtra("type", 1111);
					startActivity(intent);
					finish();
				}else{
					DialogUtils.showDialog(this, "提示", "密码错误", "确定", 
		 					new DialogInterface.OnClickListener() {
		  						@Override
		  						public void onClick(DialogInterface dialog, int which) {
		  							dialog.dismiss();
		  						}
		  					}, null,null);
				}
			}
		}
	}
}
