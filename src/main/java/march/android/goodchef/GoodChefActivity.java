/*
 * Base screen that, in onCreate, links each subclass to the application object and creates a
 * loading controller, then offers helpers over the application's shared data map and a two-button
 * dialog. The put, get and remove helpers read application, so they work only after onCreate has
 * run.
 */
package march.android.goodchef;

import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Map;

import march.android.activity.BaseActivity;
import march.android.goodchef.utils.controller.CustomLoadingController;
import march.android.widget.dialog.CustomAlertDialog;
import march.android.widget.relativelayout.CustomTitleView;

/**
 * 应用基类 所有需要开发的Activity均需要继承该类
 * 
 */
public class GoodChefActivity extends BaseActivity {
	protected GoodChefApplication application;
	protected CustomTitleView titleView;
	protected Map<String, Object> paramsMap;
	protected CustomLoadingController loadingController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GoodChefApplication) getApplication();
		loadingController = new CustomLoadingController(this, null, false);
	}

	protected void put(String key, Object value) {
		application.getDataMap().put(key, value);
	}

	protected Object get(String key) {
		// Returns null when the map itself is null; put and remove have no such guard.
		return ((application.getDataMap() == null) ? null : application
				.getDataMap().get(key));
	}

	protected void remove(String key) {
		application.getDataMap().remove(key);
	}

	private CustomAlertDialog.Builder builder;

	/**
	 * 带两个回调的对话框
	 * 
	 * @param title
	 * @param message
	 * @param PBtnName
	 * @param PBtnListener
	 * @param NBtnName
	 * @param NBtnListener
	 */
	protected void showDialog(String title, String message, String PBtnName,
			DialogInterface.OnClickListener PBtnListener, String NBtnName,
			DialogInterface.OnClickListener NBtnListener) {
		// A new builder is made on each call, so the field only keeps the builder of the latest
		// dialog.
		builder = new CustomAlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(PBtnName, PBtnListener);
		builder.setNegativeButton(NBtnName, NBtnListener);
		builder.create().show();
	}

}
