/*
 * Holds the title, link and text for a share.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;

public class ShareData extends BaseData {

    public String title;

    public String url;

    public String content;

}
