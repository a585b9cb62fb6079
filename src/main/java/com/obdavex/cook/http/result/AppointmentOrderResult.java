/*
 * Data for placing an appointment order: combo entries, cuisine entries and plain text notes, each
 * read from its own JSON key.
 */
package com.obdavex.cook.http.result;

import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.ComboData;

import java.util.List;

public class AppointmentOrderResult extends BaseResult {
	
	@SerializedName(value = "ComboEntity")
	public List<ComboData> combos;
	
	@SerializedName(value = "CuisineEntity")
	public List<BaseInfoResult.CuisineEntityData> cuisines;
	
	@SerializedName(value = "NoteEntity")
	public List<String> notes;
	
}
