/*
 * Collects query values for a chef lookup; the fields carry no serialized-name annotations.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;

public class QueryChefParamsData extends BaseData {

    public int queryUserId;

    public String cityId;

    public int isMyChef;

    /**
     * Starts as an empty string rather than null.
     */
    public String orderBy = "";

    public int chefType;

    public int areaId;

    public int category;

    public int offset;

    public int queryMode;

    public int userId;

    public String token;

}
