/*
 * Static wrappers, one per server endpoint. Each builds its URL as GCApi.BASE_API plus an endpoint
 * name from GCApi. It then hands that URL to HRequest.doPost along with the class the reply is
 * parsed into, null as the third argument, the parameter map and the caller's callback. Callers
 * build the map themselves, except in checkUpdate and getPlusFoodList, which fill it from their
 * own arguments. Nothing is stored between calls; replies reach the caller only through the
 * callback.
 */
package march.android.goodchef.api;

import java.util.HashMap;
import java.util.Map;

import march.android.goodchef.bean.AppUpdateBean;
import march.android.goodchef.bean.BindCouponBean;
import march.android.goodchef.bean.ChefDetailBean;
import march.android.goodchef.bean.MemberCenterBean;
import march.android.goodchef.bean.OrderRePayBean;
import march.android.goodchef.bean.PayOrderBean;
import march.android.goodchef.bean.PlusGoodEntityResult;
import march.android.goodchef.bean.SubmitOrderBean;
import march.android.goodchef.bean.SubmitOrderSimpleEntity;
import march.android.goodchef.net.RequestUiLoadingCallback;
import march.android.goodchef.resultbean.ActivityResult;
import march.android.goodchef.resultbean.AddPlusFoodResult;
import march.android.goodchef.resultbean.AddressResult;
import march.android.goodchef.resultbean.AllCommentResult;
import march.android.goodchef.resultbean.AllCouponResult;
import march.android.goodchef.resultbean.AllOrderResult;
import march.android.goodchef.resultbean.AppointmentOrderBean;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.goodchef.resultbean.ChefListResult;
import march.android.goodchef.resultbean.ChefMenuResult;
import march.android.goodchef.resultbean.CommentResult;
import march.android.goodchef.resultbean.OrderDetailResult;
import march.android.goodchef.resultbean.RechargeResult;
import march.android.goodchef.resultbean.SingleAddressResult;
import march.android.goodchef.resultbean.UpdateUserResult;
import march.android.http.HRequest;
import march.android.http.RequestCallback;
import march.android.utils.http.result.BaseResult;

/**
 * No fields and only static methods, so nothing here is shared between requests and no instance is
 * needed.
 */
public class ChefInterfaces {
    //---------------获取基础信息
    public static void getBaseQuestInfo(Map<String, Object> params, RequestCallback<BaseQuestResult> requestCallback) {
        // URL building is plain concatenation: BASE_API already ends with a slash, so this gives
        // the host followed by /api/App300/BaseQuest.
        String url = GCApi.BASE_API + GCApi.BASE_QUEST;

        // The caller's map is sent unchanged; no method here adds, checks or copies keys except
        // checkUpdate and getPlusFoodList, so key names must match what the endpoint expects.
        HRequest.doPost(url, BaseQuestResult.class, null, params, requestCallback);
    }
    //---------------用户信息
    public static void updateUserInfo(Map<String, Object> params, RequestCallback<UpdateUserResult> callback) {
        // The reply is parsed as UpdateUserResult, the same class userLogin uses, so both replies
        // can be handled with one type.
        String url = GCApi.BASE_API + GCApi.GET_USER_ENTITY_BYUSER_ID;

        HRequest.doPost(url, UpdateUserResult.class, null, params, callback);
    }

    //---------------预约订单
    public static void appointmentOrder(Map<String, Object> params, RequestCallback<AppointmentOrderBean> callback) {
        String url = GCApi.BASE_API + GCApi.APPOINTMENT_ORDER;

        HRequest.doPost(url, AppointmentOrderBean.class, null, params, callback);
    }

    //--------------获取厨师列表
    public static void getChefList(Map<String, Object> params, RequestCallback<ChefListResult> callback) {
        String url = GCApi.BASE_API + GCApi.GET_CHEF_LIST;

        HRequest.doPost(url, ChefListResult.class, null, params, callback);
    }

