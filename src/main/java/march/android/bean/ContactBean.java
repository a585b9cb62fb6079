/*
 * Holds a contact's name and number as two plain strings with getters and setters, and is
 * Serializable so whole instances can go through Java serialization.
 */
package march.android.bean;

import java.io.Serializable;

public class ContactBean implements Serializable{
    private static final long serialVersionUID = 1L;

    private String contactName;
    private String contactNumeber;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumeber() {
        return contactNumeber;
    }

    public void setContactNumeber(String contactNumeber) {
        this.contactNumeber = contactNumeber;
    }
}
