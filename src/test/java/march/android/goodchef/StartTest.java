/*
 * Robolectric tests drive the app's start-up screens against the stub server, which @BeforeClass
 * starts before any test runs. Each test builds activities with Robolectric, runs the main looper
 * through ServerSetup.idleUntil until a network answer or a new activity shows up, then checks the
 * started intents, the application's data map, the stored preferences (GCSPUtils) or the views.
 * awaitStarted and loadBaseData are the two shared waits: one takes the next intent the
 * application started, the other runs the data screen until its requests have filled the data map.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obdavex.cook.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import march.android.goodchef.activity.AdvertiseActivity;
import march.android.goodchef.activity.AdvertiseWebActivity;
import march.android.goodchef.activity.BufferDataActivity;
import march.android.goodchef.activity.EntryActivity;
import march.android.goodchef.activity.GuideViewActivity;
import march.android.goodchef.activity.MainActivity;
import march.android.goodchef.activity.home.HomeAllCitiesActivity;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.utils.GCSPUtils;
import march.android.goodchef.utils.MarchAppUtils;
import march.android.storage.Preferences;

/** The program's start: guide, data screen, city list, advertisement, main screen and home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test in the class, so the goodchef.api.host property already points at the
     * stub server when the app's classes first read it.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    static GoodChefApplication app() {
        return (GoodChefApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call uses up one started
     * activity and a later call waits for the next one; it fails with an AssertionError after the
     * 15 second limit in idleUntil, or if the class differs.
     */
    static Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back out, since it may
        // only capture effectively final locals.
        final Intent[] next = new Intent[1];
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the data screen, as the start does, until BaseQuest has filled the data map. */
    static Map<String, Object> loadBaseData() throws Exception {
        // setup() takes the activity through create, start and resume, and that is where the data
        // requests go out.
        Robolectric.buildActivity(BufferDataActivity.class).setup();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only cityBeans is checked, so the other entries in the map are read after it has
                // appeared.
                return app().getDataMap().get("cityBeans") != null;
            }
        });
        return app().getDataMap();
    }

    @Test
    public void firstOpenShowsTheGuideAndItsLastPageLeadsOn() throws Exception {
        Robolectric.buildActivity(EntryActivity.class).setup();
        Intent guide = awaitStarted(GuideViewActivity.class);
        GuideViewActivity activity = Robolectric.buildActivity(GuideViewActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePages);
        // Jumps straight to the last guide page, which is where the button at R.id.button leads
        // on.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        activity.findViewById(R.id.button).performClick();
        awaitStarted(BufferDataActivity.class);
    }

    @Test
    public void laterOpensGoStraightToTheDataScreen() throws Exception {
        // Storing the installed version as the last one seen makes EntryActivity skip the guide.
        Preferences.setLastAppVersion(MarchAppUtils.getInstallAPKInfo(app(), null));
        Robolectric.buildActivity(EntryActivity.class).setup();
        awaitStarted(BufferDataActivity.class);
    }

    @Test
    public void baseQuestLoadsCitiesCuisinesAndThePhone() throws Exception {
        Map<String, Object> data = loadBaseData();
        assertFalse(((List<?>) data.get("cityBeans")).isEmpty());
        assertFalse(((List<?>) data.get("cuisineBeans")).isEmpty());
        assertFalse(((String) data.get("servicePhone")).isEmpty());
    }

    @Test
    public void withNoCityChosenTheCityListOpensAndAPickLeadsToTheMainScreen() throws Exception {
        loadBaseData();
        Intent cities = awaitStarted(HomeAllCitiesActivity.class);
        Activity activity = Robolectric.buildActivity(HomeAllCitiesActivity.class, cities).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Clicks position 1, and the next line reads the city from the same adapter position to
        // check that its name was stored under cityName.
        shadowOf(list).performItemClick(1);
        GCSPUtils sp = new GCSPUtils(app());
        String picked = ((CityBean) list.getAdapter().getItem(1)).getCityName();
        assertEquals(picked, sp.get("cityName", ""));
        assertTrue((Boolean) sp.get("chooseCity", false));
        awaitStarted(MainActivity.class);
    }

    @Test
    public void aStoredAdvertisementCountsDownItsPictureOpensTheAdPageAndBackingOutOpensNothing() throws Exception {
        GCSPUtils sp = new GCSPUtils(app());
        // start() hands back the server that is already running and only sets the host property
        // again; here it is used just for its base URL.
        sp.put("advertising", ServerSetup.start().baseUrl() + "/img/ad.png");
        sp.put("advertisingUrl", ServerSetup.start().baseUrl() + "/page/ad.html");
        Activity ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        // The pattern accepts 3 or 4 seconds left, so the test passes whichever count is showing
        // once setup finishes.
        assertTrue(((TextView) ad.findViewById(R.id.jump)).getText().toString().matches("跳过 [34]s"));
        // Five seconds of looper time is longer than the countdown, which should then open
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitStarted(MainActivity.class);

        ad = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
        ad.findViewById(R.id.imageView).performClick();
        Intent page = awaitStarted(AdvertiseWebActivity.class);
        assertEquals(sp.get("advertisingUrl", ""), page.getStringExtra(AdvertiseWebActivity.EXTRA_ADVERTISE_URL));

        // The activity is destroyed while its countdown is still running; after five more seconds
        // the assertNull checks that no activity was started.
        Robolectric.buildActivity(AdvertiseActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theMainScreenShowsFourTabsAndSwitches() throws Exception {
        loadBaseData();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        // Clicking from the last tab back to the first moves the pager on every click, so tab i
        // must leave page i showing.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void theHomeTabShowsTheCityBannersAndEntries() throws Exception {
        loadBaseData();
        // The city is stored before MainActivity is built, so the home tab's title reads it on
        // creation.
        new GCSPUtils(app()).put("cityName", "北京市");
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final android.widget.LinearLayout banners = (android.widget.LinearLayout) main.findViewById(R.id.layout);
        // The banner layout's first child only becomes a CustomViewPager once the banners have
        // loaded, so this waits for that.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getChildAt(0) instanceof march.android.widget.viewpager.CustomViewPager;
            }
        });
        TextView city = (TextView) main.findViewById(R.id.title).findViewById(R.id.left);
        assertEquals("北京市", city.getText().toString());
        TextView entry = (TextView) main.findViewById(R.id.appLayout).findViewById(R.id.textView);
        assertEquals(main.getString(R.string.f1_appoint), entry.getText().toString());
        assertNotNull(((ViewPager) banners.getChildAt(0)).getAdapter());
    }

    @Test
    public void withTheNetworkOffTheDataScreenSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; the toast is checked right away,
        // with no idling.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(BufferDataActivity.class).setup();
        assertEquals(app().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }
}
