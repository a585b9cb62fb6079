/*
 * Robolectric tests cover the cook start screens against the test server. The loading screen
 * fetches the app config and an advertising URL, then opens the advertisement screen. When
 * LoadingPresenter has downloaded the advertisement picture, that screen shows it with a countdown
 * before opening the kitchen; otherwise it opens the kitchen at once, and a tap on the picture
 * opens the advertisement page. Other tests cover the kitchen's three tabs switched by EventBus
 * messages, the guide's entry button and the city selector saving its pick. Results are shared
 * through static state: ResultChecker.AppConfigHolder, UserSession and the picture
 * LoadingPresenter holds.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import com.calronix.android.framework.base.web.HDefaultWebActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.AdvertiseActivity;
import com.obdavex.cook.activity.ChefKitchenActivity;
import com.obdavex.cook.activity.CitySelectorActivity;
import com.obdavex.cook.activity.GuideActivity;
import com.obdavex.cook.activity.LoadingActivity;
import com.obdavex.cook.activity.MyActivity;
import com.obdavex.cook.eventmessages.SwitchTabMessage;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.mvp.presenter.LoadingPresenter;
import com.obdavex.cook.session.UserSession;

import de.greenrobot.event.EventBus;
import march.android.goodchef.activity.MainActivity;

/** The cook start: loading screen, the kitchen tabs, the guide and the city selector. */
@RunWith(RobolectricTestRunner.class)
public class CookStartScreensTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /**
     * The view with this id must be a TextView; its text is returned as a String.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingShowsNameAndVersionLoadsConfigAndOpensAdvertisement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class)).setup().get();
        assertEquals(app.getString(R.string.app_name), text(loading, R.id.appNameTextView));
        // "1.0" is the version name the loading screen shows for this build.
        assertEquals("1.0", text(loading, R.id.appVersionTextView));
        // Both the config holder and the advertising URL are filled from server answers, so the
        // test waits for both before reading either.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResultChecker.AppConfigHolder != null && !UserSession.getAdvertisingUrl().isEmpty();
            }
        });
        assertFalse(ResultChecker.AppConfigHolder.getData().getCities().isEmpty());
        // the seed holds an advertisement: it is shown instead of the kitchen screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The start is read from the application's shadow, which records the advertisement
        // screen's intent started by the loading screen.
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("advertisingUrl").endsWith("/page/ad"));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void theCachedAdvertisementShowsItsPictureCountsDownAndOpensTheKitchen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Constructing the presenter with a null view starts the picture download, and waiting for
        // getAdvertiseBitmap ensures the screen below finds a picture.
        final LoadingPresenter presenter = new LoadingPresenter(app, null);
        ServerSetup.idleUntil(() -> presenter.getAdvertiseBitmap() != null);
        Intent intent = new Intent(app, AdvertiseActivity.class).putExtra("advertisingUrl", UserSession.getAdvertisingUrl());
        AdvertiseActivity ad = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
        // the seed's launch picture, sized 9:16 for the phone
        Bitmap picture = ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Cross-multiplying checks the 9:16 ratio without integer division; 1080 by 1920 gives
        // 17280 on both sides.
        assertEquals(picture.getWidth() * 16, picture.getHeight() * 9);
        // Both 3 and 4 are accepted, because the countdown may already have ticked once during
        // setup.
        assertTrue(text(ad, R.id.jump).matches("跳过 [34]s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the countdown reads 1 or 2 and nothing has been started yet.
        assertTrue(text(ad, R.id.jump).matches("跳过 [12]s"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Three more seconds, five in all, let the countdown run out and the kitchen open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ChefKitchenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theAdvertisementWithoutPictureOrSkippedOpensTheKitchenAndATapOpensTheAdPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AdvertiseActivity.class).putExtra("advertisingUrl", ServerSetup.start().baseUrl() + "/page/ad");
        AdvertiseActivity none = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
        // Here the screen opens the kitchen during setup and finishes; this is checked before the
        // presenter below loads a picture.
        assertEquals(ChefKitchenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(none.isFinishing());
        final LoadingPresenter presenter = new LoadingPresenter(app, null);
        ServerSetup.idleUntil(() -> presenter.getAdvertiseBitmap() != null);
        AdvertiseActivity skipped = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
        // The skip button opens the kitchen straight away, without waiting for the countdown.
        skipped.findViewById(R.id.jump).performClick();
        assertEquals(ChefKitchenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AdvertiseActivity tapped = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
        tapped.findViewById(R.id.imageView).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HDefaultWebActivity.class.getName(), page.getComponent().getClassName());
        // The whole extras text is searched, so the check does not depend on the key the URL is
        // stored under.
        assertTrue(page.getExtras().toString().contains(ServerSetup.start().baseUrl() + "/page/ad"));
        // After five more seconds nothing else has started, so neither the skip nor the tap leaves
        // a countdown that later opens the kitchen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void kitchenShowsThreeTabsAndSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        ChefKitchenActivity kitchen = Robolectric.buildActivity(ChefKitchenActivity.class, new Intent(app, ChefKitchenActivity.class)).setup().get();
        // The TabHost's shadow exposes each tab spec by tag, including its indicator view and
        // content intent.
        ShadowTabHost host = shadowOf((TabHost) kitchen.findViewById(R.id.tabhost));
        // Tags and string ids are paired by index, in the order the tabs are expected to appear.
        String[] tags = {"onsite", "order", "my"};
        int[] names = {R.string.tab_stove_chef_visit, R.string.tab_stove_order, R.string.tab_stove_my};
        for (int i = 0; i < 3; i++) {
            View indicator = shadowOf(host.getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(app.getString(names[i]), ((TextView) indicator.findViewById(R.id.textview_chef_stove_tab)).getText().toString());
        }
        // The "my" tab's content is an intent for MyActivity rather than a view.
        assertEquals(MyActivity.class.getName(), shadowOf(host.getSpecByTag("my")).getContentAsIntent().getComponent().getClassName());
        assertEquals("onsite", host.getCurrentTabSpec().getTag());
        // Each check follows its post directly, so the subscriber switches the tab during the post
        // call, and "onsite" is the starting tab.
        EventBus.getDefault().post(new SwitchTabMessage("my"));
        assertEquals("my", host.getCurrentTabSpec().getTag());
        EventBus.getDefault().post(new SwitchTabMessage("order"));
        assertEquals("order", host.getCurrentTabSpec().getTag());
    }

    @Test
    public void guideLeadsToKitchen() {
        Application app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Jumping to page 2 without animation and then idling lets the pager lay out that page.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View entry = null;
        // The pager may keep several pages as children; the entry button that is visible is the
        // one clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.guideEntryButton);
            if (b.getVisibility() == View.VISIBLE) entry = b;
        }
        entry.performClick();
        assertEquals(ChefKitchenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void citySelectorListsCitiesAndStoresThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CitySelectorActivity selector = Robolectric.buildActivity(CitySelectorActivity.class, new Intent(app, CitySelectorActivity.class)).setup().get();
        final ListView list = (ListView) selector.findViewById(R.id.listview_hot_city);
        // The hot-city list fills only after the server answers, so the test waits for at least
        // one row.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        shadowOf(list).populateItems();
        // The last row is picked, and its shown name is read before the click.
        int last = list.getAdapter().getCount() - 1;
        String name = ((TextView) list.getChildAt(last).findViewById(R.id.show)).getText().toString();
        shadowOf(list).performItemClick(last);
        // The pick is saved as "cityName" in UserSession's preferences together with a non-empty
        // city id, and MainActivity is then started.
        assertEquals(name, UserSession.getPreferences().getString("cityName", ""));
        assertFalse(UserSession.getCityId().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
