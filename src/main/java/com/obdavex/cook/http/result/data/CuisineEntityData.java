package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;

/**
 * Has no fields, so Gson keeps nothing from the parsed object.
 */
public class CuisineEntityData extends BaseData {

    public CuisineEntityData() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }
}
