// Stand-in for the iFlytek MSC SDK: the dictation dialog. There is no speech engine here, so
// show() does not open it; it reports through the listener's onError that dictation is not
// available (posted to the main thread, as the engine would answer later).
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {

    /** Error code reported by show(): no dictation engine. */
    private static final int ERROR_NOT_AVAILABLE = 20001;
    private static final String NOT_AVAILABLE = "语音听写不可用";

    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        TextView text = new TextView(context);
        text.setText(NOT_AVAILABLE);
        setContentView(text);
    }

    /** Accepted and ignored: there is no engine to configure. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        final RecognizerDialogListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(new SpeechError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE));
            }
        });
    }
}
