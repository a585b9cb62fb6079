// Stand-in for the iFlytek MSC SDK: there is no speech engine here; createUtility only hands back
// an object (dictation reports "not available", see ui.RecognizerDialog).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
