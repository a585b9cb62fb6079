/*
 * Maps one saved address of the user: its id uaid, city and area ids, and the contact name, phone
 * and street text, each under its JSON key; getters and setters pass values through without
 * checks.
 */
package march.android.goodchef.servicebean;

import com.google.gson.annotations.SerializedName;

import march.android.http.result.BaseData;

/**
 * 用户地址
 */
public class UserAddrBean extends BaseData {
    private static final long serialVersionUID = 1L;

    @SerializedName("uaid")
    private int uaid;
    /**
     * An int here while CityBean keeps the city id as text, so matching the two needs a
     * conversion, e.g. String.valueOf(21) gives "21".
     */
    @SerializedName("cityId")
    private int cityId;
    /**
     * 0 when absent, the same value AreaBean uses for the whole city.
     */
    @SerializedName("areaId")
    private int areaId;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("address")
    private String address;

    public int getUaid() {
        return uaid;
    }

    public void setUaid(int uaid) {
        this.uaid = uaid;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
