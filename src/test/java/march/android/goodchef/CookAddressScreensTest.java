/*
 * Exercises the cook app's address screens under Robolectric against ServerSetup's server:
 * listing, adding, editing, deleting, picking an address for an order, and switching to a located
 * or searched place. Server state is prepared and checked directly with post, which sends
 * form-encoded requests to the cook API outside the app. The screens themselves are driven by text
 * entry and clicks, and awaited with idle. Tests that change addresses first create a user with
 * their own phone through newUser, so their counts stay their own. The read-only tests use the
 * fixed user 1 token and expect its addresses a1 and a2. ShanghaiGeocoder stands in for Android's
 * Geocoder in the switching tests, and Picks gathers what SwitchAddressActivity posts on the
 * EventBus.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.AddToAddressActivity;
import com.obdavex.cook.activity.MyAddressActivity;
import com.obdavex.cook.activity.MyAvailableAddressActivity;
import com.obdavex.cook.activity.SelectAddressActivity;
import com.obdavex.cook.activity.SwitchAddressActivity;
import com.obdavex.cook.eventmessages.AddressMessage;
import com.obdavex.cook.http.result.data.Address;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.session.UserSession;

/** The cook address screens: list, add, edit, delete, select, availability and switching. */
@RunWith(RobolectricTestRunner.class)
public class CookAddressScreensTest {

    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /** A new cook user logged in by code on the server; its token. */
    static String newUser(String phone) throws Exception {
        // The code request makes the server record a code, which is then read from the server
        // object instead of from any reply.
        post("user/verificationCode", "phone=" + phone);
        String code = ServerSetup.start().verificationCode(phone);
        // The token is taken from data.token in the login reply.
        return post("user/login", "phone=" + phone + "&code=" + code).getJSONObject("data").getString("token");
    }

