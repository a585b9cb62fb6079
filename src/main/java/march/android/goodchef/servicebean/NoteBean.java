package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 备注标签. onclick is screen state: true once the note was added to the order remark.
 */
public class NoteBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("note")
    private String note;

    private boolean onclick;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isOnclick() {
        return onclick;
    }

    public void setOnclick(boolean onclick) {
        this.onclick = onclick;
    }
}
