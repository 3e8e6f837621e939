/*
 * Exercises the local account store through its static calls: four saves where uid 1 repeats, a
 * full read through a cursor, then a token update and a delete by uid. Rows must come back one per
 * uid, most recently saved first.
 */
package com.lorlenix.sdk.db;

import static org.junit.Assert.assertEquals;

import com.lorlenix.sdk.AppTestCase;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.user.login.LoginModelImpl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The local account store: one row per uid, the latest saved first. */
public class AccountDaoTest extends AppTestCase {

    private static List<UserInfo> rows() {
        List<UserInfo> out = new ArrayList<>();
        UserCursor c = new UserCursor(AccountDao.queryAll());
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) out.add(c.getUserInfo());
        c.close();
        return out;
    }

    @Test
    public void newestFirstAndUpsertByUid() {
        AccountDao.saveAccount("1", "alice", "p1", "t1", "1", "");
        AccountDao.saveAccount("2", "guest2", "p2", "t2", "0", "");
        AccountDao.saveAccount("3", "user3", "p3", "t3", "3", "+8613800000000");
        // Saving uid 1 again replaces its row and moves it to the front, so three rows come back
        // in the order 1, 3, 2.
        AccountDao.saveAccount("1", "alice", "p1b", "t1b", "1", "");

        List<UserInfo> r = rows();
        assertEquals(3, r.size());
        assertEquals("1", r.get(0).getUid());
        assertEquals("t1b", r.get(0).getToken());
        assertEquals("p1b", r.get(0).getPwd());
        assertEquals("3", r.get(1).getUid());
        assertEquals("+8613800000000", r.get(1).getPhone());
        assertEquals("2", r.get(2).getUid());
        // the login screens take row 0 as the last account
        assertEquals("alice", new LoginModelImpl().getLocalUserInfo().getAccount());

        AccountDao.updateToken("2", "t2b");
        AccountDao.delete("uid = ?", new String[]{"3"});
        r = rows();
        assertEquals(2, r.size());
        // After uid 3 is deleted the rows are 1, 2, and updating the token of uid 2 left it in its
        // place.
        assertEquals("t2b", r.get(1).getToken());
    }
}
