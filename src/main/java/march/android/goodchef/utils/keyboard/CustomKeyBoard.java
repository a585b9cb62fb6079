/*
 * Wires twelve keypad buttons, found by resource id inside the given layout, to one callback
 * interface. The constructor fills the id table, sizes the button array to match it, and then
 * binds a click handler to each button. The handler sends the clear and delete keys to their own
 * callbacks and passes any other key's label text as a number.
 */
package march.android.goodchef.utils.keyboard;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obdavex.cook.R;

import march.android.goodchef.listenner.OnCustomKeyBoardListenner;

public class CustomKeyBoard {
	private final String TAG = "CustomKeyBoard";

	private OnCustomKeyBoardListenner listenner;
	/**
	 * Parallel to ids: buttons[i] is the view found for ids[i], so both arrays must keep the same
	 * order and length.
	 */
	private Button buttons[];
	private int ids[];
	private LinearLayout keyboradLayout;

	public CustomKeyBoard(LinearLayout keyboradLayout, OnCustomKeyBoardListenner listenner) {
		this.listenner = listenner;
		this.keyboradLayout = keyboradLayout;
		// 0~9、删除、清空按钮ID
		ids = new int[] { R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2,
				R.id.keyboard_3, R.id.keyboard_4, R.id.keyboard_5,
				R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8,
				R.id.keyboard_9, R.id.keyboard_del, R.id.keyboard_empty };
		buttons = new Button[ids.length];
		initView();
	}

	private void initView() {
		for (int i = 0; i < ids.length; i++) {
			buttons[i] = (Button) keyboradLayout.findViewById(ids[i]);
			buttons[i].setOnClickListener(new MyOnclickListenner());
		}
	}

	// 按钮点击监听
	private final class MyOnclickListenner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "点击了");
			switch (v.getId()) {
			case R.id.keyboard_empty:
				listenner.onClickEmpty();
				break;
			case R.id.keyboard_del:
				listenner.onClickDel();
				break;
			default:
				// Digit keys report their visible label, so listeners that parse it depend on each
				// digit button's text being a plain digit.
				listenner.onClickNumber(((Button) v).getText().toString());
				break;
			}
		}
	}

}
