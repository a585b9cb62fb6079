/*
 * Gson maps the app-wide configuration from the response's "data" object into BaseConfigData:
 * contact numbers, city and district lists, flavors, packages, flavor tags, patch and update info,
 * and order limits. getData and its four aliases all return the same object. Several getters
 * inside it likewise read one field under two or three names. CityData, FlavorData and UpdateData
 * hold the parts that are objects or arrays, and no method here changes any value.
 */
package com.obdavex.cook.http.result;

import march.android.http.result.BaseData;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.obdavex.cook.http.result.data.FlavorTagData;
import com.obdavex.cook.http.result.data.OnsitePackageData;
import com.obdavex.cook.http.result.data.PatchData;

import java.util.List;

public class BaseConfigResult extends BaseResult {
  @SerializedName("data")
  private BaseConfigData data;

  public BaseConfigData getData() {
    return data;
  }

  /** Same as {@link #getData()}. */
  public BaseConfigData getBaseConfigData() {
    return data;
  }

  /** Same as {@link #getData()}. */
  public BaseConfigData getConfigData() {
    return data;
  }

  /** Same as {@link #getData()}. */
  public BaseConfigData getConfig() {
    return data;
  }

  /** Same as {@link #getData()}. */
  public BaseConfigData getInstance() {
    return data;
  }

  /**
   * There are no setters, so every value is the one Gson read from the JSON, or the Java default
   * when a key is absent.
   */
  public static class BaseConfigData extends BaseData {
    @SerializedName("onsitePhone")
    private String onsitePhone;
    @SerializedName("xzPhone")
    private String xzPhone;
    @SerializedName("apiVersion")
    private String apiVersion;
    /**
     * The JSON key is the singular "city", while the field holds the whole list.
     */
    @SerializedName("city")
    private List<CityData> cities;
    @SerializedName("flavor")
    private List<FlavorData> flavors;
    /**
     * The JSON key "package" is a Java keyword, so the field is named packages instead.
     */
    @SerializedName("package")
    private List<OnsitePackageData> packages;
    @SerializedName("xzFlavorTag")
    private List<FlavorTagData> xzFlavorTags;
    @SerializedName("onsiteFlavorTag")
    private List<FlavorTagData> onsiteFlavorTags;
    @SerializedName("weibo")
    private String weibo;
    @SerializedName("commercialPhone")
    private String commercialPhone;
    /**
     * Read as a plain int; no accessor turns it into a boolean.
     */
    @SerializedName("chefAppAvailable")
    private int chefAppAvailable;
    @SerializedName("xzRiceNum")
    private int xzRiceNum;
    /**
     * getMaxDishCount reads this same field, so it and minDishCount bound a kitchen order. With a
     * minimum of 2 and a maximum of 6, for example, orders of 1 or 7 portions fall outside.
     */
    @SerializedName("xzCuisineNum")
    private int xzCuisineNum;
    @SerializedName("patch")
    private PatchData patch;
    /**
     * UpdateData has its own "update" key, so the JSON nests as "update": {"update": ..., "title":
     * ...}, and that inner key fills updateFlag.
     */
    @SerializedName("update")
    private UpdateData update;
    @SerializedName("shareLink")
    private String shareLink;
    /**
     * Held as an int, unlike the float price in DishesListResult; a missing key reads as 0.
     */
    @SerializedName("ricePrice")
    private int ricePrice;
    /**
     * The key is snake case, unlike the camel-case keys around it, so the field name cannot stand
     * in for it.
     */
    @SerializedName("register_protocol")
    private String registerProtocol;
    /**
     * The fewest dish portions a kitchen order takes.
     */
    @SerializedName("minDishCount")
    private int minDishCount;
    /**
     * The customer-service account shown on the confirm-order screens (copied on tap).
     */
    @SerializedName("serveNum")
    private String serveNum;
    /**
     * The member level the "me" screen shows.
     */
    @SerializedName("memberLevel")
    private int memberLevel;

