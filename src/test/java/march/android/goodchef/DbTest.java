/*
 * Checks the app's local storage under Robolectric's application context. One test saves two users
 * in turn, updates the balance, then deletes the user, reading the stored user back after each
 * step; the other only adds a city.
 */
package march.android.goodchef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import march.android.goodchef.db.dao.CityDAO;
import march.android.goodchef.db.service.UserService;
import march.android.goodchef.servicebean.CityBean;
import march.android.goodchef.servicebean.UserBean;

/** The local store of the logged-in user, through UserService and UserDAO. */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    @Test
    public void storedUserIsReadBackReplacedAndDeleted() throws Exception {
        UserService service = new UserService(RuntimeEnvironment.getApplication());
        UserBean first = new UserBean();
        first.setUserId(7);
        first.setPhone("13800000007");
        service.saveUser(first);
        assertEquals("13800000007", service.getUserBean().getPhone());

        UserBean second = new UserBean();
        second.setUserId(8);
        second.setPhone("13800000008");
        service.saveUser(second);
        // Reading id 8 after both saves shows that getUserBean returns the later save.
        assertEquals(8, service.getUserBean().getUserId());

        service.updateBalance("8", "99.5");
        // getMoney is a float, so 99.5 is compared with a 0.001 tolerance.
        assertEquals(99.5f, service.getUserBean().getMoney(), 0.001f);

        service.deleteUserBean();
        // After deleteUserBean the lookup gives null, not an empty bean.
        assertNull(service.getUserBean());
    }

    @Test
    public void aCityIsStored() {
        CityBean city = new CityBean();
        city.setCityId("21");
        city.setCityName("上海");
        // Only addCity's boolean result is checked; the row is not read back.
        assertTrue(new CityDAO(RuntimeEnvironment.getApplication()).addCity(city));
    }
}
