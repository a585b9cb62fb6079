package com.calronix.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.calronix.android.thirdparty.widget.pullrefresh.PullToRefreshBase;
import com.obdavex.cook.activity.MyBalanceActivity;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.UserLoginResult;
import com.obdavex.cook.session.UserSession;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import march.android.goodchef.ServerSetup;
import stubs.server.StubServer;

/** The framework's HTTP layer and its paged list loading, through the balance records screen. */
@RunWith(RobolectricTestRunner.class)
public class PagedLoadingTest {

    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = ServerSetup.start();
    }

    static class Capture<T extends BaseResult> extends RequestCallback<T> {
        T result;
        RequestError error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onFailure(RequestError error) {
            this.error = error;
        }

        T await() throws Exception {
            ServerSetup.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result != null || error != null;
                }
            });
            return result;
        }
    }

    /** The recharge order the server makes; the test confirms it as the payment provider would. */
    public static class Recharge extends BaseResult {
        Order data;

        static class Order {
            String orderId;
        }
    }

    /** Logs a new user in through HttpRequest, as the login screen does, and keeps the token. */
    private static String login(String phone) throws Exception {
        Capture<BaseResult> code = new Capture<>();
        HttpRequest.request(ApiUrls.VERIFICATION_CODE, BaseResult.class, new RequestParams().put("phone", phone), code);
        assertTrue(code.await().isSuccess());
        Capture<UserLoginResult> login = new Capture<>();
        HttpRequest.request(ApiUrls.LOGIN, UserLoginResult.class,
                new RequestParams().put("phone", phone).put("code", server.verificationCode(phone)), login);
        assertTrue(login.await().isSuccess());
        return login.result.getUserLoginData().getToken();
    }

    @Test
    public void aRequestThroughHttpRequestIsParsedAndARefusalKeepsItsCode() throws Exception {
        String token = login("13911110001");
        assertTrue(token.length() > 0);
        Capture<BaseResult> refused = new Capture<>();
        HttpRequest.request(ApiUrls.MY_BALANCE, BaseResult.class, new RequestParams().put("token", "nobody"), refused);
        assertEquals(401, refused.await().getCode());
    }

    @Test
    public void theListLoadsPageByPageAndAPullDownStartsAgain() throws Exception {
        String token = login("13911110002");
        UserSession.setToken(token);
        for (int i = 0; i < 11; i++) {
            Capture<Recharge> order = new Capture<>();
            HttpRequest.request(ApiUrls.RECHARGE_SUBMIT, Recharge.class,
                    new RequestParams().put("token", token).put("index", 0).put("payType", 0), order);
            assertTrue(server.confirmPayment(null, order.await().data.orderId));
        }
        Activity activity = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
        final ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        awaitRows(list, 10);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(find(activity.getWindow().getDecorView(), PullToRefreshBase.class), false);
        awaitRows(list, 11);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(find(activity.getWindow().getDecorView(), PullToRefreshBase.class), true);
        awaitRows(list, 10);
    }

    private static void awaitRows(final ListView list, final int rows) throws Exception {
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** A drag past the refresh distance: up from the bottom loads more, down from the top reloads. */
    private static void pull(PullToRefreshBase<?> view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float from = 600, to = down ? 1400 : -200;
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, from + (down ? 60 : -60), 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
