/*
 * Describes a patch offer parsed from JSON: the download URL, a patch id and a need flag, plus a
 * patchFile string that is set through setPatchFile().
 */
package com.obdavex.cook.http.result.data;

import cn.jiajixin.nuwa.Hack;

import march.android.http.result.BaseData;
import com.google.gson.annotations.SerializedName;

public class PatchData extends BaseData {
    @SerializedName("patch")
    private String patchUrl;
    @SerializedName("patchId")
    private int patchId;
    @SerializedName("isNeed")
    private int isNeed;
    private String patchFile;

    public PatchData() {
        // Refers to the Nuwa hotfix Hack class
        Class<Hack> c = Hack.class;
    }

    public String getPatchFile() {
        return patchFile;
    }

    public void setPatchFile(String patchFile) {
        this.patchFile = patchFile;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public int getPatchId() {
        return patchId;
    }

    /**
     * Returns true only when isNeed is 0, which is also its value when the key is missing; for
     * example, isNeed 1 or 2 gives false.
     */
    public boolean isNotNeeded() {
        return isNeed == 0;
    }

    @Override
    public String toString() {
        return "PatchData{" +
                "patchUrl='" + patchUrl + '\'' +
                ", patchId=" + patchId +
                ", isNeed=" + isNeed +
                ", patchFile='" + patchFile + '\'' +
                '}';
    }
}
