/*
 * Gson target for a message list. "data" maps to MessageData, its "msgs" array to Message entries,
 * and each message's "extra" object to MessageExtraData. No setters are defined, so every value
 * comes from the parsed JSON and is exposed through getters.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageResult extends BaseResult{
	
	@SerializedName("data")
	private MessageData data;

	public MessageData getData() {
		return data;
	}
	
	/**
	 * Unlike the types nested inside it, MessageData does not extend BaseData.
	 */
	public static class MessageData{
		@SerializedName("msgs")
		private List<Message> msgs;
		
		public List<Message> getMsgs() {
			return msgs;
		}

		public static class Message extends BaseData{
			@SerializedName("msgId")
			private String msgId;
			@SerializedName("content")
			private String content;
			@SerializedName("msgStatus")
			private String msgStatus;
			@SerializedName("loadUrl")
			private String loadUrl;
			@SerializedName("loadType")
			private String loadType;
			/**
			 * Nested object parsed into MessageExtraData; it is null when the message JSON has no
			 * "extra" key.
			 */
			@SerializedName("extra")
			private MessageExtraData extra;
			@SerializedName("title")
			private String title;
			
			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getLoadUrl() {
				return loadUrl;
			}

			public String getLoadType() {
				return loadType;
			}
			
			public MessageExtraData getExtra() {
				return extra;
			}
			 
			public String getMsgStatus() {
				return msgStatus;
			}
			
			public String getMsgId() {
				return msgId;
			}
			
			public static class MessageExtraData extends BaseData{
				@SerializedName("id")
				private String id;
				/**
				 * An int, so a missing "type" key reads as 0.
				 */
				@SerializedName("type")
				private int type;
				
				
				public String getId() {
					return id;
				}
				
				public int getType() {
					return type;
				}
			}
		}
	}
}
