/*
 * Runs the online path against the StubServer process. OnlineSearch sends the query, OnlineResult
 * lists rows with server thumbnails, singleitem shows one plant with its photos, and a photo tap
 * opens the gridview gallery. The form helpers come from OfflineTest, and the server is started
 * before every test, which does nothing once it is up.
 */
package com.example.hkcwwplant;

import static com.example.hkcwwplant.OfflineTest.submit;
import static com.example.hkcwwplant.OfflineTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** A search on OnlineSearch's form for the spinner's choice, answered by the stand-in server. */
    private static OnlineResult search(int choice, String text) throws Exception {
        Intent intent = shadowOf(submit(OnlineSearch.class, choice, text)).getNextStartedActivity();
        // Clearing toasts first makes the wait stop on OnlineResult's own summary toast rather
        // than one left by the form.
        ShadowToast.reset();
        OnlineResult result = Robolectric.buildActivity(OnlineResult.class, intent).setup().get();
        StubServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return result;
    }

    @Test
    public void onlineSearchListsTheMatchingPlantsWithThumbnails() throws Exception {
        ListView list = search(1, "榕").findViewById(R.id.listview);
        assertEquals("關鍵詞\n學名-中文名-別名: 榕\n共1筆資料", ShadowToast.getTextOfLatestToast());

        assertEquals(1, list.getAdapter().getCount());
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("1.細葉榕(榕樹)", row.get("chi"));
        assertEquals("Ficus microcarpa[5]", row.get("science"));
        // The thumbnail is a bitmap decoded from the server's reply; its width of 48 tells it
        // apart from the 64-wide detail photo.
        assertEquals(48, ((Bitmap) row.get("image")).getWidth());
    }

    @Test
    public void searchRulesHoldOnTheServer() throws Exception {
        // Choice 8 needs no keyword. The toast echoes the choice's label and reports 3 plants with
        // photos.
        ListView withPhotos = search(8, null).findViewById(R.id.listview);
        assertEquals("關鍵詞\n有圖片植物: 搜尋有圖片的植物\n共3筆資料", ShadowToast.getTextOfLatestToast());
        assertEquals("Bauhinia blakeana[1]", ((Map<?, ?>) withPhotos.getAdapter().getItem(0)).get("science"));

        // A keyword with quotes and an or clause must match no plant, so the text cannot widen the
        // query's condition.
        search(1, "紫荊' or 'a'='a");
        assertEquals("關鍵詞\n學名-中文名-別名: 紫荊' or 'a'='a\n共0筆資料", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAListedPlantShowsItsDetailsAndPhotos() throws Exception {
        OnlineResult result = search(1, "紫荊");
        ((ListView) result.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        singleitem details = Robolectric.buildActivity(singleitem.class,
                shadowOf(result).getNextStartedActivity()).setup().get();

        assertEquals("洋紫荊\n紅花羊蹄甲", text(details, R.id.chi));
        assertEquals("豆科", text(details, R.id.gp));
        // Unlike the stored description checked in MainActivityTest, the shown text has <br>
        // turned into a newline and the <b> tags removed.
        assertEquals("香港市花\n花期十一月至三月，許多公園均有種植。", text(details, R.id.description));
        ImageView photo = details.findViewById(R.id.image);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        ListView photos = details.findViewById(R.id.listview1);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.clicklabel).getVisibility());

        // Tapping the second photo row opens the gallery with the plant id and NoOfPhoto as string
        // extras.
        photos.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(details).getNextStartedActivity();
        assertEquals(gridview.class.getName(), gallery.getComponent().getClassName());
        assertEquals("1", gallery.getStringExtra("plantid"));
        assertEquals("3", gallery.getStringExtra("NoOfPhoto"));
    }
}
