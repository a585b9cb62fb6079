/*
 * Builds a progress dialog from settings gathered by chained setters. The setters only store
 * fields and create() reads them to build the Dialog, so they must be called before it. show() and
 * dismiss() do nothing until create() has run.
 */
package march.android.widget.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import march.android.R;

@SuppressLint("InflateParams")
public class CDPController {

    private Context context;
    private Dialog dialog;
    private View rootView;
    // 是否可以手动取消
    private boolean cancelable = false;
    /**
     * GONE by default, so the message text stays hidden unless setVisibility(View.VISIBLE) is
     * called.
     */
    private int visibility = View.GONE;
    private TextView textView;

    public CDPController(Context context) {
        this.context = context;
    }

    private String message;

    /**
     * 创建进度对话框
     */
    public CDPController create() {
        dialog = new Dialog(context, R.style.custom_dialog_progress);
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_progress_layout, null);
        textView = (TextView) rootView.findViewById(R.id.show);
        textView.setVisibility(visibility);
        // The message is applied only when the text is visible and not blank; otherwise the
        // layout's own text stays.
        if (visibility == View.VISIBLE) {
            if (message != null && message.trim().length() != 0) {
                textView.setText(message);
            }
        }
        dialog.setContentView(rootView);
        dialog.setCancelable(this.cancelable);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public CDPController setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CDPController setVisibility(int visibility) {
        this.visibility = visibility;
        return this;
    }

    public CDPController setMessage(int strId) {
        // Ids of zero or below clear the message instead of being looked up.
        message = strId > 0 ? (String) context.getText(strId) : null;
        return this;
    }

    public CDPController setMessage(String msg) {
        message = msg;
        return this;
    }

}
