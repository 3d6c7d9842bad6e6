/*
 * Backs a grid of ImageItem cells. Each cell is inflated from the layout id passed to the
 * constructor, and only the item's bitmap is shown, in the cell's R.id.image view.
 */
package com.example.hkcwwplant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

//gridview 每一格顯示一張圖片

public class GridViewAdapter extends ArrayAdapter<ImageItem> {
    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // Only a missing cell is inflated and a recycled one is kept as is. The image is set for
        // this position either way, so a reused cell does not keep an earlier bitmap.
        if (cell == null) {
            cell = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView image = cell.findViewById(R.id.image);
        image.setImageBitmap(getItem(position).getImage());
        return cell;
    }
}
