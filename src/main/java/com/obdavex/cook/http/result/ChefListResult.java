package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.DataListExtraResult;
import com.obdavex.cook.http.result.data.ChefData;

/**
 * No fields of its own. The list and extra data come from DataListExtraResult, typed to ChefData
 * items.
 */
public class ChefListResult extends DataListExtraResult<ChefData> {
}
