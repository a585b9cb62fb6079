/*
 * Pairs a combo's numeric id with its display name, filled by Gson from the annotated keys.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class ComboData extends BaseData {
    @SerializedName("comboId")
    public int    comboId;
    @SerializedName("comboName")
    public String comboName;
}
