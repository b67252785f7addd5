/*
 * Tests MySQLiteHandler, the single shared table of locked package names: add, list in insertion
 * order, delete one, delete all and count. forgetDatabase is also called by the other Robolectric
 * tests to start each one on a fresh database.
 */
package com.telvatra.applocker.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHandlerTest {

    /** The handler keeps its database in statics; each test starts on its own fresh database. */
    public static void forgetDatabase() {
        // Closes the previous helper first, then clears all three statics, so nothing opened by an
        // earlier test is reused.
        if (MySQLiteHandler.dbhandler != null)
            MySQLiteHandler.dbhandler.close();
        MySQLiteHandler.myhandler = null;
        MySQLiteHandler.dbhandler = null;
        MySQLiteHandler.database = null;
    }

    @Before
    public void setUp() {
        forgetDatabase();
    }

    @Test
    public void addsListsDeletesAndCountsLockedPackages() {
        MySQLiteHandler database = MySQLiteHandler.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(database.AddApp("com.example.mail"));
        assertTrue(database.AddApp("com.example.chat"));
        assertTrue(database.AddApp("com.example.maps"));
        // The list comes back in the order the packages were added.
        assertEquals(Arrays.asList("com.example.mail", "com.example.chat", "com.example.maps"), database.GetAllApps());

        database.DeleteApp("com.example.chat");
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), database.GetAllApps());
        assertEquals(2, database.getAppsCount());

        // After DeleteAll the count is 0 and the list is empty rather than null.
        database.DeleteAll();
        assertEquals(0, database.getAppsCount());
        assertTrue(database.GetAllApps().isEmpty());
    }
}
