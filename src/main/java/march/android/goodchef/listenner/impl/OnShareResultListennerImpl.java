/*
 * Reacts to share outcomes by reporting each successful share to the server and showing the user a
 * result dialog. A successful share sends userId, the platform code and the type given at
 * construction through ChefInterfaces.shareHaoChuShi. The dialog text then depends on the server's
 * BaseResult. A request error or a failed share shows the failure text, onShareStrat does nothing,
 * and every dialog has one button that only dismisses it.
 */
package march.android.goodchef.listenner.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.listenner.OnShareResultListenner;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;
import march.android.widget.dialog.CustomAlertDialog;

public class OnShareResultListennerImpl implements OnShareResultListenner {

	private RequestQueue queue;
	private Activity mActivity;
	private int userId;
	private int type;

	public OnShareResultListennerImpl(Activity activity, int userId, int type) {
		this.mActivity = activity;
		this.userId = userId;
		this.type = type;
		queue = Volley.newRequestQueue(mActivity);
		queue.stop();
	}

	@Override
	public void onShareStrat() {

	}

	@Override
	public void onShareSuccess(final int platform) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("userId", userId);
		paramsMap.put("platform", platform);
		paramsMap.put("type", type);
		ChefInterfaces.shareHaoChuShi(paramsMap, new RequestCallback<BaseResult>() {

			@Override
			protected void onSuccess(BaseResult result) {
				// A response that arrives but is not marked successful is still shown to the user
				// as a failed share.
				if (result.isSuccess()) {
					showResultDialog("分享成功");
				} else {
					showResultDialog("分享失败");
				}
			}

			@Override
			protected void onFailure(RequestError error) {
				showResultDialog("分享失败");
			}
		});
	}

	@Override
	public void onShareFail(String errMsg) {
		showResultDialog("分享失败");
	}

	/**
	 * Builds a titled alert with mActivity as its context and shows it at once.
	 */
	private void showResultDialog(String data) {
		CustomAlertDialog.Builder ibuilder = new CustomAlertDialog.Builder(
				mActivity);
		ibuilder.setTitle("提示");
		ibuilder.setMessage(data);
		ibuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		ibuilder.create().show();
	}

}