    //--------------提交订单
    public static void submitOrder(Map<String, Object> params, RequestUiLoadingCallback<SubmitOrderBean> callback) {
        // submitOrder posts to SubmitOrder and parses SubmitOrderBean; submitOrderSimple posts to
        // SubmitOrder2 and parses SubmitOrderSimpleEntity, so picking one picks both endpoint and
        // reply type.
        String url = GCApi.BASE_API + GCApi.SUBMIT_ORDER;

        HRequest.doPost(url, SubmitOrderBean.class, null, params, callback);
    }
    public static void submitOrderSimple(Map<String, Object> params, RequestUiLoadingCallback<SubmitOrderSimpleEntity> callback) {
        String url = GCApi.BASE_API + GCApi.SUBMIT_ORDER2;

        HRequest.doPost(url, SubmitOrderSimpleEntity.class, null, params, callback);
        }

    //--------------获取验证码
    public static void getVerificationCode(Map<String, Object> params, RequestCallback<BaseResult> callback) {
        // The reply is parsed into the generic BaseResult, as it is for favorChef, updateAddr,
        // delUserAddress, userFeedback, shareHaoChuShi, memberSetPassword and checkActivity.
        String url = GCApi.BASE_API + GCApi.GET_VERIFICATION_CODE;

        HRequest.doPost(url, BaseResult.class, null, params, callback);
    }

    //--------------登陆
    public static void userLogin(Map<String, Object> params, RequestCallback<UpdateUserResult> callback) {
        String url = GCApi.BASE_API + GCApi.USER_LOGIN;

        HRequest.doPost(url, UpdateUserResult.class, null, params, callback);
    }

    //--------------充值
    public static void memberRecharge(Map<String, Object> params, RequestUiLoadingCallback<RechargeResult> callback) {
        String url = GCApi.BASE_API + GCApi.MEMBE_RRECHARGE;

        HRequest.doPost(url, RechargeResult.class, null, params, callback);
    }

    //--------------厨师详细信息
    public static void chefDetail(Map<String, Object> paramsMap, RequestUiLoadingCallback<ChefDetailBean> callback) {
        // Takes a RequestUiLoadingCallback, as submitOrder, memberRecharge, the address calls,
        // userFeedback, both pay calls, getOrderDetail, memberSetPassword, the coupon calls and
        // orderRepay do; the rest take a plain RequestCallback.
        String url = GCApi.BASE_API + GCApi.CHEF_DETAIL;

        HRequest.doPost(url, ChefDetailBean.class, null, paramsMap, callback);
    }