    public int getRicePrice() {
      return ricePrice;
    }

    public String getShareLink() {
      return shareLink;
    }

    public UpdateData getUpdate() {
      return update;
    }

    public PatchData getPatch() {
      return patch;
    }

    public int getXzRiceNum() {
      return xzRiceNum;
    }

    public int getXzCuisineNum() {
      return xzCuisineNum;
    }

    public int getChefAppAvailable() {
      return chefAppAvailable;
    }


    public List<FlavorTagData> getXzFlavorTags() {
      return xzFlavorTags;
    }

    public List<FlavorTagData> getOnsiteFlavorTags() {
      return onsiteFlavorTags;
    }

    public String getOnsitePhone() {
      return onsitePhone;
    }

    public String getXzPhone() {
      return xzPhone;
    }

    public String getApiVersion() {
      return apiVersion;
    }

    public List<CityData> getCities() {
      return cities;
    }

    public List<FlavorData> getFlavors() {
      return flavors;
    }

    public List<OnsitePackageData> getPackages() {
      return packages;
    }

    public String getWeibo() {
      return weibo;
    }

    public String getCommercialPhone() {
      return commercialPhone;
    }

    public String getRegisterProtocol() {
      return registerProtocol;
    }

    /** Same as {@link #getShareLink()}. */
    public String getShareUrl() {
      return shareLink;
    }

    /** Same as {@link #getXzCuisineNum()}: the most dish portions a kitchen order takes. */
    public int getMaxDishCount() {
      return xzCuisineNum;
    }

    public int getMinDishCount() {
      return minDishCount;
    }

    /** Same as {@link #getPackages()}. */
    public List<OnsitePackageData> getPackageList() {
      return packages;
    }

    public String getServeNum() {
      return serveNum;
    }

    /** Same as {@link #getServeNum()}. */
    public String getServiceNumber() {
      return serveNum;
    }

    public int getMemberLevel() {
      return memberLevel;
    }

    /** Same as {@link #getOnsitePhone()}: the customer-service phone. */
    public String getServicePhone() {
      return onsitePhone;
    }

    /** Same as {@link #getOnsitePhone()}. */
    public String getCustomerServicePhone() {
      return onsitePhone;
    }

    /**
     * Holds one city with its name and id and a nested "district" array, so the config reads as
     * cities, each holding districts.
     */
    public static class CityData extends BaseData {
      @SerializedName("cityName")
      private String cityName;
      /**
       * cityId is read as an int, while flavorId below is a string.
       */
      @SerializedName("cityId")
      private int cityId;
      @SerializedName("district")
      private List<DistrictData> districts;

      public String getCityName() {
        return cityName;
      }

      public int getCityId() {
        return cityId;
      }

      public List<DistrictData> getDistricts() {
        return districts;
      }

      /**
       * DistrictData does not extend BaseData, unlike the CityData that holds it.
       */
      public static class DistrictData {
        @SerializedName("districtName")
        private String districtName;
        @SerializedName("districtId")
        private int districtId;

        public String getDistrictName() {
          return districtName;
        }

        public int getDistrictId() {
          return districtId;
        }
      }
    }

    public static class FlavorData extends BaseData {
      @SerializedName("flavorName")
      private String flavorName;
      @SerializedName("flavorId")
      private String flavorId;

      public String getFlavorName() {
        return flavorName;
      }

      public String getFlavorId() {
        return flavorId;
      }
    }

    /**
     * The title, content and url are kept as strings, and the updateFlag values are not
     * interpreted here.
     */
    public static class UpdateData extends BaseData {
      @SerializedName("update")
      private int updateFlag;
      @SerializedName("title")
      private String title;
      @SerializedName("content")
      private String content;
      @SerializedName("url")
      private String url;

      public int getUpdateFlag() {
        return updateFlag;
      }

      public String getTitle() {
        return title;
      }

      public String getContent() {
        return content;
      }

      public String getUrl() {
        return url;
      }
    }
  }


}
