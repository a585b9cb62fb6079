package march.android.goodchef;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obdavex.cook.activity.OnSiteOrderDetailsActivity;
import com.obdavex.cook.session.UserSession;

/** The on-site order screens of the cook tree, each started by its intent as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class OnsiteOrderScreensTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    @Test
    public void orderDetailsShowTheOrderAndItsState() throws Exception {
        UserSession.setToken("COOK-TOKEN-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnSiteOrderDetailsActivity.class);
        intent.putExtra("orderId", "SM100002");
        Activity a = Robolectric.buildActivity(OnSiteOrderDetailsActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        ServerSetup.idleUntil(() -> OnsiteChefScreensTest.texts(root).contains("SM100002"));
        List<String> shown = OnsiteChefScreensTest.texts(root);
        assertTrue(shown.contains("服务厨师：刘德胜"));
        assertTrue(shown.contains("¥238"));
        assertTrue(shown.contains("已付款"));
    }
}
