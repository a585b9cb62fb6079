/*
 * Carries the user's appointment choices as one Serializable object: two string forms of the
 * chosen time, the chosen address, cuisine and combo beans, a food flag and a free-text note.
 * Fields start as null or false and are filled only through the setters. Nothing here checks that
 * they are set or consistent with each other.
 */
package march.android.goodchef.bean;

import java.io.Serializable;

import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.UserAddrBean;

/**
 * Serializing an instance with Java serialization also serializes the three referenced beans. It
 * fails with NotSerializableException if any non-null one is not Serializable.
 */
public class AppointParamsBean implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String paramsTime;
    private String showTime;
    private UserAddrBean userAddrBean;
    private CuisineBean cuisineBean;
    private ComboBean comboBean;
    /**
     * Follows the bean pattern for booleans: the getter is isFood() and the setter is setFood(),
     * not isIsFood or setIsFood.
     */
    private boolean isFood;
    private String noteText;

    public String getShowTime()
    {
        return showTime;
    }

    public void setShowTime(String showTime)
    {
        this.showTime = showTime;
    }

    public String getParamsTime()
    {
        return paramsTime;
    }

    public void setParamsTime(String paramsTime)
    {
        this.paramsTime = paramsTime;
    }

    public UserAddrBean getUserAddrBean()
    {
        return userAddrBean;
    }

    public void setUserAddrBean(UserAddrBean userAddrBean)
    {
        this.userAddrBean = userAddrBean;
    }

    public CuisineBean getCuisineBean()
    {
        return cuisineBean;
    }

    public void setCuisineBean(CuisineBean cuisineBean)
    {
        this.cuisineBean = cuisineBean;
    }

    public ComboBean getComboBean()
    {
        return comboBean;
    }

    public void setComboBean(ComboBean comboBean)
    {
        this.comboBean = comboBean;
    }

    public boolean isFood()
    {
        return isFood;
    }

    public void setFood(boolean isFood)
    {
        this.isFood = isFood;
    }

    public String getNoteText()
    {
        return noteText;
    }

    public void setNoteText(String noteText)
    {
        this.noteText = noteText;
    }
}
