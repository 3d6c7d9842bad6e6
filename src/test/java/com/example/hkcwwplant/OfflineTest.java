/*
 * Covers the offline path. Rows are written straight into the local hkplant table, as Import
 * leaves them, then searched through OffSearch, listed by OfflineResult and shown by
 * offsingleitem. The submit and text helpers are shared with OnlineTest, so the form steps
 * (spinner choice, optional text, button press) are kept here once.
 */
package com.example.hkcwwplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {

    /**
     * Fills a search form (OffSearch or OnlineSearch) for the spinner's choice, with text unless it
     * is null, presses its button and returns the form.
     */
    static <T extends Activity> T submit(Class<T> formClass, int choice, String text) {
        T form = Robolectric.buildActivity(formClass).setup().get();
        ((Spinner) form.findViewById(R.id.inputspinner)).setSelection(choice);
        // Idling lets the main looper handle the spinner's new selection before the text is typed,
        // so anything the form does on that choice happens first.
        shadowOf(Looper.getMainLooper()).idle();
        // A null text leaves the field untouched, for choices such as OnlineTest's picture search
        // that need no keyword.
        if (text != null) {
            ((EditText) form.findViewById(R.id.input)).setText(text);
        }
        form.findViewById(R.id.btnOnlineSearch).performClick();
        return form;
    }

    private static OffSearch submit(int choice, String text) {
        return submit(OffSearch.class, choice, text);
    }

    /** Two plants in the local table, as Import leaves them, then a name search that finds one. */
    private static OfflineResult searchLocalTable() throws Exception {
        // This opens the same database name and version that the Import test reads back.
        SQLiteDatabase db = new hkcwwDatabaseHelper(
                RuntimeEnvironment.getApplication(), "hkplant", null, 1).getWritableDatabase();
        // Nine values are bound per row, and the last six columns are fixed to 0.
        String insert = "insert into hkplant (id,science,chi,chi2,gp,behavior,original,flowercolor,description,"
                + "internalflag,location,backleaf_img,flowerperiod,morephoto,science2) values (?,?,?,?,?,?,?,?,?,0,0,0,0,0,0)";
        db.execSQL(insert, new Object[] {"1", "Bauhinia blakeana", "洋紫荊", "紅花羊蹄甲", "豆科", "喬木", "1", "紫紅色",
                "香港市花<br>花期<b>十一月</b>"});
        // Plant 3 has 紫荊 in none of its names, so the search below must find only plant 1.
        db.execSQL(insert, new Object[] {"3", "Mikania micrantha", "薇甘菊", "0", "菊科", "藤本", "2", "白色", "0"});

        Intent intent = shadowOf(submit(1, "紫荊")).getNextStartedActivity();
        // Toasts from the form are cleared, so the wait below stops only on the result screen's
        // own summary toast.
        ShadowToast.reset();
        OfflineResult result = Robolectric.buildActivity(OfflineResult.class, intent).setup().get();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("關鍵詞\n學名-中文名-別名: 紫荊\n共1筆資料", ShadowToast.getTextOfLatestToast());
        return result;
    }

    @Test
    public void offlineSearchListsTheMatchingPlants() throws Exception {
        ListView list = searchLocalTable().findViewById(R.id.listview);

        assertEquals(1, list.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
        // The leading "1." is the list position and "[1]" the plant id. OnlineTest's "1.細葉榕" with
        // "[5]" shows the two are separate.
        assertEquals("1.洋紫荊(紅花羊蹄甲)", row.get("chi"));
        assertEquals("Bauhinia blakeana[1]", row.get("science"));
    }

    @Test
    public void tappingAListedPlantShowsItsDetails() throws Exception {
        OfflineResult result = searchLocalTable();
        ((ListView) result.findViewById(R.id.listview)).performItemClick(null, 0, 0);

        Intent intent = shadowOf(result).getNextStartedActivity();
        offsingleitem details = Robolectric.buildActivity(offsingleitem.class, intent).setup().get();
        assertEquals("洋紫荊\n紅花羊蹄甲", text(details, R.id.chi));
        // Row 1's original value "1" shows as 香港原生植物. In the description, <br> becomes a line
        // break and the <b> tags are dropped.
        assertEquals("花顏色:    紫紅色\n原生/外來: 香港原生植物", text(details, R.id.accessories));
        assertEquals("香港市花\n花期十一月", text(details, R.id.description));
    }

    @Test
    public void theFormChecksItsInputBeforeSearching() {
        OffSearch empty = submit(1, "");
        assertEquals("請輸入植物資料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        OffSearch wrongWord = submit(7, "本地");
        assertEquals("請輸入原生或外來", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrongWord).getNextStartedActivity());

        // For choice 7 the word 原生 is sent on as "1", the value row 1 holds in the original
        // column, with the choice's label as inputspinner.
        Intent nativePlants = shadowOf(submit(7, "原生")).getNextStartedActivity();
        assertEquals("原生或外來", nativePlants.getStringExtra("inputspinner"));
        assertEquals("1", nativePlants.getStringExtra("input"));

        // Choice 0 reads the separate number field, so the id typed there reaches the results as
        // input "3".
        OffSearch byNumber = submit(0, "");
        ((EditText) byNumber.findViewById(R.id.numberinput)).setText("3");
        byNumber.findViewById(R.id.btnOnlineSearch).performClick();
        assertEquals("3", shadowOf(byNumber).getNextStartedActivity().getStringExtra("input"));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
