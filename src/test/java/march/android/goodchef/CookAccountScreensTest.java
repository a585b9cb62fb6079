/*
 * Drives the cook app's account screens under Robolectric against the server that ServerSetup
 * starts: phone and password login, setting and resetting a password, the "me" screen, logout and
 * the message center. Each screen is built with Robolectric.buildActivity and driven by setting
 * view text and clicking. Server replies arrive only while the main looper runs, so each step
 * waits with ServerSetup.idleUntil on a condition such as the latest toast text, an adapter count
 * or a started activity. UserSession is static and shared by every test, so tests set or clear the
 * token before relying on it. Tests that change server data use their own fresh phone through
 * newUserSession.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.calronix.android.codelibrary.http.RequestCallback;
import com.calronix.android.framework.code.http.HttpRequest;
import com.calronix.android.framework.code.http.RequestParams;
import com.obdavex.cook.R;
import com.obdavex.cook.activity.AboutUsActivity;
import com.obdavex.cook.activity.ForgetPasswordActivity;
import com.obdavex.cook.activity.MessageCenterActivity;
import com.obdavex.cook.activity.MessageDetailActivity;
import com.obdavex.cook.activity.MyActivity;
import com.obdavex.cook.activity.MyCollectionActivity;
import com.obdavex.cook.activity.MyCommentActivity;
import com.obdavex.cook.activity.LoginActivity;
import com.obdavex.cook.activity.SetPassWordActivity;
import com.obdavex.cook.http.api.ApiUrls;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.UserLoginResult;
import com.obdavex.cook.session.UserSession;
import com.obdavex.cook.widgets.gridpasswordview.GridPasswordView;

/** Cook login, forgotten and set password. */
@RunWith(RobolectricTestRunner.class)
public class CookAccountScreensTest {

    /**
     * Runs once before the class; the same ServerSetup.start() call appears later to read
     * verification codes from the server object.
     */
    @BeforeClass
    public static void server() {
        ServerSetup.start();
    }

