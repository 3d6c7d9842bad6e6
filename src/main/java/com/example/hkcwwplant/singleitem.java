/*
 * Shows one plant record fetched from a server. onCreate builds a query from the numeric plantid,
 * sends it through DBConnector.executeQuery and parses the JSON array reply. It fills the same
 * singlelistview views as the offline screen, passing every text through big5ToUnicode. The photo
 * count in NoOfPhoto decides the image work: a count above 0 downloads the main image, and a count
 * above 1 fills a ListView with extra images whose rows open gridview. All downloads run in turn
 * on the main thread, which the StrictMode policy set here only logs.
 */
package com.example.hkcwwplant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class singleitem extends AppCompatActivity {

    private String Sql;        //連線敘述
    private JSONArray jsonarray;
    private JSONObject jsonobject;
    private String msg;
    private ArrayList<HashMap<String, Object>> arraylist;   //陣列集合
    private SimpleAdapter simpleAdapter = null;
    private String plantid;
    /**
     * Holds the bitmap from the latest extra-image download and is replaced on each pass of the
     * gallery loop.
     */
    private Bitmap img=null;
    /**
     * Defaults to 0 and stays 0 when the request fails or a row reports no photo, which hides the
     * click label and skips the gallery.
     */
    private int NoOfPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singlelistview);
        // 本頁在主執行緒讀取網路, 和 OnlineResult 一樣只記錄不中止
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());

        TextView id = findViewById(R.id.id);
        TextView chi = findViewById(R.id.chi);
        TextView gp = findViewById(R.id.gp);
        TextView science = findViewById(R.id.science);
        TextView view = findViewById(R.id.gplabel);
        TextView behavior = findViewById(R.id.behavior);
        TextView description = findViewById(R.id.description);
        TextView accessories = findViewById(R.id.accessories);
        TextView descriptionlabel = findViewById(R.id.descriptionlabel);

        // Receives the main photo; it stays empty when the row has no photo or the download
        // returns null.
        ImageView image = findViewById(R.id.image);

        Intent intent = getIntent();
        plantid = intent.getStringExtra("plantid");

        //從伺服器端取得資料
        try {
            // parseInt puts only a number into the SQL text. A non-numeric or null plantid throws
            // NumberFormatException, and the catch below turns that into the toast.
            Sql = "SELECT * FROM hkplant where id="+Integer.parseInt(plantid);
            String result = DBConnector.executeQuery(Sql);

            // The reply must be a JSON array of row objects; any other text throws a JSONException
            // into the catch.
            JSONArray jsonArray = new JSONArray(result);
            final ArrayList<HashMap<String, Object>> arraylist = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject myjsonobject = jsonArray.getJSONObject(i);

                // photo holds a count. The main image URL is SERVER + "/hkcww/large_image/" + id +
                // ".jpg", so id 123 gives ".../large_image/123.jpg".
                if (Integer.parseInt(myjsonobject.getString("photo")) > 0){
                    NoOfPhoto = Integer.parseInt(myjsonobject.getString("photo")) ;
                    image.setImageBitmap(getBitmapFromURL(DBConnector.SERVER + "/hkcww/large_image/" + myjsonobject.getString("id") + ".jpg"));
                }
                // Every text taken from the JSON goes through big5ToUnicode before display, not
                // only this id.
                id.setText(big5ToUnicode(myjsonobject.getString("id")));

                String chi_text;

                // Same rule as the offline screen: chi2 "0" means a single name line, otherwise
                // chi and chi2 are shown on two lines.
                if ((myjsonobject.getString("chi2").equals(null))||(myjsonobject.getString("chi2").equals("0"))){
                    chi_text = big5ToUnicode(myjsonobject.getString("chi")) ;
                } else {
                    chi_text = big5ToUnicode(myjsonobject.getString("chi")) + "\n" + big5ToUnicode(myjsonobject.getString("chi2"));
                }
                chi.setText(chi_text);
                // Each optional field below adds its label and converted value unless it holds
                // "0", and original adds a fixed native or introduced line for the codes "1" and
                // "2".
                String accessories_text = "";
                gp.setText(big5ToUnicode(myjsonobject.getString("gp")));
                science.setText(big5ToUnicode(myjsonobject.getString("science")));
                behavior.setText(big5ToUnicode(myjsonobject.getString("behavior")));
                if (!myjsonobject.getString("seed").equals(null) && !myjsonobject.getString("seed").equals("0")) {
                    accessories_text = accessories_text + "果實:        " + big5ToUnicode(myjsonobject.getString("seed")) + "\n";
                }

                if (!myjsonobject.getString("flowercolor").equals(null) && !myjsonobject.getString("flowercolor").equals("0")) {
                    accessories_text = accessories_text + "花顏色:    " + big5ToUnicode(myjsonobject.getString("flowercolor")) + "\n";
                }

                if (!myjsonobject.getString("environment").equals(null) && !myjsonobject.getString("environment").equals("0")) {
                    accessories_text = accessories_text + "生長環境: " + big5ToUnicode(myjsonobject.getString("environment")) + "\n";
                }

                if (!myjsonobject.getString("original").equals(null) && !myjsonobject.getString("original").equals("0")) {
                    if (myjsonobject.getString("original").equals("1")) {
                        accessories_text = accessories_text + "原生/外來: 香港原生植物" + "\n";
                    }
                    if (myjsonobject.getString("original").equals("2")) {
                        accessories_text = accessories_text + "原生/外來: 外來植物" + "\n";
                    }
                }

                if (!myjsonobject.getString("petal_no").equals(null) && !myjsonobject.getString("petal_no").equals("0")) {
                    accessories_text = accessories_text + "花瓣數目: " + big5ToUnicode(myjsonobject.getString("petal_no")) + "\n";
                }
                if (!myjsonobject.getString("leaf_shape").equals(null) && !myjsonobject.getString("leaf_shape").equals("0")) {
                    accessories_text = accessories_text + "葉形:       " + big5ToUnicode(myjsonobject.getString("leaf_shape")) + "\n";
                }
                if (!myjsonobject.getString("leaf_no").equals(null) && !myjsonobject.getString("leaf_no").equals("0")) {
                    accessories_text = accessories_text + "葉數:       " + big5ToUnicode(myjsonobject.getString("leaf_no")) + "\n";
                }
                if (!myjsonobject.getString("crenature").equals(null) && !myjsonobject.getString("crenature").equals("0")) {
                    accessories_text = accessories_text + "葉緣:       " + big5ToUnicode(myjsonobject.getString("crenature")) + "\n";
                }

                if (!myjsonobject.getString("leaf_break").equals(null) && !myjsonobject.getString("leaf_break").equals("0")) {
                    accessories_text = accessories_text + "葉分裂程度:" + big5ToUnicode(myjsonobject.getString("leaf_break")) + "\n";
                }
                if (!myjsonobject.getString("leaf_grow").equals(null) && !myjsonobject.getString("leaf_grow").equals("0")) {
                    accessories_text = accessories_text + "互生或對生:" + big5ToUnicode(myjsonobject.getString("leaf_grow")) + "\n";
                }
                if (!myjsonobject.getString("commonlevel").equals(null) && !myjsonobject.getString("commonlevel").equals("0")) {
                    accessories_text = accessories_text + "常見程度:  " + big5ToUnicode(myjsonobject.getString("commonlevel")) + "\n";
                }
                // The view is set only when a line was appended, and the slice removes the
                // trailing newline of the last line.
                if (accessories_text != "") {
                    accessories_text = accessories_text.substring(0, accessories_text.length() - 1);
                    accessories.setText(accessories_text);
                }


                // Conversion runs before tag cleanup. Break and rule tags become newlines, bold
                // tags are removed, and the final regex strips whatever tags remain.
                String description_text = big5ToUnicode(myjsonobject.getString("description"));
                description_text = description_text.replace("<br>","\n");
                description_text = description_text.replace("<hr>", "\n");
                description_text = description_text.replace("<b>","");
                description_text = description_text.replace("</b>","");
                description_text = description_text.replace("<BR>","\n");
                description_text = description_text.replace("<HR>","\n");
                description_text = description_text.replace("<Br>", "\n");
                description_text = description_text.replace("<Hr>", "\n");
                description_text = description_text.replace("<B>", "");
                description_text = description_text.replace("</B>", "");
                description_text = description_text.replaceAll("<[^>]+>","");
                // INVISIBLE hides the label and text but keeps their space in the layout.
                if((description_text.equals(null))||(description_text.equals("0"))||(description_text.equals(""))){
                    descriptionlabel.setVisibility(View.INVISIBLE);
                    description.setVisibility(View.INVISIBLE);

                } else {
                    description.setText(description_text);
                }




            }
        } catch (Exception e) {
            msg += e.toString();
            msg += " 找不到有關資料! ";
        }

        // msg is only assigned in the catch above, so this toast marks a failed fetch or parse.
        if (msg != null) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }

        try{
            // Assigns the field, not the local list used inside the fetch loop, and this list
            // feeds the adapter.
            arraylist = new ArrayList<>();
            TextView clicklabel = findViewById(R.id.clicklabel);
                // With zero or one photo there are no extra images to list, so the prompt is
                // hidden.
                if(NoOfPhoto<2){
                    clicklabel.setVisibility(View.INVISIBLE);
                }
            if (NoOfPhoto > 1) {
                String s2 = null;
                msg = msg + NoOfPhoto;
                ListView itemlist = findViewById(R.id.listview1);
                // Extra photo i from 2 to NoOfPhoto gets a letter suffix, 2 to "a" through 17 to
                // "p". Photo 3 of plant 123 is therefore ".../large_image/123b.jpg".
                for (int i = 2; i <= NoOfPhoto; i++) {
                    HashMap<String, Object> item = new HashMap<>();
                    msg = msg + "NoOfPhoto:" + i;
                    if (i == 2) {
                        s2 = "a";
                    }
                    if (i == 3) {
                        s2 = "b";
                    }
                    if (i == 4) {
                        s2 = "c";
                    }
                    if (i == 5) {
                        s2 = "d";
                    }
                    if (i == 6) {
                        s2 = "e";
                    }
                    if (i == 7) {
                        s2 = "f";
                    }
                    if (i == 8) {
                        s2 = "g";
                    }
                    if (i == 9) {
                        s2 = "h";
                    }
                    if (i == 10) {
                        s2 = "i";
                    }
                    if (i == 11) {
                        s2 = "j";
                    }

                    if (i == 12) {
                        s2 = "k";
                    }
                    if (i == 13) {
                        s2 = "l";
                    }
                    if (i == 14) {
                        s2 = "m";
                    }
                    if (i == 15) {
                        s2 = "n";
                    }
                    if (i == 16) {
                        s2 = "o";
                    }

                    if (i == 17) {
                        s2 = "p";
                    }


                    //拼給URL的字串
                    String imagesource = DBConnector.SERVER + "/hkcww/large_image/" + plantid + s2 + ".jpg";
                    // One blocking download per extra photo, so a count of 5 means four requests
                    // before the list appears.
                    img = getBitmapFromURL(imagesource);

                    msg = msg + imagesource;
                    // Maps an empty string to the row's plantid view so that view shows no text.
                    item.put("plantid_", "");
                    item.put("image", img);

                    arraylist.add(item);
                }
                String[] from = {"plantid_", "image"};
                int[] to = {R.id.plantid, R.id.image};
                // Binds "plantid_" to R.id.plantid and "image" to R.id.image in each viewimage
                // row.
                simpleAdapter = new SimpleAdapter(singleitem.this, arraylist, R.layout.viewimage, from, to);
                // SimpleAdapter's own binding for an ImageView only handles resource ids and
                // string URIs. This binder sets Bitmap data directly and returns false for
                // everything else, so the default binding still handles the text.
                simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                            ImageView iv = (ImageView) view;
                            Bitmap bm = (Bitmap) data;
                            iv.setImageBitmap(bm);
                            return true;
                        }
                        return false;
                    }
                });

                itemlist.setAdapter(simpleAdapter);

                /** 設定在 ListView 項目被點時要執行的監聽式 **/
                itemlist.setOnItemClickListener(new ListView.OnItemClickListener(){

                    /** 當 ListView 項目被點時執行 */
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        HashMap map = (HashMap) simpleAdapter.getItem(position);      //取得點到項目的內容


                        // Every row opens gridview with the same plantid and photo count, whatever
                        // position was tapped.
                        Intent intent = new Intent();
                        intent.setClass(singleitem.this, gridview.class);      //設定要開啟的類別
                        intent.putExtra("plantid", plantid);                  //設定傳入的資料
                        intent.putExtra("NoOfPhoto", String.valueOf(NoOfPhoto));
                        startActivity(intent);                                            //呼叫欲開啟類別
                    }
                });

            }


        }catch(Exception e){

        }

    }



    /**
     * 讀取網路圖片檔
     **/
    public static Bitmap getBitmapFromURL(String src) {
        // Downloads src over HTTP and decodes it to a Bitmap, blocking the calling thread. It
        // returns null on an IOException or when the body cannot be decoded, and the caller then
        // shows no image.
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * 語言轉換
     **/
    public String big5ToUnicode(String str){
        // Re-reads each char as one ISO-8859-1 byte and decodes the bytes as Big5, rebuilding text
        // whose Big5 bytes arrived as Latin-1. It returns the input unchanged if a charset is
        // unsupported.
        try {  str = new String(str.getBytes("ISO8859_1"),"Big5") ; }
        catch(UnsupportedEncodingException e){ }
        return str;
    }

    public String UnicodeTobig5(String str){
        // Inverse of big5ToUnicode: encodes as Big5 and spreads the bytes out as Latin-1 chars.
        try {  str = new String(str.getBytes("Big5"),"ISO8859_1") ; }
        catch(UnsupportedEncodingException e){ }
        return str;
    }
}
