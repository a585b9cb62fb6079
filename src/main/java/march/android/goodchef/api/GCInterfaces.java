/*
 * Wraps each server endpoint in a static helper. Each method pairs a hard-coded URL with the
 * caller's parameter map and listener, and passes them to the HttpUtils singleton's
 * reqPostJsonObject. It returns the VolleyRequest that call produces. All the URLs share one host
 * and the App300 path. The class keeps no state, so calls are independent and can be made in any
 * order. The outcome reaches the caller only through the listener, and nothing here checks which
 * keys the map holds.
 */
package march.android.goodchef.api;

import java.util.Map;

import march.android.listenner.OnHttpResultListener;
import march.android.utils.http.HttpUtils;
import march.android.utils.http.VolleyRequest;

/**
 * Holds only static methods, and every one follows the same two steps. Adding an endpoint means
 * copying a method and changing the last URL segment. Moving to another host means editing every
 * literal below, because the host is not held in one shared constant.
 */
public class GCInterfaces
{

    /**
     * Handles the BaseQuest endpoint. paramsMap is forwarded unchanged, so any validation or
     * defaulting of its keys must happen in the caller or in HttpUtils.
     */
    public static VolleyRequest<String> baseQuest(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/BaseQuest";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * Like every method here, it returns the request object as soon as it is built. Whatever the
     * server sends back reaches the caller only through listenner.
     */
    public static VolleyRequest<String> getVerificationCode(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetVerificationCode";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * Login takes the same path as the other calls and gets no special handling here. Whatever the
     * caller puts in paramsMap is sent exactly as given.
     */
    public static VolleyRequest<String> userLogin(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/UserLogin";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * The lookup key is whatever the caller places in paramsMap, since nothing here reads or adds
     * to the map.
     */
    public static VolleyRequest<String> getUserEntityByUserId(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetUserEntityByUserId";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * First of four address calls (GetAddr, AddAddr, UpdateAddr, DelAddr), each with its own
     * endpoint. Unlike its neighbours, this method name starts with a capital letter, so callers
     * must write GCInterfaces.GetAddr.
     */
    public static VolleyRequest<String> GetAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetAddr";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> addAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/AddAddr";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> updateAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/UpdateAddr";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> delAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/DelAddr";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> userFeedback(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/UserFeedback";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * AppointmentOrder and SubmitOrder are separate endpoints. Nothing in this class enforces an
     * order between them, so any required sequence is up to the callers.
     */
    public static VolleyRequest<String> appointmentOrder(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/AppointmentOrder";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * GetChefList, ChefDetail and the other list and detail calls share the same request shape.
     * Any paging or filter keys come only from paramsMap.
     */
    public static VolleyRequest<String> getChefList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetChefList";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> chefDetail(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/ChefDetail";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> getMenu(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetMenu";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> favorChef(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/FavorChef";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> submitOrder(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/SubmitOrder";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * PayOrder and OrderRePay further down are distinct endpoints with distinct URLs. Changing one
     * payment call does not carry over to the other.
     */
    public static VolleyRequest<String> payOrder(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/PayOrder";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //GetOrderList
    public static VolleyRequest<String> getOrderList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetOrderList";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> getOrderDetail(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetOrderDetail";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> chefComment(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/ChefComment";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //AddComment
    public static VolleyRequest<String> addComment(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/AddComment";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> memberCenter(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/MemberCenter";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> shareHaoChuShi(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/ShareHaoChuShi";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> myComment(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/MyComment";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> memberRecharge(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/MemberRecharge";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> memberSetPassword(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/MemberSetPassword";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * Both the method name and the endpoint segment are spelled with "Couponl". The URL literal
     * must keep that spelling to reach the same server path.
     */
    public static VolleyRequest<String> getCouponlList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetCouponlList";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> bindCoupon(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/BindCoupon";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> getActivityList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetActivityList";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    /**
     * The endpoint segment is spelled GetAreaEntiyByCityId. Renaming the method does not require
     * touching the literal, but editing the literal changes which server path is called.
     */
    public static VolleyRequest<String> getAreaEntiyByCityId(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/GetAreaEntiyByCityId";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleyRequest<String> checkActivity(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/CheckActivity";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //OrderRePay
    public static VolleyRequest<String> orderRePay(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "https://testmanage.example/api/App300/OrderRePay";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //CheckUpdate
    public static VolleyRequest<String> checkUpdate(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        // Each call builds a new request, so repeated update checks create a new request every
        // time. Nothing here caches results or drops duplicate calls.
        String url = "https://testmanage.example/api/App300/CheckUpdate";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //GetAdvertising
    public static VolleyRequest<String> getAdvertising(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        // Like the rest, this URL is a local literal rebuilt on every call, so the host string
        // appears once per method.
        String url = "https://testmanage.example/api/App300/GetAdvertising";
        return HttpUtils.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }
}
