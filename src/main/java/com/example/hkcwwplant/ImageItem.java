/*
 * Pairs one grid photo's bitmap with a title. Only the bitmap has a getter, and GridViewAdapter
 * reads it for each cell.
 */
package com.example.hkcwwplant;

import android.graphics.Bitmap;

//gridview 的一張圖片

public class ImageItem {
    private final Bitmap image;
    private final String title;

    public ImageItem(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }
}
