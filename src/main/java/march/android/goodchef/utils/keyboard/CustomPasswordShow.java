/*
 * Tracks entry of a six-digit code shown as six indicator views, driven by a CustomKeyBoard that
 * it creates itself. Digits fill slots from left to right, delete clears the last filled slot, and
 * clear resets the filled slots. After every key press the whole data array, with -1 in empty
 * slots, is handed to the result listener.
 */
package march.android.goodchef.utils.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obdavex.cook.R;

import march.android.goodchef.listenner.OnCustomKeyBoardListenner;
import march.android.goodchef.listenner.OnCustomPasswordShowListenner;

public class CustomPasswordShow {
	private final String TAG = "CustomPasswordShow";

	private View views[];
	private LinearLayout inputPwdLayout;
	private LinearLayout keyboradLayout;
	private int viewIds[];
	/**
	 * Entered digits by slot; -1 marks an empty slot.
	 */
	private int data[];
	/**
	 * Count of filled slots, from 0 to viewIds.length; the filled slots are always the first index
	 * entries, and the next digit goes into data[index].
	 */
	private int index;

	private OnCustomKeyBoardListenner listenner;

	private OnCustomPasswordShowListenner customPasswordShowListenner;

	public CustomPasswordShow(Context context, LinearLayout inputPwdLayout,
			LinearLayout keyboradLayout,
			OnCustomPasswordShowListenner customPasswordShowListenner) {
		this.inputPwdLayout = inputPwdLayout;
		this.keyboradLayout = keyboradLayout;
		this.customPasswordShowListenner = customPasswordShowListenner;
		viewIds = new int[] { R.id.inputPassword1, R.id.inputPassword2,
				R.id.inputPassword3, R.id.inputPassword4, R.id.inputPassword5,
				R.id.inputPassword6 };
		views = new View[viewIds.length];
		data = new int[viewIds.length];
		index = 0;
		initView();
	}

	private void initView() {
		for (int i = 0; i < viewIds.length; i++) {
			views[i] = inputPwdLayout.findViewById(viewIds[i]);
			data[i] = -1;
		}

		listenner = new OnCustomKeyBoardListenner() {

			@Override
			@SuppressLint("NewApi")
			public void onClickDel() {
				if (index > 0) {
					index--;
					views[index].setBackground(null);
					data[index] = -1;
				}
				// Reported even when nothing was removed, for example when delete is pressed with
				// index 0.
				customPasswordShowListenner.onResult(data);
			}

			@Override
			public void onClickNumber(String number) {
				Log.i(TAG, "onClickNumber");
				// Once all six slots are full, further digits are ignored, but the listener is
				// still called with the unchanged array.
				if (index < viewIds.length) {
					views[index].setBackgroundResource(R.drawable.shape_mine_vip_input_radius_pwd);
					data[index] = Integer.parseInt(number);
					index++;
				}
				customPasswordShowListenner.onResult(data);
			}

			@Override
			@SuppressLint("NewApi")
			public void onClickEmpty() {
				Log.i(TAG, "onClickEmpty");
				// Only the first index slots can be filled, so the slots past it are already -1.
				for (int i = 0; i < index; i++) {
					views[i].setBackground(null);
					data[i] = -1;
				}
				index = 0;
				customPasswordShowListenner.onResult(data);
			}
		};
		new CustomKeyBoard(keyboradLayout, listenner);
	}

}