    /**
     * Posts form to /api/cook/<path> on the server's base URL and parses the body as JSON. The
     * form is sent as given, so values must already be encoded. For a status of 400 or more it
     * reads the error stream, since HttpURLConnection's getInputStream throws then, so a refused
     * call still returns the server's JSON.
     */
    static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ServerSetup.start().baseUrl() + "/api/cook/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Callers run Chinese field values through this before joining them into a form string for
     * post.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Logs the session in with the token and loads the server config as the app's start does. */
    static void login(String token) throws Exception {
        UserSession.setToken(token);
        ResultChecker.initApi(RuntimeEnvironment.getApplication());
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResultChecker.AppConfigHolder != null;
            }
        });
    }

    static void idle(Callable<Boolean> done) throws Exception {
        ServerSetup.idleUntil(done);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /**
     * Depth-first walk that collects the text of each visible TextView; only a view's own
     * visibility is checked, so a visible TextView inside a hidden parent is still collected.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * assertNotNull with the text as its message reports which button was missing from the latest
     * dialog.
     */
    static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = ServerSetup.find(d.getWindow().getDecorView(), text);
        assertNotNull(text, b);
        b.performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview_my_address);
    }

    /**
     * Measures and lays the list out at a fixed 1080 by 4000, then has the adapter build every row
     * fresh with no view to reuse. It gathers the visible texts of all rows, including rows that
     * would be off screen.
     */
    private static List<String> rows(final ListView lv) {
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.addAll(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /**
     * Waits until the list has at least one row; if the user has no addresses this wait cannot
     * end.
     */
    private static MyAddressActivity myAddresses() throws Exception {
        final MyAddressActivity a = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(a).getAdapter().getCount() > 0;
            }
        });
        return a;
    }

    @Test
    public void myAddressesListTheUsersAddresses() throws Exception {
        login("COOK-TOKEN-1");
        List<String> rows = rows(list(myAddresses()));
        assertTrue(rows.toString(), rows.contains("南京东路100号2号楼501室"));
        assertTrue(rows.toString(), rows.contains("漕溪北路88号12楼"));
    }

    @Test
    public void addingAnAddressSavesItOnTheServer() throws Exception {
        String token = newUser("13913000001");
        login(token);
        // An address added up front makes the list non-empty, so myAddresses' wait can end.
        post("address/add", "token=" + token + "&userName=" + enc("李四") + "&phone=13913000001&cityId=1&districtId=101&address=" + enc("旧地址1号"));
        MyAddressActivity list = myAddresses();
        list.findViewById(R.id.button_add_address).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddToAddressActivity.class.getName(), next.getComponent().getClassName());

        final AddToAddressActivity a = Robolectric.buildActivity(AddToAddressActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_user_phone)).setText("13913000009");
        ((EditText) a.findViewById(R.id.et_address_details)).setText("延安西路1号");
        a.findViewById(R.id.tv_select_area).performClick();
        // Confirming the area dialog as it opens accepts its initial choice, which fills the area
        // field.
        clickInDialog("确定");
        assertFalse(((TextView) a.findViewById(R.id.tv_select_area)).getText().toString().isEmpty());
        a.findViewById(R.id.save_address_btn).performClick();
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // The save is checked on the server, not on the screen.
        String body = post("address/list", "token=" + token).toString();
        assertTrue(body, body.contains("延安西路1号") && body.contains("13913000009"));
    }

    /**
     * Builds row i fresh from the adapter; the tests click its buttons without the row being on
     * screen.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Each call builds a new form from the same intent, so text from an earlier attempt does not
     * carry over.
     */
    private static AddToAddressActivity form(Intent next, String name, String phone, String detail) {
        AddToAddressActivity a = Robolectric.buildActivity(AddToAddressActivity.class, next).setup().get();
        ((EditText) a.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_user_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_address_details)).setText(detail);
        return a;
    }

    @Test
    public void editingAndDeletingChangeTheServersAddresses() throws Exception {
        String token = newUser("13913000002");
        login(token);
        post("address/add", "token=" + token + "&userName=" + enc("王五") + "&phone=13913000002&cityId=1&districtId=101&address=" + enc("甲路1号"));
        post("address/add", "token=" + token + "&userName=" + enc("王五") + "&phone=13913000002&cityId=1&districtId=102&address=" + enc("乙路2号"));
        final MyAddressActivity list = myAddresses();
        final ListView lv = list(list);

        // The edit icon of the first row opens the form holding that address, checked here by its
        // name.
        row(lv, 0).findViewById(R.id.imageview_address_edit).performClick();
        final AddToAddressActivity a = Robolectric.buildActivity(AddToAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText detail = (EditText) a.findViewById(R.id.et_address_details);
        assertEquals("王五", ((EditText) a.findViewById(R.id.et_user_name)).getText().toString());
        detail.setText("丙路3号");
        a.findViewById(R.id.save_address_btn).performClick();
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        String body = post("address/list", "token=" + token).toString();
        // split on addrId gives one more piece than there are matches, so a length of 3 means
        // exactly two addresses: the edit changed one instead of adding another.
        assertTrue(body, body.contains("丙路3号") && body.split("addrId").length == 3);

        // Deleting the second row and confirming should leave one address, seen as a count of 1 on
        // screen and a split length of 2 on the server.
        row(lv, 1).findViewById(R.id.imageview_address_delete).performClick();
        clickInDialog("确定");
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() == 1;
            }
        });
        body = post("address/list", "token=" + token).toString();
        assertTrue(body, body.split("addrId").length == 2);
    }

    @Test
    public void theFormRefusesMissingFieldsAndAWrongPhone() throws Exception {
        login("COOK-TOKEN-1");
        // This extra opens the form for adding.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddToAddressActivity.class)
                .putExtra("key_type_add_or_edit", "value_add_address");
        // Each attempt lacks one field, in the order name, phone, area, detail. A five-digit phone
        // is refused before the missing area is.
        form(add, "", "13913000003", "丁路4号").findViewById(R.id.save_address_btn).performClick();
        assertEquals("请输入姓名", toast());
        form(add, "赵六", "12345", "丁路4号").findViewById(R.id.save_address_btn).performClick();
        assertEquals("输入的手机号码不正确", toast());
        form(add, "赵六", "13913000003", "丁路4号").findViewById(R.id.save_address_btn).performClick();
        assertEquals("请选择城市区域", toast());
        AddToAddressActivity a = form(add, "赵六", "13913000003", "");
        a.findViewById(R.id.tv_select_area).performClick();
        clickInDialog("确定");
        a.findViewById(R.id.save_address_btn).performClick();
        assertEquals("请填写详细地址", toast());
        // After a refused save the save button stays enabled.
        assertTrue(a.findViewById(R.id.save_address_btn).isEnabled());
    }

    /** user 1's address a2 as the server sends it. */
    private static Address a2() throws Exception {
        String list = post("address/list", "token=COOK-TOKEN-1").getJSONObject("data").getJSONArray("addrList").toString();
        for (Address a : new Gson().fromJson(list, Address[].class)) {
            if ("a2".equals(a.getAddrId())) {
                return a;
            }
        }
        throw new AssertionError(list);
    }

    @Test
    public void selectingAnAddressReturnsItToTheConfirmScreen() throws Exception {
        login("COOK-TOKEN-1");
        // a2 goes in as the current address, yet the pick below takes row 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class).putExtra("address", a2());
        final SelectAddressActivity a = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
        final ListView lv = list(a);
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() >= 2;
            }
        });
        assertEquals("南京东路100号2号楼501室", ((Address) lv.getAdapter().getItem(0)).getAddress());
        // Clicking row 0 finishes the screen with RESULT_OK, and resultAddress is a1, the first
        // address in the list.
        lv.performItemClick(row(lv, 0), 0, 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Address back = (Address) shadowOf(a).getResultIntent().getSerializableExtra("resultAddress");
        assertEquals("a1", back.getAddrId());
    }

    @Test
    public void theAvailableAddressListChecksTheGivenAddressAndReturnsThePick() throws Exception {
        login("COOK-TOKEN-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAvailableAddressActivity.class).putExtra("defaultAddress", a2());
        final MyAvailableAddressActivity a = Robolectric.buildActivity(MyAvailableAddressActivity.class, intent).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.addressListView);
        idle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter().getCount() >= 2;
            }
        });
        // Only the row of the given default address shows its check box: row 0 hides it, and row
        // 1, a2's street, shows it.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.addressCheckBox).getVisibility());
        View second = row(lv, 1);
        assertTrue(texts(second).contains("漕溪北路88号12楼"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.addressCheckBox).getVisibility());
        // The pick comes back as selectedAddress with RESULT_OK.
        lv.performItemClick(second, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("a2", ((Address) shadowOf(a).getResultIntent().getSerializableExtra("selectedAddress")).getAddrId());
    }

    /** The phone's geocoder: every place is 人民广场 in Shanghai's 黄浦区; a name search finds two places. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * City, district and street are fixed; only the feature name and the coordinates vary.
         */
        private static android.location.Address place(String name, double lat, double lng) {
            android.location.Address a = new android.location.Address(Locale.CHINA);
            a.setAdminArea("上海市");
            a.setLocality("上海市");
            a.setSubLocality("黄浦区");
            a.setThoroughfare("南京东路");
            a.setFeatureName(name);
            a.setLatitude(lat);
            a.setLongitude(lng);
            return a;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            // Ignores max and returns the given coordinates, so the located address keeps the
            // fix's values.
            return Arrays.asList(place("人民广场", lat, lng));
        }

        @Implementation
        protected List<android.location.Address> getFromLocationName(String name, int max) {
            // Returns two places with fixed coordinates, whose names are the query plus a suffix,
            // whatever max is.
            return Arrays.asList(place(name + "步行街", 31.236, 121.478), place(name + "地铁站", 31.238, 121.48));
        }
    }

    /** Receives what SwitchAddressActivity posts to its caller. */
    public static class Picks {
        /**
         * Read only after the activity has finished.
         */
        final List<Address> got = new ArrayList<>();

        public void onEvent(AddressMessage message) {
            got.add(message.getAddress());
        }
    }

    /**
     * Registers picks before building the screen so that nothing it posts during setup is missed.
     * EventBus.getDefault() is shared, so callers unregister in a finally block.
     */
    private static SwitchAddressActivity switchAddress(Picks picks) {
        EventBus.getDefault().register(picks);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchAddressActivity.class).putExtra("address", "");
        return Robolectric.buildActivity(SwitchAddressActivity.class, intent).setup().get();
    }

    @Test
    @Config(shadows = ShanghaiGeocoder.class)
    public void switchingGivesTheLocatedAddress() throws Exception {
        login("COOK-TOKEN-1");
        // Grants both location permissions and sets a GPS last-known fix, whose longitude the
        // located address must carry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        final Picks picks = new Picks();
        final SwitchAddressActivity a = switchAddress(picks);
        try {
            a.findViewById(R.id.layout_switch_address_location).performClick();
            idle(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return a.isFinishing();
                }
            });
        } finally {
            EventBus.getDefault().unregister(picks);
        }
        // The geocoder's feature name becomes the address text, the geocoded district gives city
        // id 1 and district id 101, and the longitude is the fix's as a string.
        Address located = picks.got.get(0);
        assertEquals("人民广场", located.getAddress());
        assertEquals("1", located.getCityId());
        assertEquals("101", located.getDistrictId());
        assertEquals("121.4737", located.getLongitude());
    }

    @Test
    @Config(shadows = ShanghaiGeocoder.class)
    public void aTypedWordGivesNearbyTipsAndThePickIsPassedOn() throws Exception {
        login("COOK-TOKEN-1");
        final Picks picks = new Picks();
        final SwitchAddressActivity a = switchAddress(picks);
        try {
            final ListView tips = (ListView) a.findViewById(R.id.listview_switch_search_list);
            ((EditText) a.findViewById(R.id.edittext_search_address)).setText("南京路");
            idle(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return tips.getAdapter().getCount() == 2;
                }
            });
            assertEquals("南京路步行街", tips.getAdapter().getItem(0));
            assertEquals("南京路地铁站", tips.getAdapter().getItem(1));
            // Picking the second tip passes on its name, the district id and the stub's latitude
            // 31.238.
            tips.performItemClick(tips.getAdapter().getView(1, null, tips), 1, 1);
            idle(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return a.isFinishing();
                }
            });
        } finally {
            EventBus.getDefault().unregister(picks);
        }
        Address picked = picks.got.get(0);
        assertEquals("南京路地铁站", picked.getAddress());
        assertEquals("101", picked.getDistrictId());
        assertEquals("31.238", picked.getLatitude());
    }
}
