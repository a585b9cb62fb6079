/*
 * Holds a login reply: the "data" object becomes UserLoginData with the session token, numeric
 * user id, nickname, phone, avatar URL and vip value, exposed through getters only.
 */
package com.obdavex.cook.http.result;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UserLoginResult extends BaseResult {
    @SerializedName("data")
    private UserLoginData userLoginData;

    public UserLoginResult() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public UserLoginData getUserLoginData() {
        return userLoginData;
    }

    public static class UserLoginData extends BaseData {
        @SerializedName("token")
        private String token;
        /**
         * userId and vip stay 0 when their keys are missing, so a real 0 cannot be told apart from
         * an absent value.
         */
        @SerializedName("userId")
        private int userId;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("phone")
        private String phone;
        /**
         * The JSON key is all lower case, "headimgurl", while the field uses camel case.
         */
        @SerializedName("headimgurl")
        private String headImgUrl;
        @SerializedName("vip")
        private int vip;

        public UserLoginData() {
            Class<Hack> c = Hack.class;
        }

        public int getVip() {
            return vip;
        }

        public String getToken() {
            return token;
        }

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }
    }
}