    /**
     * ShadowToast keeps only the latest toast's text, so if another toast replaced the expected
     * one before the check ran, this condition would never hold.
     */
    private static void waitToast(final String text) throws Exception {
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Builds a fresh LoginActivity through its lifecycle, types both fields and presses login,
     * then returns at once. A server reply is handled only when the caller later idles. A locally
     * refused input shows its toast during the click itself, which is why the empty-field test can
     * read the toast right after calling this.
     */
    private static LoginActivity login(String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.user_account)).setText(phone);
        ((EditText) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.user_public_login).performClick();
        return login;
    }

    /** A login through LoginActivity, as the "me" screen starts it, once the app has its answer. */
    static void cookLogin(String phone, String password) throws Exception {
        // The success toast is the signal these tests use that the login reply has been handled;
        // UserSession is read right after this wait.
        login(phone, password);
        waitToast("登录成功");
    }

    /** A new user, logged in with a verification code as the server allows, stored as the session. */
    static void newUserSession(final String phone) throws Exception {
        // The callback is empty because the code is not taken from the reply; it is read straight
        // from the server object below.
        HttpRequest.request(ApiUrls.VERIFICATION_CODE, UserLoginResult.class, new RequestParams().put("phone", phone), new RequestCallback<UserLoginResult>() {
                @Override
                public void onSuccess(UserLoginResult result) {
                }
            });
            // The request above only completes while the looper is idled, so this polls until the
            // server has recorded a code for this phone.
            ServerSetup.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ServerSetup.start().verificationCode(phone) != null;
                }
            });
        String code = ServerSetup.start().verificationCode(phone);
        // A one-element array lets the anonymous callback hand its result out; it stays null until
        // the reply is delivered, which is what the next wait checks.
        final UserLoginResult[] out = new UserLoginResult[1];
        HttpRequest.request(ApiUrls.LOGIN, UserLoginResult.class, new RequestParams().put("phone", phone).put("code", code), new RequestCallback<UserLoginResult>() {
            @Override
            public void onSuccess(UserLoginResult result) {
                out[0] = result;
            }
        });
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return out[0] != null;
            }
        });
        // Token and phone go straight into UserSession, skipping LoginActivity, so the caller
        // starts logged in as this new user.
        UserSession.setToken(out[0].getUserLoginData().getToken());
        UserSession.setPhone(phone);
    }

    /**
     * Idles before typing so pending work on the grid is done, puts all digits into the grid's
     * first child EditText in one step, and idles again so the activity reacts to the full entry
     * before the next call.
     */
    private static void typePassword(Activity activity, String digits) {
        shadowOf(Looper.getMainLooper()).idle();
        GridPasswordView grid = (GridPasswordView) activity.findViewById(R.id.grid_pass_word);
        ((EditText) grid.getChildAt(0)).setText(digits);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithPhoneAndPasswordStoresTheSession() throws Exception {
        // Clears any token another test left behind, because UserSession is shared static state.
        UserSession.setToken("");
        LoginActivity login = login("13800000001", "123456");
        waitToast("登录成功");
        assertTrue(UserSession.isLoggedIn());
        assertEquals("13800000001", UserSession.getPhone());
        // A successful login closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        UserSession.setToken("");
        // A seven-digit phone is refused before any request, so the toast is read without waiting;
        // the same holds for the empty password next.
        login("1380000", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong password does reach the server, so its error toast is awaited; the screen must
        // stay open and the session stay empty.
        LoginActivity wrong = login("13800000001", "654321");
        waitToast("密码错误");
        assertFalse(UserSession.isLoggedIn());
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void setPasswordAsksTwiceAndSavesIt() throws Exception {
        // A fresh phone keeps the password set here away from accounts other tests log in with.
        newUserSession("13900001001");
        Application app = RuntimeEnvironment.getApplication();
        // These extras open the screen for a user with no stored password, where it asks for the
        // password and then its confirmation.
        Intent intent = new Intent(app, SetPassWordActivity.class).putExtra("hasSetPwd", "0").putExtra("pwd", "");
        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class, intent).setup().get();
        typePassword(set, "112233");
        // A second entry that differs from the first shows the mismatch text; the two matching
        // entries that follow show the screen accepts a new pair after the error.
        typePassword(set, "112234");
        assertEquals(app.getString(R.string.set_error_pwd), ((TextView) set.findViewById(R.id.tv_error_pwd)).getText().toString());
        typePassword(set, "112233");
        typePassword(set, "112233");
        waitToast("设置密码成功");
        // Clearing the token and logging in with the new digits proves the server stored the
        // password.
        UserSession.setToken("");
        login("13900001001", "112233");
        waitToast("登录成功");
    }

    @Test
    public void forgotPasswordCodeThenNewPasswordThenLogin() throws Exception {
        newUserSession("13900001002");
        Application app = RuntimeEnvironment.getApplication();
        // the loading screen loads the config at start
        ResultChecker.initApi(app);
        // initApi's reply is stored asynchronously; the wait ends once
        // ResultChecker.AppConfigHolder is set, before the forgot-password screen is built.
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ResultChecker.AppConfigHolder != null;
            }
        });
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, new Intent(app, ForgetPasswordActivity.class)).setup().get();
        // The phone field opens holding the session's phone, the one newUserSession just stored.
        assertEquals("13900001002", ((TextView) forget.findViewById(R.id.et_phone)).getText().toString());
        final EditText code = (EditText) forget.findViewById(R.id.et_code);
        // Requesting a code fills the code field by itself when the reply arrives, so the test
        // waits for non-empty text instead of reading the code from the server.
        forget.findViewById(R.id.get_verification_code_btn).performClick();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.getText().length() > 0;
            }
        });
        forget.findViewById(R.id.next_button).performClick();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity looks without consuming, so getNextStartedActivity below
                // still gets the same intent.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPassWordActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is reused as it is, so SetPassWordActivity receives whatever extras
        // ForgetPasswordActivity put on it.
        SetPassWordActivity set = Robolectric.buildActivity(SetPassWordActivity.class, next).setup().get();
        typePassword(set, "445566");
        typePassword(set, "445566");
        waitToast("设置密码成功");
        UserSession.setToken("");
        login("13900001002", "445566");
        waitToast("登录成功");
    }

    @Test
    public void meShowsLoginEntryOrUserAndRowsOpenScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no token the screen shows the login button, and both a row that needs login and the
        // button itself start LoginActivity.
        UserSession.setToken("");
        MyActivity me = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
        assertEquals(View.VISIBLE, me.findViewById(R.id.loginButton).getVisibility());
        me.findViewById(R.id.my_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        me.findViewById(R.id.loginButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        login("13800000001", "123456");
        waitToast("登录成功");
        // A new MyActivity is built because the one above was set up while logged out.
        me = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
        assertEquals(View.GONE, me.findViewById(R.id.loginButton).getVisibility());
        assertEquals("13800000001", ((TextView) me.findViewById(R.id.my_phone)).getText().toString());
        // rows and screens are parallel arrays: the click on rows[i] must start screens[i].
        int[] rows = {R.id.my_collection, R.id.ll_my_comment, R.id.my_about_us};
        Class<?>[] screens = {MyCollectionActivity.class, MyCommentActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theLoginKeepsTheUsersIdAndTheLogoutClearsIt() throws Exception {
        cookLogin("13800000001", "123456");
        // The account for this phone has id 1 on the server.
        assertEquals(1, UserSession.getUserId());
        Application app = RuntimeEnvironment.getApplication();
        MyActivity me = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
        me.findViewById(R.id.exit_login).performClick();
        // Logout asks for confirmation in a dialog; its button is found by text in the dialog's
        // view tree.
        ServerSetup.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        waitToast("退出成功");
        assertFalse(UserSession.isLoggedIn());
        // Logging out resets the user id to 0 as well as clearing the token.
        assertEquals(0, UserSession.getUserId());
    }

    /**
     * Breadth-first walk that appends each group's children to the list it is iterating by index;
     * returns the first ListView found, or null when the window has none.
     */
    private static ListView listOf(Activity activity) {
        java.util.ArrayList<View> all = new java.util.ArrayList<>();
        all.add(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof ListView) return (ListView) all.get(i);
            if (all.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) all.get(i);
                for (int c = 0; c < g.getChildCount(); c++) all.add(g.getChildAt(c));
            }
        }
        return null;
    }

    /** Visible unread dots in the rows of a shown list. */
    private static int dots(ListView list) {
        // populateItems lays the list out so its row views exist to be counted.
        shadowOf(list).populateItems();
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<View> all = new java.util.ArrayList<>();
            all.add(list.getChildAt(i));
            for (int k = 0; k < all.size(); k++) {
                View v = all.get(k);
                // Counts a view only when it is a visible TextView whose text is exactly the dot
                // string; each row is walked breadth-first like listOf.
                if (v instanceof TextView && " ●".equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) n++;
                if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return n;
    }

    /**
     * The list's data comes from the server, so this waits until the adapter holds at least rows
     * items; more is also accepted.
     */
    private static ListView shownList(Activity activity, final int rows) throws Exception {
        final ListView list = listOf(activity);
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
        return list;
    }

    @Test
    public void messagesShowUnreadCategoriesAndOpeningOneMarksItRead() throws Exception {
        newUserSession("13900001003");
        Application app = RuntimeEnvironment.getApplication();
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup().get();
        // A new user's message center lists four categories, two of them carrying unread dots.
        ListView categories = shownList(center, 4);
        assertEquals(2, dots(categories));
        shadowOf(categories).performItemClick(1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());

        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        ListView messages = shownList(detail, 2);
        // Opening a message and idling lets the read mark be handled before the center is
        // reopened.
        shadowOf(messages).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The wait calls listOf and dots inside its condition because the fresh screen's counts
        // come from a new server reply; it ends when one unread category is left.
        final MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup().get();
        ServerSetup.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView l = listOf(again);
                return l.getAdapter() != null && l.getAdapter().getCount() >= 4 && dots(l) == 1;
            }
        });
    }

    @Test
    public void aCategoryOfThirteenMessagesShowsItsSecondPageAtTheEnd() throws Exception {
        String token = KitchenScreensTest.userWithAddress("13900001004");
        // Each cancellation of a new unpaid order is posted straight to the server for this user.
        for (int i = 0; i < 13; i++) {
            CookAddressScreensTest.post("xzOrder/cancel", "token=" + token + "&orderId=" + KitchenScreensTest.unpaidOrder(token, 0));
        }
        // Sets the token and loads the app config before the message screen opens.
        CookAddressScreensTest.login(token);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("categoryName", "订单消息").putExtra("categoryType", "2");
        // This screen is also made visible, unlike the others here, since the test depends on the
        // list reacting to a selection.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().visible().get();
        ListView messages = shownList(detail, 11);
        // scrolling to the last row loads page 2
        messages.setSelection(messages.getAdapter().getCount() - 1);
        // shownList is called again to wait until the second page's rows have arrived, 14 in all.
        assertEquals(14, shownList(detail, 14).getAdapter().getCount());
    }
}
