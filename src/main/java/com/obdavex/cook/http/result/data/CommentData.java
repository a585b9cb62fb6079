/*
 * Holds one comment as Gson fills it from JSON: the text, the commenter, a score, a list of source
 * strings and the nested chef object.
 */
package com.obdavex.cook.http.result.data;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentData extends BaseData {

    @SerializedName("source")
    public List<String> source;
    @SerializedName("content")
    public String       content;
    @SerializedName("userName")
    public String       userName;
    @SerializedName("phone")
    public String       phone;
    @SerializedName("score")
    public int          score;
    @SerializedName("commentTime")
    public String       commentTime;
    /**
     * The JSON key is capitalised and Gson matches key names exactly.
     */
    @SerializedName("ChefEntity")
    public ChefData     chefEntity;
}
