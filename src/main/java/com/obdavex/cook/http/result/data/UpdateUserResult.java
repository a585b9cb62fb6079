/*
 * Result type that carries the user object under the capitalised key UserEntity.
 */
package com.obdavex.cook.http.result.data;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

public class UpdateUserResult extends BaseResult {

    @SerializedName("UserEntity")
    public UserData userEntity;

}
