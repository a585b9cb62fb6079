/*
 * Holds one user review as parsed from JSON: the reviewer's avatar and nickname, the text, a float
 * rank, the creation time and two lists of image URLs. All of it is read through getters.
 */
package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment extends BaseData {
    @SerializedName("headImg")
    private String headImg;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("content")
    private String content;
    /**
     * A float, so a half step such as 4.5 comes through unchanged.
     */
    @SerializedName("rank")
    private float rank;
    @SerializedName("createTime")
    private String createTime;
    /**
     * Full-size and thumbnail URLs are separate lists; nothing here checks that they match in
     * length or order.
     */
    @SerializedName("imgUrl")
    private List<String> imgUrls;
    @SerializedName("thumbImgUrl")
    private List<String> thumbImgUrls;

    public Comment() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public float getRank() {
        return rank;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getHeadImg() {
        return headImg;
    }

    public List<String> getThumbImgUrls() {
        return thumbImgUrls;
    }
}
