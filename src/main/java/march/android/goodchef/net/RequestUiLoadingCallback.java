/*
 * Wraps a request callback with a loading indicator that is shown when the request starts and
 * dismissed on success or failure. Subclasses that override onSuccess or onFailure must call
 * super, or the indicator stays on screen.
 */
package march.android.goodchef.net;

import android.content.Context;

import march.android.goodchef.utils.controller.CustomLoadingController;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;

/**
 * 请求并显示加载条的处理方式
 */
public abstract class RequestUiLoadingCallback<T extends BaseResult>
		extends RequestCallback<T> {
	private CustomLoadingController loadingController;

	public RequestUiLoadingCallback(Context context, String message,
			boolean cancelable) {
		loadingController = new CustomLoadingController(context, message,
				cancelable);
	}

	@Override
	protected void onStart() {
		showLoading();
	}

	@Override
	protected void onSuccess(T result) {
		dismissLoading();
	}

	@Override
	protected void onFailure(RequestError error) {
		dismissLoading();
	}

	public final void showLoading() {
		// The guard keeps a repeated showLoading from calling show on an indicator that is already
		// visible.
		if (!loadingController.isShowing()) {
			loadingController.show();
		}
	}

	public final void dismissLoading() {
		loadingController.dismiss();
	}

}
