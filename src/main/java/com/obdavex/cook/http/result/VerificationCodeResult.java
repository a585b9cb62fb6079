/*
 * Holds a verification-code reply: the "data" object is read into VerificationCodeData, whose only
 * value is the captcha string.
 */
package com.obdavex.cook.http.result;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class VerificationCodeResult extends BaseResult {
    @SerializedName("data")
    private VerificationCodeData verificationCodeData;

    public VerificationCodeResult() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public VerificationCodeData getVerificationCodeData() {
        return verificationCodeData;
    }

    public static class VerificationCodeData extends BaseData {
        /**
         * Null if the reply lacks "captcha"; getCaptcha() and getCode() both read this one field,
         * so both then return null.
         */
        @SerializedName("captcha")
        private String captcha;

        public VerificationCodeData() {
            Class<Hack> c = Hack.class;
        }

        public String getCaptcha() {
            return captcha;
        }

        /** Same as {@link #getCaptcha()}. */
        public String getCode() {
            return captcha;
        }
    }
}
