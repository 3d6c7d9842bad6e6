/*
 * Checks the photo screens. gridview is opened the way singleitem opens it, its grid and large
 * image are inspected, and fullscreen's MyImageView is driven with built touch events. The drawn
 * helper reads back the scale and offset MyImageView last computed, by calling onDraw with a
 * Canvas that captures the matrix instead of painting.
 */
package com.example.hkcwwplant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private gridview gallery;

    /** gridview as singleitem starts it for plant 1, whose photos are 1a.jpg and 1b.jpg. */
    @Before
    public void openGallery() throws Exception {
        StubServer.start();
        Intent intent = new Intent().putExtra("plantid", "1").putExtra("NoOfPhoto", "3");
        gallery = Robolectric.buildActivity(gridview.class, intent).setup().get();
    }

    private Bitmap largePhoto() {
        return ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    @Test
    public void theGridShowsThePhotosAndATappedOneLarge() {
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The widths 60 and 56 are what tell the two photos apart, and the large image starts on
        // the first.
        assertEquals(60, ((ImageItem) grid.getAdapter().getItem(0)).getImage().getWidth());
        assertEquals(56, ((ImageItem) grid.getAdapter().getItem(1)).getImage().getWidth());
        assertEquals(60, largePhoto().getWidth());

        grid.performItemClick(null, 1, 1);
        assertEquals(56, largePhoto().getWidth());
    }

    @Test
    public void fullScreenPansAndZoomsTheLargePhoto() {
        gallery.findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        MyImageView view = Robolectric.buildActivity(fullscreen.class, intent).setup().get().findViewById(R.id.myView);

        // A one-finger drag from (10,10) to (30,50) gives an offset of 30-10=20 and 50-10=40 at
        // scale 1. Lifting the finger keeps that as the base for the next gesture.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 30, 50);
        touch(view, MotionEvent.ACTION_UP, 30, 50);
        assertArrayEquals(new float[] {1, 20, 40}, drawn(view, largePhoto()), 0.001f);

        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        // Pointer index 1 goes down at (30,40), 50 away from the first pointer at (0,0). Moving it
        // to (60,80) makes the distance 100, so the expected scale is 1*100/50=2. The unmoved
        // first finger leaves the offset at (20,40).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 30, 40);
        touch(view, MotionEvent.ACTION_MOVE, 0, 0, 60, 80);
        assertArrayEquals(new float[] {2, 20, 40}, drawn(view, largePhoto()), 0.001f);
    }

    /** Sends a touch event with one pointer at each (x, y) pair given. */
    private static void touch(MyImageView view, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** What the view draws: its bitmap (checked to be the given one) with scale, x and y offset. */
    private static float[] drawn(MyImageView view, Bitmap expected) {
        float[] values = new float[9];
        // onDraw is protected and can be called here only because the test shares MyImageView's
        // package. With no bitmap set, drawBitmap would not run and all three values would stay 0.
        view.onDraw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
                assertSame(expected, bitmap);
                matrix.getValues(values);
            }
        });
        // MyImageView scales before it translates, so the translation entries hold the pan offset
        // unscaled.
        return new float[] {values[Matrix.MSCALE_X], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }
}
