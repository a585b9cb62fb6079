/*
 * Copies text to the system clipboard and reads it back as a String, trimming surrounding
 * whitespace in both directions.
 */
package march.android.utils;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制粘贴工具 可用于剪贴板管理 待扩展
 * 
 */
@SuppressLint("NewApi")
public class TextManager {

	// 复制
	public static void copyText(Context context, String text) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// A null text throws here before the clipboard is touched; for example, "  ab " is stored
		// as "ab".
		cmb.setText(text.trim());
	}

	// 粘贴
	public static String pasteText(Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		// 剪贴板为空时返回空串
		if (text == null) {
			return "";
		}
		return text.toString().trim();
	}

}
