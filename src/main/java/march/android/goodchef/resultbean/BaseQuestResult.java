/*
 * Bootstrap reply that Gson fills with the app's base data in one response. It holds lists of
 * CategoryPlusCityEntity, CityBean, CuisineBean, BannerBean and IconBean, plus single strings for
 * an advertisement (image URL, target URL, title), the app version and two phone numbers. Only
 * accessors act on the data, and nothing here combines or validates the fields, so callers read
 * each one on its own.
 */
package march.android.goodchef.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.servicebean.BannerBean;
import march.android.goodchef.servicebean.CategoryPlusCityEntity;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.IconBean;
import march.android.utils.http.result.BaseResult;

/**
 * 基础参数请求
 */
public class BaseQuestResult extends BaseResult {
    private static final long serialVersionUID = 1L;


    /**
     * Unlike the four lists below, this one has no initializer, so it is null whenever the reply
     * omits "categoryPlusEntity". Each element groups its own list under a cityId string.
     */
    @SerializedName("categoryPlusEntity")
    private List<CategoryPlusCityEntity> plusEntityList;
    /**
     * The four lists below start as empty ArrayLists, so an instance built through the no-argument
     * constructor returns an empty list rather than null when the key is missing. An explicit JSON
     * null, or calling the setter with null, still replaces the list with null.
     */
    @SerializedName("CityEntity")
    private List<CityBean> cityBeans = new ArrayList<>();
    @SerializedName("CuisineEntity")
    private List<CuisineBean> cuisineBeans = new ArrayList<>();
    @SerializedName("BannerEntity")
    private List<BannerBean> bannerBeans = new ArrayList<>();
    @SerializedName("IconEntity")
    private List<IconBean> iconBeans = new ArrayList<>();
    /**
     * The three advertising strings are independent keys, and any of them can be null if the reply
     * leaves it out.
     */
    @SerializedName("advertisingImgUrl")
    private String advertisingImgUrl;
    @SerializedName("advertisingUrl")
    private String advertisingUrl;
    /**
     * Kept as a String, so comparing it with the installed version needs parsing by the caller. A
     * plain string comparison puts "10" before "9".
     */
    @SerializedName("appVersion")
    private String appVersion;
    /**
     * This field and commercialTel are stored as received, with no format check here.
     */
    @SerializedName("servicePhone")
    private String servicePhone;
    @SerializedName("advertisingTitle")
    private String advertisingTitle;
    @SerializedName("commercialTel")
    private String commercialTel;

    public List<CategoryPlusCityEntity> getPlusEntityList() {
        return plusEntityList;
    }

    public void setPlusEntityList(List<CategoryPlusCityEntity> plusEntityList) {
        this.plusEntityList = plusEntityList;
    }

    public List<CityBean> getCityBeans() {
        return cityBeans;
    }

    public void setCityBeans(List<CityBean> cityBeans) {
        this.cityBeans = cityBeans;
    }

    public List<CuisineBean> getCuisineBeans() {
        return cuisineBeans;
    }

    public void setCuisineBeans(List<CuisineBean> cuisineBeans) {
        this.cuisineBeans = cuisineBeans;
    }

    public List<BannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setBannerBeans(List<BannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public List<IconBean> getIconBeans() {
        return iconBeans;
    }

    public void setIconBeans(List<IconBean> iconBeans) {
        this.iconBeans = iconBeans;
    }

    public String getAdvertisingImgUrl() {
        return advertisingImgUrl;
    }

    public void setAdvertisingImgUrl(String advertisingImgUrl) {
        this.advertisingImgUrl = advertisingImgUrl;
    }

    public String getAdvertisingUrl() {
        return advertisingUrl;
    }

    public void setAdvertisingUrl(String advertisingUrl) {
        this.advertisingUrl = advertisingUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getAdvertisingTitle() {
        return advertisingTitle;
    }

    public void setAdvertisingTitle(String advertisingTitle) {
        this.advertisingTitle = advertisingTitle;
    }

    public String getCommercialTel() {
        return commercialTel;
    }

    public void setCommercialTel(String commercialTel) {
        this.commercialTel = commercialTel;
    }
}
