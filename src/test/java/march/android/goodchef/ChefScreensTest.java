package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obdavex.cook.R;

import march.android.activity.MarchImageViewPagerActivity;
import march.android.goodchef.activity.BufferDataActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.chef.ChefAllComemntActivity;
import march.android.goodchef.activity.chef.ChefDetailActivity;
import march.android.goodchef.activity.chef.ChefMenuActivity;
import march.android.goodchef.activity.home.HomeAppointActivity;
import march.android.goodchef.activity.mine.MineLoginActivity;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.fragment.ChefFragment;
import march.android.goodchef.servicebean.UserBean;

/** The chef tab, a chef's detail, all comments, the photo viewer and the chef's menu. */
@RunWith(RobolectricTestRunner.class)
public class ChefScreensTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    private GoodChefApplication app;
    private MainActivity main;

    /** The start: BufferDataActivity loads the base data (cities, cuisines, ...) into the data map. */
    @Before
    public void startData() throws Exception {
        app = (GoodChefApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BufferDataActivity.class).setup();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getDataMap().get("businessPhone") != null;
            }
        });
    }

    /** What the login screen stores for a logged-in user. */
    private void login(int userId, String phone) {
        UserBean user = new UserBean();
        user.setUserId(userId);
        user.setPhone(phone);
        new UserService(app).isFirstLogin(user);
        app.getDataMap().put("userBean", user);
    }

    /** MainActivity with the chef tab chosen; returns the tab's view once its list has loaded. */
    private View chefTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        View root = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChefFragment) {
                root = f.getView();
            }
        }
        final ListView list = (ListView) root.findViewById(R.id.listView);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        settle();
        return root;
    }

    /** The texts one view of each row of the list shows. */
    private static List<String> texts(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View text = adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> names(View screen) {
        return texts((ListView) screen.findViewById(R.id.listView), R.id.chef_name);
    }

    /** Runs the main looper, its clock included, long enough for posted work and answers. */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A finger drag over the view: dy > 0 pulls down, dy < 0 pulls up. */
    private static void drag(View view, float dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + dy, 0));
        settle();
    }

    /** Scrolls the list to its end and pulls up there. */
    private static void pullUp(View screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        settle();
        drag(screen.findViewById(R.id.refreshLayout), -600);
    }

    /** Scrolls the list to its top and pulls down there. */
    private static void pullDown(View screen) throws Exception {
        ((ListView) screen.findViewById(R.id.listView)).setSelection(0);
        settle();
        drag(screen.findViewById(R.id.refreshLayout), 600);
    }

    /** Picks the row of the drop-down list that shows the text. */
    private static void pick(PopupWindow popup, String text) throws Exception {
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
        int at = texts(list, R.id.show).indexOf(text);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        settle();
    }

    private static PopupWindow latestPopup() {
        return ShadowApplication.getInstance().getLatestPopupWindow();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Taps the chef's row in the chef tab and opens the detail screen the tap starts. */
    private ChefDetailActivity openChef(View tab, String name) throws Exception {
        ListView list = (ListView) tab.findViewById(R.id.listView);
        int at = names(tab).indexOf(name);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return start(ChefDetailActivity.class, nextStarted());
    }

    @Test
    public void chefTabListsTheCityPagesAndReloads() throws Exception {
        View tab = chefTab();
        assertEquals(4, names(tab).size());
        assertTrue(names(tab).contains("张大勇"));
        assertFalse(names(tab).contains("刘德明")); // a Beijing chef

        pullUp(tab);
        assertEquals(5, names(tab).size());
        assertTrue(names(tab).contains("赵春生"));

        pullDown(tab);
        assertEquals(4, names(tab).size());
        assertEquals(View.GONE, tab.findViewById(R.id.no_data).getVisibility());
    }
}
