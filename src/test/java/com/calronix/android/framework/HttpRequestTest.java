/*
 * Exercises the HTTP request layer against the stub server, started once for the class. A
 * verification code is requested first and then read back from the server to log in. A request
 * with an unknown token is then expected back as a parsed result carrying code 401. Capture
 * records whichever callback fires. Its await idles through ServerSetup until one has fired, and
 * fails the test if it was the failure callback.
 */
package com.calronix.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.codelibrary.http.RequestError;
import com.calronix.android.codelibrary.http.result.BaseResult;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.result.UserLoginResult;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import march.android.goodchef.ServerSetup;
import stubs.server.StubServer;

/** The framework's HTTP layer (the cook tree's requests) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Shared by the test method, which reads from it the verification code it issued for a phone.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = ServerSetup.start();
    }

    /**
     * Holds the single answer to one request, either the parsed result or the error, whichever
     * callback sets first.
     */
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

        /**
         * Returns once either field is set. An error fails the assertion with its message as the
         * text, so a refusal has to arrive through onSuccess to pass.
         */
        T await() throws Exception {
            ServerSetup.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result != null || error != null;
                }
            });
            assertTrue(error == null ? "" : error.getMessage(), error == null);
            return result;
        }
    }

    @Test
    public void aRequestIsPostedAndParsedAndARefusalKeepsItsCode() throws Exception {
        String phone = "13911110001";
        Capture<BaseResult> code = new Capture<>();
        // The code must be issued before the login request, because the login parameters read it
        // back from the server.
        HttpRequest.request(ApiUrls.VERIFICATION_CODE, BaseResult.class, new RequestParams().put("phone", phone), code);
        assertTrue(code.await().isSuccess());
        Capture<UserLoginResult> login = new Capture<>();
        HttpRequest.request(ApiUrls.LOGIN, UserLoginResult.class,
                new RequestParams().put("phone", phone).put("code", server.verificationCode(phone)), login);
        assertTrue(login.await().isSuccess());
        assertTrue(login.result.getUserLoginData().getToken().length() > 0);

        Capture<BaseResult> refused = new Capture<>();
        // The 401 is read from the parsed body passed to onSuccess; if this reached onFailure,
        // await would fail instead.
        HttpRequest.request(ApiUrls.MY_BALANCE, BaseResult.class, new RequestParams().put("token", "nobody"), refused);
        assertEquals(401, refused.await().getCode());
    }
}
