/*
 * Shows one large photo of a plant above a grid of its other photos, all fetched over HTTP from
 * DBConnector.SERVER using the "plantid" and "NoOfPhoto" extras. Each photo's file name is the
 * plant id followed by a letter, and the large view starts with letter a. The grid is filled once
 * in onCreate through getData. Tapping a cell loads the photo for that cell's letter into the
 * large view, and tapping the large view sends its bitmap to fullscreen. Every download runs on
 * the UI thread, in onCreate or in click handlers.
 */
package com.example.hkcwwplant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class gridview extends AppCompatActivity {
	private GridViewAdapter customGridAdapter;
	private GridView gridView;
	private ImageView imageView;
	private ImageView image;
	String imagesource=null;
	String  plantid,NoOfPhoto;
	Integer[] mThumbIds;
	private ArrayList data = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_gridview);
		// The photos load on the main thread, so network use there is only logged, as in OnlineResult.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		Intent intent = getIntent();
		plantid = intent.getStringExtra("plantid");
		NoOfPhoto= intent.getStringExtra("NoOfPhoto");
		gridView = findViewById(R.id.gridView);
		imageView= findViewById(R.id.imageView);
		// For example plantid "123" gives SERVER + "/hkcww/large_image/123a.jpg".
		imagesource = DBConnector.SERVER + "/hkcww/large_image/" + plantid + "a" + ".jpg";
		Bitmap	bitmap = getBitmapFromURL(imagesource);
		imageView.setImageBitmap(bitmap);
		// Tapping the large picture shows it full screen.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(gridview.this, fullscreen.class);
				// The shown bitmap is sent as a Parcelable extra under the key that fullscreen
				// reads.
				intent.putExtra("imagebitmap", ((BitmapDrawable) imageView.getDrawable()).getBitmap());
				startActivity(intent);
			}
		});
		// If getData throws, the stack trace is printed and customGridAdapter stays null when it
		// is set below.
		try {
			customGridAdapter = new GridViewAdapter(this, R.layout.gridview,getData());
		} catch (IOException e) {
			e.printStackTrace();
		}
		gridView.setAdapter(customGridAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
									long arg) {
				String img=null;
				// Adding two lines the cell index up with getData's loop counter, so cell 0 gives
				// a, cell 1 gives b, and so on up to cell 15 giving p.
				position=position+2;
				if(position==2){
					img="a";
				}
				if(position==3){
					img="b";
				}
				if(position==4){
					img="c";
				}
				if(position==5){
					img="d";
				}
				if(position==6){
					img="e";
				}
				if(position==7){
					img="f";
				}
				if(position==8){
					img="g";
				}
				if(position==9){
					img="h";
				}
				if(position==10){
					img="i";
				}
				if(position==11){
					img="j";
				}
				if(position==12){
					img="k";
				}
				if(position==13){
					img="l";
				}
				if(position==14){
					img="m";
				}
				if(position==15){
					img="n";
				}
				if(position==16){
					img="o";
				}
				if(position==17){
					img="p";
				}
				imagesource = DBConnector.SERVER + "/hkcww/large_image/" + plantid + img + ".jpg";
				Bitmap	bitmap = getBitmapFromURL(imagesource);
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	// Load the plant photos shown in the gridview
	private ArrayList getData() throws IOException {
		// Tries photo numbers 2 up to NoOfPhoto, using letters from "a". For example, NoOfPhoto
		// "5" tries a, b, c and d. Photos that fail to load are left out of the grid. NoOfPhoto must
		// parse as an int.
		final ArrayList imageItems = new ArrayList();
		String	img = null;
		for (int i = 2; i <= Integer.parseInt(NoOfPhoto); i++) {
			if(i==2){
				img="a";
			}
			if(i==3){
				img="b";
			}
			if(i==4){
				img="c";
			}
			if(i==5){
				img="d";
			}
			if(i==6){
				img="e";
			}
			if(i==7){
				img="f";
			}
			if(i==8){
				img="g";
			}
			if(i==9){
				img="h";
			}
			if(i==10){
				img="i";
			}
			if(i==11){
				img="j";
			}
			if(i==12){
				img="k";
			}
			if(i==13){
				img="l";
			}
			if(i==14){
				img="m";
			}
			if(i==15){
				img="n";
			}
			if(i==16){
				img="o";
			}
			if(i==17){
				img="p";
			}
			imagesource = DBConnector.SERVER + "/hkcww/large_image/" + plantid + img + ".jpg";
			Bitmap	bitmap = getBitmapFromURL(imagesource);
			 if(bitmap != null){
				 // Each grid item gets an empty title.
				 imageItems.add(new ImageItem(bitmap, ""));
			 }
		}
		return imageItems;
	}
	/**
	 * Returns the decoded bitmap, or null when opening or reading the connection throws an
	 * IOException, for example on an HTTP error status, or when BitmapFactory cannot decode the
	 * data.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
