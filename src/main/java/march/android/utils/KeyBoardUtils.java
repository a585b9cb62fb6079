/*
 * Shows, hides or toggles the soft keyboard for an activity, and reports whether the input method
 * is active. Every method that uses InputMethodManager fetches it from the current activity just
 * before use and stores it in the static manager field, so no method depends on an earlier call
 * having set it. hideKeyboardOnStart instead sets the activity window's soft input mode so the
 * keyboard stays hidden.
 */
package march.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Process-wide singleton: each getInstance call rebinds it to the given Activity, so every
 * method acts on the activity from the most recent call.
 */
public class KeyBoardUtils {
	private static InputMethodManager manager;
	private static KeyBoardUtils utils;
	private Activity activity;

	public static KeyBoardUtils getInstance(Activity activity) {
		if (utils == null) {
			utils = new KeyBoardUtils(activity);
		}
		// The instance outlives activities, so without this rebinding every method would keep
		// acting on the first activity passed in.
		utils.activity = activity;
		return utils;
	}

	private KeyBoardUtils(Activity activity) {
		this.activity = activity;
	}

	// 调用该语句 软件盘会被强制隐藏
	public void hideKeyboardOnStart() {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	// 显示或隐藏input method
	public void showOrHidden() {
		manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard: a hidden keyboard is shown and a shown one is hidden.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	// view打开软键盘
	public void openKeybord(View view) {
		manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(view, 0);
	}

	// view关闭软键盘
	public void closeKeybord(View view) {
		manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding works through the view's window token, not through the view itself.
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 获取输入法是否处于激活状态
	public boolean getInputMethodState() {
		manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return  manager.isActive();
	}

	// EditText打开键盘
	public void openKeybord(EditText editText){
		manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);	
		manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	// EditText关闭键盘
	public void closeKeybord(EditText editText) {
		manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

}
