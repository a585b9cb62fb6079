/*
 * Holds one flavor tag parsed from JSON and exposes only its tag name, which is null when the
 * "tagName" key is missing.
 */
package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class FlavorTagData extends BaseData {
    @SerializedName("tagName")
    private String tagName;

    public FlavorTagData() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public String getTagName() {
        return tagName;
    }
}
