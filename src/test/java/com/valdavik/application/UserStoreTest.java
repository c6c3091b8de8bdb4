/*
 * Checks that a logged-in user survives a restart, that a second save of the same member replaces
 * the first, and that exit clears both memory and database. restart() drops the DataCenter
 * singleton, so getInstance reads the user from the database again, as a new process would. The
 * session travels in the user's password field and is copied into the request header as
 * session_id.
 */
package com.valdavik.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valdavik.baseutils.db.Config;
import com.valdavik.baseutils.db.DBManager;
import com.valdavik.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A new process: DataCenter forgets its user and reads the database again. */
    private DataCenter restart() throws Exception {
        // Sets the private static dataCenter field to null; without this, getInstance would hand
        // back the user already in memory.
        Field field = DataCenter.class.getDeclaredField("dataCenter");
        field.setAccessible(true);
        field.set(null, null);
        return DataCenter.getInstance(context);
    }

    @Test
    public void loginIsStoredReplacedReadBackAndDeletedOnExit() throws Exception {
        User user = restart().getUser();
        assertNull(user.getUserId());
        assertFalse(DataCenter.getInstance(context).getHeader().containsKey("session_id"));

        // as UserActivity.loginSuccess, then a later login of the same member with a new session
        DBManager dbManager = DBManager.getInstance(new Config(context));
        user.setUserId("1001");
        user.setUserName("张三");
        user.setUserType("VIP");
        user.setUserPsw("session-a");
        user.setCartCounts(2);
        // The same user id is saved twice. The second insertOrUpdate replaces the row, so only
        // session-b and 3 are read back.
        dbManager.insertOrUpdate(user, null, null);
        user.setUserPsw("session-b");
        user.setCartCounts(3);
        dbManager.insertOrUpdate(user, null, null);

        User stored = restart().getUser();
        assertEquals("1001", stored.getUserId());
        assertEquals("张三", stored.getUserName());
        assertEquals("VIP", stored.getUserType());
        assertEquals("session-b", stored.getUserPsw());
        assertEquals(3, stored.getCartCounts());
        // The header's session_id follows the stored session.
        assertEquals("session-b", DataCenter.getInstance(context).getHeader().get("session_id"));

        // exit clears the same User object in place and clears the header; the next restart shows
        // the stored row is gone too.
        DataCenter.getInstance(context).exit(null);
        assertNull(stored.getUserId());
        assertFalse(DataCenter.getInstance(context).getHeader().containsKey("session_id"));
        assertNull(restart().getUser().getUserId());
    }
}
