package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;

/**
 * Chef search parameters. orderBy defaults to an empty string rather than null.
 */
public class QueryChefParamsData extends BaseData {

    public int cityId;

    public String keyword;

    public int sortType;

    public String orderBy = "";

    public int pageIndex;

    public int pageSize;

    public int category;

    public int offset;

    public int queryMode;

    public int userId;

    public String token;

}