    //-------------收藏大厨
    public static void favorChef(Map<String, Object> paramsMap, RequestCallback<BaseResult> callback) {
        String url = GCApi.BASE_API + GCApi.FAVOR_CHEF;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, callback);
    }

    //-------------获取地址
    public static void getAddress(Map<String, Object> paramsMap, RequestUiLoadingCallback<AddressResult> callback) {
        // getAddress parses the address list into AddressResult, addUserAddress gets a single
        // address back as SingleAddressResult, and updateAddr and delUserAddress get only
        // BaseResult.
        String url = GCApi.BASE_API + GCApi.GET_ADDR;

        HRequest.doPost(url, AddressResult.class, null, paramsMap, callback);
    }

    //------------添加地址
    public static void addUserAddress(Map<String, Object> paramsMap, RequestUiLoadingCallback<SingleAddressResult> callback) {
        String url = GCApi.BASE_API + GCApi.ADD_ADDR;

        HRequest.doPost(url, SingleAddressResult.class, null, paramsMap, callback);
    }

    //------------修改地址
    public static void updateAddr(Map<String, Object> paramsMap, RequestUiLoadingCallback<BaseResult> callback) {
        String url = GCApi.BASE_API + GCApi.UPDATE_ADDR;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, callback);
    }

    //------------删除地址
    public static void delUserAddress(Map<String, Object> paramsMap, RequestUiLoadingCallback<BaseResult> callback) {
        String url = GCApi.BASE_API + GCApi.DEL_ADDR;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, callback);
    }

    //-------------用户反馈
    public static void userFeedback(Map<String, Object> paramsMap, RequestUiLoadingCallback<BaseResult> callback) {
        String url = GCApi.BASE_API + GCApi.USER_FEEDBACK;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, callback);
    }

    //------------获取厨师方案列表
    public static void getChefMenuList(Map<String, Object> paramsMap, RequestCallback<ChefMenuResult> callback) {
        // Posts to the GetMenu name and parses ChefMenuResult.
        String url = GCApi.BASE_API + GCApi.GET_MENU;

        HRequest.doPost(url, ChefMenuResult.class, null, paramsMap, callback);
    }

    //--------------支付订单
    public static void payOrder(Map<String, Object> paramsMap, RequestUiLoadingCallback<PayOrderBean> callback) {
        // payOrder and payOrderNew both parse PayOrderBean but post to PayOrder and PayOrder2, so
        // the method a screen calls decides which endpoint is hit.
        String url = GCApi.BASE_API + GCApi.PAY_ORDER;

        HRequest.doPost(url, PayOrderBean.class, null, paramsMap, callback);
    }

    //--------------支付订单
    public static void payOrderNew(Map<String, Object> paramsMap, RequestUiLoadingCallback<PayOrderBean> callback) {
        String url = GCApi.BASE_API + GCApi.PAY_ORDER2;

        HRequest.doPost(url, PayOrderBean.class, null, paramsMap, callback);
    }

    //-------------所有订单
    public static void getOrderList(Map<String, Object> paramsMap, RequestCallback<AllOrderResult> callback) {
        // getOrderList and getOrderList2 differ only in the endpoint name, GetOrderList versus
        // GetOrderList2; both parse AllOrderResult.
        String url = GCApi.BASE_API + GCApi.GET_ORDER_LIST;

        HRequest.doPost(url, AllOrderResult.class, null, paramsMap, callback);
    }

    //-------------所有订单
    public static void getOrderList2(Map<String, Object> paramsMap, RequestCallback<AllOrderResult> callback) {
        String url = GCApi.BASE_API + GCApi.GET_ORDER_LIST2;

        HRequest.doPost(url, AllOrderResult.class, null, paramsMap, callback);
    }

    //------------订单详情
    public static void getOrderDetail(Map<String, Object> paramsMap, RequestUiLoadingCallback<OrderDetailResult> callback) {
        // Posts to GetOrderDetail2, the numbered name, although the method name carries no number.
        String url = GCApi.BASE_API + GCApi.GET_ORDER_DETAIL2;

        HRequest.doPost(url, OrderDetailResult.class, null, paramsMap, callback);
    }

    //------------大厨评论
    public static void getChefComment(Map<String, Object> paramsMap, RequestCallback<CommentResult> callback) {
        // Parses CommentResult; getMyComment posts to MyComment and parses the separate
        // AllCommentResult type.
        String url = GCApi.BASE_API + GCApi.CHEF_COMMENT;

        HRequest.doPost(url, CommentResult.class, null, paramsMap, callback);
    }

    //-----------会员中心信息
    public static void memberCenter(Map<String, Object> paramsMap, RequestCallback<MemberCenterBean> callback) {
        String url = GCApi.BASE_API + GCApi.MEMBER_CENTER;

        HRequest.doPost(url, MemberCenterBean.class, null, paramsMap, callback);
    }

    //----------分享好厨师
    public static void shareHaoChuShi(Map<String, Object> paramsMap, RequestCallback<BaseResult> callback) {
        String url = GCApi.BASE_API + GCApi.SHARE_HAO_CHU_SHI;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, callback);
    }

    //------------我的评论
    public static void getMyComment(Map<String, Object> paramsMap, RequestCallback<AllCommentResult> callback) {
        String url = GCApi.BASE_API + GCApi.MY_COMMENT;

        HRequest.doPost(url, AllCommentResult.class, null, paramsMap, callback);
    }

    //-----------设置密码
    public static void memberSetPassword(Map<String, Object> paramsMap, RequestUiLoadingCallback<BaseResult> callback) {
        String url = GCApi.BASE_API + GCApi.MEMBE_RSET_PASSWORD;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, callback);
    }

    //------------我的优惠券
    public static void getCouponList(Map<String, Object> paramsMap, RequestUiLoadingCallback<AllCouponResult> callback) {
        // Parses the coupon list as AllCouponResult; bindCoupon gets its reply as BindCouponBean.
        String url = GCApi.BASE_API + GCApi.GET_COUPONL_LIST;

        HRequest.doPost(url, AllCouponResult.class, null, paramsMap, callback);
    }

    //----------绑定优惠券
    public static void bindCoupon(Map<String, Object> paramsMap, RequestUiLoadingCallback<BindCouponBean> callback) {
        String url = GCApi.BASE_API + GCApi.BIND_COUPON;

        HRequest.doPost(url, BindCouponBean.class, null, paramsMap, callback);
    }

    //--------------订单支付
    public static void orderRepay(Map<String, Object> paramsMap, RequestUiLoadingCallback<OrderRePayBean> callback) {
        // Posts to the OrderRePay2 name, not OrderRePay, and parses OrderRePayBean.
        String url = GCApi.BASE_API + GCApi.Order_Re_Pay2;

        HRequest.doPost(url, OrderRePayBean.class, null, paramsMap, callback);
    }

    /**
     * 检查更新
     *
     * @param currentVersion
     */
    public static void checkUpdate(String currentVersion, RequestCallback<AppUpdateBean> callback) {
        // The map is built here: appVersion carries the caller's version string and source is
        // always "android", so callers pass only the version.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appVersion", currentVersion);
        paramsMap.put("source", "android");// 平台标识

        String url = GCApi.BASE_API + GCApi.CHECK_UPDATE;

        HRequest.doPost(url, AppUpdateBean.class, null, paramsMap, callback);
    }

    /**
     * 获取活动列表
     */
    public static void getActivityList(Map<String, Object> paramsMap, RequestCallback<ActivityResult> callback) {
        // Parses ActivityResult; checkActivity posts to CheckActivity with the caller's map and
        // gets only BaseResult back.
        String url = GCApi.BASE_API + GCApi.GET_ACTIVITY_LIST;

        HRequest.doPost(url, ActivityResult.class, null, paramsMap, callback);
    }

    /**
     * 检测活动
     */
    public static void checkActivity(Map<String, Object> paramsMap, RequestCallback<BaseResult> checkCallback) {
        String url = GCApi.BASE_API + GCApi.CHECK_ACTIVITY;

        HRequest.doPost(url, BaseResult.class, null, paramsMap, checkCallback);
    }

    public static void getPlusFoodList(String categoryId, RequestCallback<PlusGoodEntityResult> callback) {
        String url = GCApi.BASE_API + GCApi.GET_PLUSFOODLIST;
        // Sends a single categoryId key; HashMap accepts a null categoryId, which is then passed
        // on to doPost as is.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("categoryId", categoryId);
        HRequest.doPost(url, PlusGoodEntityResult.class, null, paramsMap, callback);
    }
    /**
     * Posts the caller's map to AddPlusForVip and parses the reply as AddPlusFoodResult.
     */
    public static void addPlusForVip(Map<String,Object> paramsMap,RequestCallback<AddPlusFoodResult> callback){
        String url = GCApi.BASE_API+GCApi.ADD_PLUSFORVIP;
        HRequest.doPost(url,AddPlusFoodResult.class,null,paramsMap,callback);
    }
}
