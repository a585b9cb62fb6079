/*
 * Gson target for the appointment reply. It carries a ComboBean list from "ComboEntity", a
 * CuisineBean list from "CuisineEntity" and plain strings from "NoteEntity", together with
 * BaseResult's common fields.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.NoteBean;
import march.android.utils.http.result.BaseResult;

public class AppointmentOrderBean extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * None of the three lists has an initializer, so each one is null when its key is absent.
     */
    @SerializedName("ComboEntity")
    private List<ComboBean> comboBeans;
    @SerializedName("CuisineEntity")
    private List<CuisineBean> cuisineBeans;
    /**
     * Notes arrive as bare strings rather than NoteBean objects, so each entry holds only text.
     */
    @SerializedName("NoteEntity")
    private List<String> notes;

    public List<ComboBean> getComboBeans() {
        return comboBeans;
    }

    public void setComboBeans(List<ComboBean> comboBeans) {
        this.comboBeans = comboBeans;
    }

    public List<CuisineBean> getCuisineBeans() {
        return cuisineBeans;
    }

    public void setCuisineBeans(List<CuisineBean> cuisineBeans) {
        this.cuisineBeans = cuisineBeans;
    }

    public void setNoteBeans(List<NoteBean> noteBeans) {
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }
}
