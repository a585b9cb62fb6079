/*
 * Ties payment progress to a loading indicator supplied by the caller. onStart sets its message
 * and shows it, and each of the other three callbacks dismisses it. So a finish and both failure
 * paths close the indicator, while the error messages themselves are ignored.
 */
package march.android.goodchef.listenner.impl;

import march.android.goodchef.listenner.OnWXPayListenner;
import march.android.goodchef.utils.controller.CustomLoadingController;

public class OnWXPayListennerImpl implements OnWXPayListenner {

	protected CustomLoadingController loadingController;

	public OnWXPayListennerImpl(CustomLoadingController controller) {
		this.loadingController = controller;
	}

	@Override
	public void onStart() {
		loadingController.setMessage("正在打开微信...");
		loadingController.show();
	}

	@Override
	public void onGetAccessTokenFail(String errMsg) {
		loadingController.dismiss();
	}

	@Override
	public void onGetPrepayIdFail(String errMsg) {
		loadingController.dismiss();
	}

	@Override
	public void onFinish() {
		loadingController.dismiss();
	}

}
