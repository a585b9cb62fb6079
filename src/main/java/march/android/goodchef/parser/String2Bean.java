/*
 * Converts JSON objects from server responses into bean objects, with one static method per bean
 * type. Each method creates an empty bean and copies fields in order. On any exception it prints
 * the stack trace and returns the bean filled only up to the failing field, so callers get neither
 * null nor an exception from these methods. Nested arrays are converted by calling the matching
 * method for each element: chef parsing does this for cuisines and menus, city parsing for areas,
 * and additional-item parsing for contents.
 */
package march.android.goodchef.parser;

import java.util.ArrayList;
import java.util.List;

import march.android.goodchef.servicebean.ActivityBean;
import march.android.goodchef.servicebean.AdditionalBean;
import march.android.goodchef.servicebean.AreaBean;
import march.android.goodchef.servicebean.BannerBean;
import march.android.goodchef.servicebean.ChefBean;
import march.android.goodchef.servicebean.ChefMenuBean;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.ClassifyBean;
import march.android.goodchef.servicebean.ComboBean;
import march.android.goodchef.servicebean.CommentBean;
import march.android.goodchef.servicebean.ContentBean;
import march.android.goodchef.servicebean.CouponBean;
import march.android.goodchef.servicebean.CuisineBean;
import march.android.goodchef.servicebean.IconBean;
import march.android.goodchef.servicebean.NoteBean;
import march.android.goodchef.servicebean.UserAddrBean;
import march.android.goodchef.servicebean.UserBean;
import march.android.goodchef.servicebean.XpenseTrackerBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class String2Bean {
    //String转ActivityBean
    public static ActivityBean string2ActivityBean(JSONObject jsonObject){
        // Fields are read in order, so a missing or mistyped key stops the copy there; if
        // activityUrl is absent, startTime, endTime and checkActivity stay unset and the partial
        // bean is returned.
        ActivityBean bean = new ActivityBean();
        try {
            bean.setActivityId(jsonObject.getInt("activityId"));
            bean.setActivityTitle(jsonObject.getString("activityTitle"));
            bean.setActivityContent(jsonObject.getString("activityContent"));
            bean.setActivityUrl(jsonObject.getString("activityUrl"));
            bean.setStartTime(jsonObject.getString("startTime"));
            bean.setEndTime(jsonObject.getString("endTime"));
            bean.setCheckActivity(jsonObject.getInt("checkActivity"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }
    //String转AreaBean
    public static AreaBean string2AreaBean(JSONObject jsonObject){
        AreaBean bean = new AreaBean();
        try {
            // areaId must be numeric, or the exception leaves areaName unset as well.
            bean.setAreaId(jsonObject.getInt("areaId"));
            bean.setAreaName(jsonObject.getString("areaName"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转BannerBean
    public static BannerBean string2BannerBean(JSONObject jsonObject){
        BannerBean bean = new BannerBean();
        try {
            bean.setBannerId(jsonObject.getInt("bannerId"));
            bean.setImgUrl(jsonObject.getString("imgUrl"));
            bean.setContentTitle(jsonObject.getString("contentTitle"));
            bean.setContentUrl(jsonObject.getString("contentUrl"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转ChefBean
    public static ChefBean string2ChefBean(JSONObject jsonObject){
        // Reads the chef's first scalars, then the CuisineEntity array, then the remaining
        // scalars, then the optional menu; the order matters because any failure leaves every
        // later field unset.
        ChefBean bean = new ChefBean();
        try {
            bean.setChefId(jsonObject.getInt("chefId"));
            bean.setChefName(jsonObject.getString("chefName"));
            bean.setChefUrl(jsonObject.getString("chefUrl"));
            bean.setSecurityIDCode(jsonObject.getString("securityIDCode"));

            List<CuisineBean> cuisineBeans = new ArrayList<>();
            // opt returns null for a missing key and the length call then throws, so a chef
            // without CuisineEntity ends up with only id, name, url and security code set; a
            // non-array value fails at the cast the same way.
            JSONArray cuisineArray = (JSONArray)jsonObject.opt("CuisineEntity");
            for(int i=0;i<cuisineArray.length();i++){
                // Each element must be a JSON object; the cast fails on anything else and drops
                // the cuisines collected so far, because setCuisineBeans is only reached after the
                // loop.
                JSONObject cuisineObject = (JSONObject)cuisineArray.get(i);
                cuisineBeans.add(String2Bean.string2CuisineBean(cuisineObject));
            }
            bean.setCuisineBeans(cuisineBeans);

            bean.setServiceTime(jsonObject.getString("serviceTime"));
            bean.setScore(jsonObject.getString("score"));
            bean.setReserveNum(jsonObject.getString("reserveNum"));
            bean.setApprove(jsonObject.getString("approve"));
            bean.setServiceArea(jsonObject.getString("serviceArea"));
            bean.setCommentItemCount(jsonObject.getInt("commentItemCount"));
            bean.setIsFavor(jsonObject.getInt("isFavor"));
            if(jsonObject.getString("ChefMenuEntity")!=null) {
                String chefMenuEntity = jsonObject.getString("ChefMenuEntity");
                // getString yields the value's JSON text, so an empty array or object reads as
                // "[]" or "{}" and is stored as a null menu list rather than an empty one; callers
                // must check for null.
                if (chefMenuEntity.equals("[]") || chefMenuEntity.equals("{}")) {
                    bean.setChefMenuBeans(null);
                } else {
                    List<ChefMenuBean> chefMenuBeans = new ArrayList<>();
                    // A non-empty value must be an array: an object such as {"foodId":1} passes
                    // the check above but fails this cast, and the exception leaves the menu
                    // unset.
                    JSONArray jsonArray2 = (JSONArray) jsonObject.opt("ChefMenuEntity");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        chefMenuBeans.add(String2Bean.string2ChefMenuBean((JSONObject) jsonArray2.get(i)));
                    }
                    bean.setChefMenuBeans(chefMenuBeans);
                }
            }else{
                bean.setChefMenuBeans(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转ChefMenuBean
    public static ChefMenuBean string2ChefMenuBean(JSONObject jsonObject){
        // All eight keys are required in this order; the first missing one leaves it and every
        // later field unset.
        ChefMenuBean bean = new ChefMenuBean();
        try {
            bean.setFoodId(jsonObject.getInt("foodId"));
            bean.setFoodType(jsonObject.getInt("foodType"));
            bean.setFoodName(jsonObject.getString("foodName"));
            bean.setOrderN(jsonObject.getInt("orderN"));
            bean.setCid(jsonObject.getInt("cid"));
            bean.setIsSpeciality(jsonObject.getInt("isSpeciality"));
            bean.setFoodPicUrl(jsonObject.getString("foodPicUrl"));
            bean.setFoodSummary(jsonObject.getString("foodSummary"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转CityBean
    public static CityBean string2CityBean(JSONObject jsonObject){
        CityBean bean = new CityBean();
        try {
            // cityId is read as an int and stored as its decimal text, so 21 becomes "21"; a value
            // that is not a number throws and leaves the name and areas unset.
            bean.setCityId(""+jsonObject.getInt("cityId"));
            bean.setCityName(jsonObject.getString("cityName"));

            List<AreaBean> areaBeans = new ArrayList<>();
            // Each AreaEntity element is converted with string2AreaBean, which catches its own
            // errors, so an area with bad fields becomes a half-filled AreaBean in the list
            // instead of stopping the city.
            JSONArray jsonArray = (JSONArray) jsonObject.opt("AreaEntity");
            for (int i = 0; i<jsonArray.length();i++){
                areaBeans.add(String2Bean.string2AreaBean((JSONObject)jsonArray.get(i)));
            }
            bean.setAreaBeans(areaBeans);

        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转ClassifyBean
    public static ClassifyBean string2ClassifyBean(JSONObject jsonObject){
        ClassifyBean bean = new ClassifyBean();
        try {
            bean.setClassifyId(jsonObject.getInt("classifyId"));
            bean.setClassifyName(jsonObject.getString("classifyName"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转ComboBean
    public static ComboBean string2ComboBean(JSONObject jsonObject){
        ComboBean bean = new ComboBean();
        try {
            // comboNum is stored as text while comboPrice and comboId are read as ints; comboId is
            // read last, so any earlier failure leaves it unset.
            bean.setComboName(jsonObject.getString("comboName"));
            bean.setComboNum(jsonObject.getString("comboNum"));
            bean.setComboPrice(jsonObject.getInt("comboPrice"));
            bean.setCombodescription(jsonObject.getString("combodescription"));
            bean.setComboId(jsonObject.getInt("comboId"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转CommentBean
    public static CommentBean string2CommentBean(JSONObject jsonObject){
        CommentBean bean = new CommentBean();
        try {
            bean.setUserName(jsonObject.getString("userName"));
            bean.setPhone(jsonObject.getString("phone"));
            bean.setScore(jsonObject.getInt("score"));
            bean.setContent(jsonObject.getString("content"));
            bean.setCommentTime(jsonObject.getString("commentTime"));
            // The source array is read with opt, so if it is missing the loop's length call throws
            // after all scalar fields are set, and source is left unset rather than null.
            JSONArray jsonArray = (JSONArray)jsonObject.opt("source");
            List<String> sources = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){

                // Empty strings are dropped, and a list that ends up empty is stored as null: ["",
                // "a.jpg"] gives ["a.jpg"], while ["", ""] or [] gives null.
                if(!jsonArray.getString(i).equals("")){
                    sources.add(jsonArray.getString(i));
                }
            }
            if(sources.size()==0){
                bean.setSource(null);
            }else{
                bean.setSource(sources);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }
    //String转CommentBean带厨师
    public static CommentBean string2CommentBeanHasChef(JSONObject jsonObject){
        // Like string2CommentBean but also reads isVip, orderId and an embedded chef; the source
        // array is fetched early yet only walked after the chef, so a chef failure also leaves
        // source unset.
        CommentBean bean = new CommentBean();
        try {
            bean.setUserName(jsonObject.getString("userName"));
            bean.setIsVip(jsonObject.getInt("isVip"));
            bean.setPhone(jsonObject.getString("phone"));
            bean.setScore(jsonObject.getInt("score"));
            bean.setContent(jsonObject.getString("content"));
            JSONArray jsonArray = (JSONArray)jsonObject.opt("source");
            bean.setOrderId(jsonObject.getString("orderId"));
            bean.setCommentTime(jsonObject.getString("commentTime"));
            // ChefEntity is taken as text: "" or "[]" means no chef and stores null, and any other
            // text is reparsed as a JSON object and passed to string2ChefBean; text that is not an
            // object throws here and skips the source list.
            String chefBean = jsonObject.getString("ChefEntity");
            if(chefBean.equals("")||chefBean.equals("[]")){
                bean.setChefBean(null);
            }else {
                bean.setChefBean(string2ChefBean(new JSONObject(chefBean)));
            }
            List<String> sources = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){

                if(!jsonArray.getString(i).equals("")){
                    sources.add(jsonArray.getString(i));
                }
            }
            if(sources.size()==0){
                bean.setSource(null);
            }else{
                bean.setSource(sources);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }
    //String转CouponBean
    public static CouponBean string2CouponBean(JSONObject jsonObject){
        // Keys are read exactly as spelled here, coupouNo and coupouValue beside couponStatus and
        // couponDesc, so a key that differs in the JSON stops parsing from that field on.
        CouponBean bean = new CouponBean();
        try {
            bean.setCoupouNo(jsonObject.getString("coupouNo"));
            bean.setCoupouValue(jsonObject.getInt("coupouValue"));
            bean.setStartTime(jsonObject.getString("startTime"));
            bean.setEndTime(jsonObject.getString("endTime"));
            bean.setCouponStatus(jsonObject.getInt("couponStatus"));
            bean.setCouponDesc(jsonObject.getString("couponDesc"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转CuisineBean
    public static CuisineBean string2CuisineBean(JSONObject jsonObject){
        CuisineBean bean = new CuisineBean();
        try {
            // Called by string2ChefBean for each CuisineEntity element; cid must be numeric or the
            // title is skipped too.
            bean.setCid(jsonObject.getInt("cid"));
            bean.setTitle(jsonObject.getString("title"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转IconBean
    public static IconBean string2IconBean(JSONObject jsonObject){
        IconBean bean = new IconBean();
        try {
            // Banner and icon parsing read the same contentTitle and contentUrl keys and differ
            // only in their id and image keys.
            bean.setIconId(jsonObject.getInt("iconId"));
            bean.setIconUrl(jsonObject.getString("iconUrl"));
            bean.setContentTitle(jsonObject.getString("contentTitle"));
            bean.setContentUrl(jsonObject.getString("contentUrl"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转UserAddrBean
    public static UserAddrBean string2UserAddrBean(JSONObject jsonObject) {
        UserAddrBean bean = new UserAddrBean();
        try {
            // uaid is read last, so an address without it still has every other field set before
            // the stack trace is printed.
            bean.setCityId(jsonObject.getInt("cityId"));
            bean.setAreaId(jsonObject.getInt("areaId"));
            bean.setName(jsonObject.getString("name"));
            bean.setPhone(jsonObject.getString("phone"));
            bean.setAddress(jsonObject.getString("address"));
            bean.setUaid(jsonObject.getInt("uaid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //String转UserAddrBean没有uaid
    public static UserAddrBean string2UserAddrBeanNouaid(JSONObject jsonObject) {
        // Same keys as string2UserAddrBean minus uaid, so JSON lacking uaid parses without an
        // exception and uaid is never set.
        UserAddrBean bean = new UserAddrBean();
        try {
            bean.setCityId(jsonObject.getInt("cityId"));
            bean.setAreaId(jsonObject.getInt("areaId"));
            bean.setName(jsonObject.getString("name"));
            bean.setPhone(jsonObject.getString("phone"));
            bean.setAddress(jsonObject.getString("address"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //String转UserBean
    public static UserBean string2UserBean(JSONObject jsonObject){
        UserBean bean = new UserBean();
        try {
            // phone, userId and userType come first, so a failure in money parsing still leaves
            // those three set.
            bean.setPhone(jsonObject.getString("phone"));
            bean.setUserId(jsonObject.getInt("userId"));
            bean.setUserType(jsonObject.getInt("userType"));
            String money = jsonObject.getString("money");
            // An empty money value, or a JSON null read back as the text "null", becomes 0.0;
            // anything else goes through Float.valueOf, so "12.5" gives 12.5f, and non-numeric
            // text throws and leaves password and every later field unset.
            if(money.equals("")||money.equals("null")){
                bean.setMoney(0.0f);
            }else{
                bean.setMoney(Float.valueOf(money));
            }
            bean.setPassword(jsonObject.getString("password"));
            bean.setName(jsonObject.getString("name"));
            // AddressEntity is stored as raw text and is not parsed into address beans.
            bean.setAddressEntity(jsonObject.getString("AddressEntity"));
            // These counters are read as ints, and a non-numeric one leaves it and those after it
            // unset.
            bean.setOrderChange(jsonObject.getInt("orderChange"));
            bean.setCountOrder(jsonObject.getInt("countOrder"));
            bean.setCountCoupon(jsonObject.getInt("countCoupon"));
            bean.setActivityChange(jsonObject.getInt("activityChange"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }

    //String转XpenseTrackerBean
    public static XpenseTrackerBean string2XpenseTrackerBean(JSONObject jsonObject) {
        XpenseTrackerBean bean = new XpenseTrackerBean();
        try {
            // All five expense fields, money amounts included, are kept as strings, so no numeric
            // check happens here.
            bean.setExpenseTime(jsonObject.getString("expenseTime"));
            bean.setExpenseMoney(jsonObject.getString("expenseMoney"));
            bean.setServiceFee(jsonObject.getString("serviceFee"));
            bean.setIngredientsFee(jsonObject.getString("ingredientsFee"));
            bean.setExpenseContent(jsonObject.getString("expenseContent"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //String转ContentBean
    public static ContentBean string2ContentBean(JSONObject jsonObject) {
        ContentBean bean = new ContentBean();
        try {
            // price stays text while number and limited must be integers.
            bean.setTitle(jsonObject.getString("title"));
            bean.setPrice(jsonObject.getString("price"));
            bean.setImgUrl(jsonObject.getString("imgUrl"));
            bean.setNumber(jsonObject.getInt("number"));
            bean.setLimited(jsonObject.getInt("limited"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //String转AdditionalBean
    public static AdditionalBean string2AdditionalBean(JSONObject jsonObject) {
        AdditionalBean bean = new AdditionalBean();
        // The list exists before the try but is only attached after the loop finishes, so a
        // failing element leaves contentBeans unset rather than partly filled.
        List<ContentBean> list = new ArrayList<>();
        try {
            bean.setTitle(jsonObject.getString("title"));
            // A missing ContentEntity makes opt return null and the length call throw, which
            // leaves the bean with only its title.
            JSONArray jsonArray = (JSONArray) jsonObject.opt("ContentEntity");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(string2ContentBean((JSONObject) jsonArray.get(i)));
            }
            bean.setContentBeans(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    //String转NoteBean
    public static NoteBean string2NoteBean(JSONObject jsonObject){
        NoteBean bean = new NoteBean();
        try {
            // A missing note key leaves the bean empty after the stack trace is printed.
            bean.setNote(jsonObject.getString("note"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return bean;
    }
}
