/*
 * Shows a centered, non-cancelable dialog where the user re-enters a password, which is checked
 * against the stored user's hashed password. Typing exactly six characters turns the OK button
 * blue as a hint. Pressing OK hashes a fixed prefix plus the trimmed input with MD5ForPwd and
 * compares the result with UserBean.getPassword. A match calls success and closes the dialog, and
 * a mismatch shows a toast and keeps it open.
 */
package march.android.goodchef.utils.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdavex.cook.R;

import march.android.goodchef.GoodChefApplication;
import march.android.goodchef.listenner.PwdVerificationListenner;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.utils.MD5ForPwd;
import march.android.utils.ToastUtils;
import march.android.widget.dialog.CustomSheetDialog;

/**
 * 密码验证弹出框
 */
public class PwdVerificationController implements View.OnClickListener {

	private Activity activity;
	private PwdVerificationListenner listenner;

	private CustomSheetDialog dialog;
	
	private View mMenuView;	
	private Button cancalButton,okButton;
	private EditText editText;
	
	private GoodChefApplication application;
	
	public PwdVerificationController(Activity mActivity, PwdVerificationListenner mListenner) {
		this.activity = mActivity;
		this.listenner = mListenner;
		// The Activity's Application must be a GoodChefApplication, since onClick reads the
		// logged-in user from its data map.
		this.application = (GoodChefApplication) activity.getApplication();
		initView();
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		mMenuView = LayoutInflater.from(activity).inflate(
				R.layout.dialog_pwd_verification, null);
		
			
		editText = (EditText) mMenuView.findViewById(R.id.editText);

		// The watcher refers to okButton, which is only looked up below; this works because the
		// callback runs on later edits, after initView has assigned the field.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length is measured on the raw text before trimming, and it only recolors the
				// button; onClick does not check it.
				if (s.length() == 6) {
					okButton.setTextColor(activity.getResources().getColor(R.color.blue));
				}else {
					okButton.setTextColor(0xff888888);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
			

			
		cancalButton = (Button) mMenuView.findViewById(R.id.cancel_btn);			
		okButton = (Button) mMenuView.findViewById(R.id.ok_btn);
		
		// The button starts in the idle color because the field begins empty.
		okButton.setTextColor(0xff888888);
		
		cancalButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
			
		dialog = new CustomSheetDialog.Builder(activity)
				.setStyle(R.style.custom_sheet_dialog).setView(mMenuView)
				.setCancelable(false).create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean b = true;
				// On key down, back tells the listener the check failed with code 1 and consumes
				// the event. The cancel button, by contrast, only dismisses and does not call the
				// listener.
				if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
					listenner.fail(1);
					dismiss();
				} else{
					b = false;
				}
				return b;
			}
		});
	}
	
	public void show() {
		dialog.show();
	}
  
	public void dismiss() {
	    dialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.cancel_btn: {
			dismiss();
			break;
		}
		case R.id.ok_btn: {
			// The user is read under the key "userBean". The input is trimmed before hashing, so
			// leading or trailing spaces do not affect the match.
			UserBean userBean = (UserBean) application.getDataMap().get("userBean");
			if(userBean.getPassword().equals(MD5ForPwd.MD5("PWD_SALT_PLACEHOLDER"+editText.getText().toString().trim()))){
				listenner.success();
				dismiss();
			}
			else{
				ToastUtils.showShort(activity, "服务密码输入错误");
			}
			break;
		}
		default:
			break;
		}
	}

}
