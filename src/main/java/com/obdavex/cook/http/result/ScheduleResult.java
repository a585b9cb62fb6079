/*
 * Gson target for a chef's schedule. "data" maps to DataEntity, its "scheduleList" to one
 * ScheduleEntity per day with date and dateStr, and each day's "schedule" array to
 * ScheduleListData time slots. ScheduleListData also implements Parcelable, so a slot can be
 * passed between Android components by writing and reading its time and status fields.
 */
package com.obdavex.cook.http.result;

import android.os.Parcel;
import android.os.Parcelable;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 大厨预约日程返回结果
 */
public class ScheduleResult extends BaseResult {
	
	@SerializedName("data")
	private DataEntity data;
	
	public DataEntity getData() {
		return data;
	}
	
	public static class DataEntity extends BaseData {
		@SerializedName("scheduleList")
		private List<ScheduleEntity> scheduleList;
		
		public List<ScheduleEntity> getScheduleList() {
			return scheduleList;
		}
		
		public static class ScheduleEntity extends BaseData {
			@SerializedName("date")
			private String date;
			@SerializedName("dateStr")
			private String dateStr;
			@SerializedName("schedule")
			private List<ScheduleListData> schedule;
			
			public String getDate() {
				return date;
			}
			
			public String getDateStr() {
				return dateStr;
			}
			
			public List<ScheduleListData> getSchedule() {
				return schedule;
			}
			
			public static class ScheduleListData extends BaseData implements Parcelable {
				@SerializedName("time")
				private String time;
				@SerializedName("status")
				private int status;
				
				public String getTime() {
					return time;
				}
				
				public boolean isAvailable() {
					// Only status 1 marks a slot as taken. A status of 0, a missing key (which
					// leaves 0) or any other number counts as available.
					return status != 1;
				}
				
				/**
				 * Gives Gson and callers a way to build an empty slot alongside the Parcel
				 * constructor.
				 */
				public ScheduleListData() {}
				
				/**
				 * Reads the fields in the same order that writeToParcel writes them, time then
				 * status. Changing one order without the other would misread the values.
				 */
				public ScheduleListData(Parcel in) {
					time = in.readString();
					status = in.readInt();
				}
				
				
				public static final Parcelable.Creator<ScheduleListData> CREATOR = new Creator<ScheduleListData>() {
					@Override public ScheduleListData createFromParcel(Parcel source) {
						return new ScheduleListData(source);
					}
					
					@Override public ScheduleListData[] newArray(int size) {
						return new ScheduleListData[size];
					}
				};
				
				@Override public int describeContents() {
					return 0;
				}
				
				@Override public void writeToParcel(Parcel dest, int flags) {
					dest.writeString(time);
					dest.writeInt(status);
				}
			}
		}
	}
}
