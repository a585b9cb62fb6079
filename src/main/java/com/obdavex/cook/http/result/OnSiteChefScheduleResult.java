/*
 * Declares a schedule result with nested ScheduleData and Schedule types that hold no fields or
 * accessors.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;

/**
 * 大厨预约日程返回结果
 */
public class OnSiteChefScheduleResult extends BaseResult {
	
	public static class ScheduleData extends BaseData {
		
		public static class Schedule extends BaseData {
			
		}
	}
}
