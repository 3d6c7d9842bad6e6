/*
 * Drives the home screen's action-bar menu under Robolectric. The pick helper opens a fresh
 * MainActivity, chooses an item, confirms any dialog and returns the started intent, which each
 * test turns into the next screen. The import test stops StubServer to cause a network failure,
 * then restarts it in finally so later tests still reach a server.
 */
package com.example.hkcwwplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Picks the home screen's menu item, confirms its dialog if it has one, and returns what it started. */
    private static Intent pick(int item) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // With no dialog shown, the intent is read at once. Otherwise the positive button is
        // clicked and the main looper idled, so the click handler runs and starts its activity
        // before the intent is read.
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsWithTheSearchFormAndTheMenu() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.btnOnlineSearch).isShown());
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        Menu menu = actionBar.getMenu();
        assertEquals(5, menu.size());
        assertEquals("關於", menu.findItem(R.id.About).getTitle().toString());
        assertEquals("離開", menu.findItem(R.id.Exit).getTitle().toString());
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        Intent intent = pick(R.id.About);
        assertEquals(About.class.getName(), intent.getComponent().getClassName());

        // About has no layout file, so the content frame's first child is its one TextView.
        About about = Robolectric.buildActivity(About.class, intent).setup().get();
        ViewGroup content = about.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("香港植物"));
    }

    @Test
    public void exitConfirmedFinishesTheHomeScreen() {
        Intent intent = pick(R.id.Exit);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Because this is assertEquals on the whole flag value, CLEAR_TOP must be the only flag
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());

        // Building MainActivity from this intent must leave it finishing, which is how confirming
        // Exit ends the app.
        assertTrue(Robolectric.buildActivity(MainActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void importFillsTheLocalTableAndKeepsItWhenTheServerFails() throws Exception {
        StubServer.start();
        Import importing = Robolectric.buildActivity(Import.class, pick(R.id.Import)).setup().get();
        // Import fetches in an AsyncTask, so the main looper is pumped until its result toast
        // appears.
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // Five rows arrive from the server, and Import then returns to the home screen.
        assertEquals("共5筆資料 有關資料! ", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(importing).getNextStartedActivity().getComponent().getClassName());
        SQLiteDatabase db = new hkcwwDatabaseHelper(importing, "hkplant", null, 1).getReadableDatabase();
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "hkplant"));
        Cursor rows = db.rawQuery("SELECT chi, description FROM hkplant where id = ?", new String[] {"1"});
        rows.moveToFirst();
        assertEquals("洋紫荊", rows.getString(0));
        // The table keeps the description's HTML tags as they came. The detail screens render
        // them, as OfflineTest and OnlineTest check.
        assertEquals("香港市花<br>花期<b>十一月至三月</b>，許多公園均有種植。", rows.getString(1));
        rows.close();

        // With the server stopped, a second Import, built without the menu's intent, must report
        // the failure and keep the five rows from the first import.
        StubServer.stop();
        try {
            ShadowToast.reset();
            Robolectric.buildActivity(Import.class).setup();
            StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(" 網絡問題或找不到有關資料!  有關資料! ", ShadowToast.getTextOfLatestToast());
            assertEquals(5, DatabaseUtils.queryNumEntries(db, "hkplant"));
        } finally {
            // start() relaunches on the same port because hkcww.server stays set while the process
            // is dead.
            StubServer.start();
        }
    }
}
