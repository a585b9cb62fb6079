/*
 * Sends two ChefInterfaces requests straight to the local server and waits for their callbacks.
 * Capture records whichever of onSuccess or onFailure comes first, and await polls with
 * ServerSetup.idleUntil until one is set. The first test checks that the base-data answer is
 * parsed into cities, cuisines and a service phone. The second checks that a refused request still
 * comes back as a parsed result carrying the server's code and message.
 */
package march.android.goodchef;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import march.android.goodchef.api.ChefInterfaces;
import march.android.goodchef.resultbean.BaseQuestResult;
import march.android.http.RequestCallback;
import march.android.http.RequestError;
import march.android.utils.http.result.BaseResult;

/** The march HTTP layer: ChefInterfaces -> HRequest -> Volley -> stubs/server -> parsed beans. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /**
     * Its fields are written by the callback and read by await's condition; only one of the two is
     * expected to be set.
     */
    static class Capture<T extends BaseResult> extends RequestCallback<T> {
        T result;
        RequestError error;

        @Override
        protected void onSuccess(T result) {
            this.result = result;
        }

        @Override
        protected void onFailure(RequestError error) {
            this.error = error;
        }

        void await() throws Exception {
            ServerSetup.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Either outcome ends the wait. The tests then read result, so an onFailure
                    // shows up as a NullPointerException in the test.
                    return result != null || error != null;
                }
            });
        }
    }

    @Test
    public void baseQuestIsPostedAndParsed() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("cityId", "1");
        // An empty userId is sent for a request made with no user.
        params.put("userId", "");
        Capture<BaseQuestResult> callback = new Capture<>();
        ChefInterfaces.getBaseQuestInfo(params, callback);
        callback.await();
        assertTrue(callback.result.isSuccess());
        assertFalse(callback.result.getCityBeans().isEmpty());
        assertFalse(callback.result.getCuisineBeans().isEmpty());
        assertFalse(callback.result.getServicePhone().isEmpty());
    }

    @Test
    public void aRefusedRequestKeepsTheServerCode() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "123");
        // A three-digit phone is the input the server is expected to refuse.
        Capture<BaseResult> callback = new Capture<>();
        ChefInterfaces.getVerificationCode(params, callback);
        callback.await();
        // The refusal arrives through onSuccess with isSuccess false, not through onFailure; its
        // code differs from 200 and it carries a message.
        assertFalse(callback.result.isSuccess());
        assertTrue(callback.result.getCode() != 200);
        assertFalse(callback.result.getMessage().isEmpty());
    }
}
