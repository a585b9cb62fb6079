package march.android.goodchef.api;

import java.util.Map;

import march.android.listenner.OnHttpResultListener;
import march.android.utils.http.HttpUtils_2;
import march.android.utils.http.VolleryRequest;

public class GCInterfaces
{

    public static VolleryRequest<String> baseQuest(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/BaseQuest";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getVerificationCode(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetVerificationCode";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> userLogin(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/UserLogin";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getUserEntityByUserId(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetUserEntityByUserId";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> GetAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetAddr";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> addAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/AddAddr";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> updateAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/UpdateAddr";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> delAddr(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/DelAddr";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> userFeedback(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/UserFeedback";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> appointmentOrder(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/AppointmentOrder";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getChefList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetChefList";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> chefDetail(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/ChefDetail";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getMenu(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetMenu";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> favorChef(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/FavorChef";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> submitOrder(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/SubmitOrder";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> payOrder(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/PayOrder";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //GetOrderList
    public static VolleryRequest<String> getOrderList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetOrderList";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getOrderDetail(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetOrderDetail";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> chefComment(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/ChefComment";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //AddComment
    public static VolleryRequest<String> addComment(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/AddComment";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> memberCenter(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/MemberCenter";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> shareHaoChuShi(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/ShareHaoChuShi";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> myComment(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/MyComment";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> memberRecharge(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/MemberRecharge";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> memberSetPassword(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/MemberSetPassword";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getCouponlList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetCouponlList";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> bindCoupon(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/BindCoupon";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getActivityList(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetActivityList";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> getAreaEntiyByCityId(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetAreaEntiyByCityId";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    public static VolleryRequest<String> checkActivity(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/CheckActivity";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //OrderRePay
    public static VolleryRequest<String> orderRePay(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/OrderRePay";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //CheckUpdate
    public static VolleryRequest<String> checkUpdate(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/CheckUpdate";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }

    //GetAdvertising
    public static VolleryRequest<String> getAdvertising(Map<String, Object> paramsMap, OnHttpResultListener listenner)
    {
        String url = "http://testmanage.example/api/App300/GetAdvertising";
        return HttpUtils_2.getInstance().reqPostJsonObject(url, paramsMap, listenner);
    }
}
