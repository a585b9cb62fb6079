/*
 * Response that adds no fields of its own and relies on BaseResult alone.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;

public class SingleAddressResult extends BaseResult {
}
