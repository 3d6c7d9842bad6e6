/*
 * Runs the online plant search: onCreate turns the extras into a SELECT over hkplant with the
 * keyword held as Big5 bytes. A DownloadJSON task sends it through DBConnector.executeQuery,
 * parses the reply as a JSON array and builds one map per row, each with a thumbnail Bitmap.
 * onPostExecute binds the maps to the list with a ViewBinder for the images, dismisses the
 * progress dialog and toasts msg. Tapping a row opens singleitem with that row's id. The Sql,
 * arraylist, j, k and msg fields carry state from onCreate into the task and on to the UI step.
 */
package com.example.hkcwwplant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineResult extends AppCompatActivity {

    private TextView tv;
    private SimpleAdapter simpleAdapter =null;
    /**
     * Row maps hold Object values because the image key stores a Bitmap alongside the strings.
     */
    private  ArrayList<HashMap<String, Object>> arraylist;

    private boolean cursor;
    /**
     * j ends as the number of JSON rows and decides whether the list is shown; i walks the array.
     */
    private int i,j,k; //k image count
    private String  inputspinner,Sql,input;
    /**
     * img1 holds the placeholder picture, loaded once per task; img is the picture chosen for the
     * current row.
     */
    private Bitmap img= null,img1=null;
    private String result,temp;
    private JSONArray jsonarray;
    private JSONObject jsonobject;

    private String msg;

    ProgressDialog mProgressDialog; //選取清單時候 進度顯示條

    @Override
 public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.listview);

    Intent intent =this.getIntent();
    input=intent.getStringExtra("input");
    inputspinner=intent.getStringExtra("inputspinner");

    // 查詢字串以 Big5 位元組(放在 ISO8859_1 字元中)送出
    input=UnicodeTobig5(input) ;

    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

    msg="";
    // Also selects internalflag, which decides in the task whether a row's picture is downloaded.
    Sql = "SELECT id,chi,chi2,gp,science,science2,photo,internalflag FROM hkplant where";

    // 單引號加倍，使關鍵詞留在 SQL 字串內
    String keyword = input != null ? input.replace("'", "''") : input;

    // Labels differ, so at most one clause is appended; with none, the statement ends in where.
    if (inputspinner.equals("編號") ) { Sql = Sql + "  id = '" + keyword + "'";   }
    if (inputspinner.equals("學名-中文名-別名")) { Sql = Sql + " ( chi like ' %" + keyword + "%' )";
        Sql = Sql + " or (chi2 like ' %" + keyword + "%') ";
        Sql = Sql + " or (science like ' %" + keyword + "%' )";
    }
    if (inputspinner.equals("學名") ) { Sql = Sql + " science like ' %" + keyword + "%' "; }
    if (inputspinner.equals("科") ) { Sql = Sql + " gp like ' %" + keyword + "%' ";  }
    if (inputspinner.equals("果實顏色") ) { Sql = Sql + " seed like ' %" + keyword + "%' ";  }
    if (inputspinner.equals("花顏色") ) { Sql = Sql + " flowercolor like ' %" + keyword + "%' ";  }
    if (inputspinner.equals("生長習性") ) { Sql = Sql + " behavior like ' %" + keyword + "%' ";  }
    if (inputspinner.equals("原生或外來") ) { Sql = Sql + " original like ' %" + keyword + "%' ";  }
    // Keeps only rows with a photo and internalflag 0, the same condition under which the task
    // downloads a picture.
    if (inputspinner.equals("有圖片植物") ) { Sql = Sql + " photo " + " >0 and internalflag = 0";  }
    if (inputspinner.equals("名堂") ) { Sql = Sql + " character like ' %" + keyword + "%' ";  }
    if (inputspinner.equals("備註") ) { Sql = Sql + " description like ' %" + keyword + "%' ";  }
    if (inputspinner.equals("英文名稱") ) {  Sql = Sql + " eng like ' %" + keyword + "%' ";
        Sql = Sql + " or eng2 like ' %" + keyword + "%' ";
    }

        // Closes up ' % into '%, e.g. gp like ' %abc%' becomes gp like '%abc%'.
        Sql = Sql.replace("' %", "'%");
        Sql = Sql.replace("% '", "%'");

        // input holds Big5 bytes as chars by now, so it is decoded back before being shown in the
        // message.
        msg=msg+"關鍵詞\n"+inputspinner+": " + big5ToUnicode(input)+"\n";

        new DownloadJSON().execute();


}//onCreate end

/**
 * Same download as in the offline screen: returns null on IOException or when the body cannot be
 * decoded.
 */
public static  Bitmap getBitmapFromURL(String src){
        Bitmap bitmap=null;
        try {
            URL url = new URL(src);
            HttpURLConnection conn= (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
             bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e)  {
        }
        return bitmap;

}

// 把放在 ISO8859_1 字元中的 Big5 位元組還原成 Unicode 字串
public String big5ToUnicode(String big5){
        String ret= big5;
        try {
                ret = new String(big5.getBytes("ISO8859_1"),"Big5");

                } catch (UnsupportedEncodingException ex) {
                            }
    return ret;
    }

    /**
     * Example: a two-character Chinese keyword becomes four chars, one per Big5 byte, ready to be
     * placed in the SQL text.
     */
    public String UnicodeTobig5(String big5){
        String ret= big5;
        try {
            ret = new String(big5.getBytes("Big5"),"ISO8859_1");
        } catch (UnsupportedEncodingException ex) {
        }
        return ret;
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // The map is the one built in doInBackground; its plantid is sent to singleitem.
            Map<String, String> map =(Map<String, String>)simpleAdapter.getItem(position);
            Intent intent2 = new Intent();
            String plantid = map.get("plantid").toString();

            intent2 = intent2.setClass(OnlineResult.this, singleitem.class);
            intent2.putExtra("plantid", plantid);
            startActivity(intent2);

        }
    }

    //select keyword and show list
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(OnlineResult.this);
            mProgressDialog.setTitle("連線數據庫");
            mProgressDialog.setMessage("請稍等...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
             try{
                // The placeholder is fetched once per run and reused for every row without a
                // downloaded picture.
                img1=getBitmapFromURL("http://plants.example/pics/nopic.jpg");
                // The returned text must parse as a JSON array; otherwise the constructor throws
                // and the catch takes over.
                result= DBConnector.executeQuery(Sql);
                jsonarray=new JSONArray(result);


                arraylist = new ArrayList<HashMap<String, Object>>();

                 // k counts downloaded pictures, so at most 50 are fetched per search; later rows
                 // with photos get the placeholder.
                 k=0;
                for(i=0;i<jsonarray.length();i++)
                     {
                     HashMap<String, Object> map = new HashMap<String, Object>();
                     jsonobject = jsonarray.getJSONObject(i);
                     img = img1;
                     // photo "0" means there is no picture. A picture is fetched only when
                     // internalflag is "0" and the cap allows it, e.g. id 123 maps to
                     // SERVER/images/large_image/123.jpg.
                     if (jsonobject.getString("photo").equals("0")) {
                         img=img1;
                     } else {
                         if (jsonobject.getString("internalflag").equals("0") && k < 50) {
                             img = getBitmapFromURL(DBConnector.SERVER + "/images/large_image/" + jsonobject.getString("id") + ".jpg");
                             k = k + 1;
                         } else {
                             img = img1;
                         }
                     }

                     // chi2 "0" means there is no alias; text fields arrive as Big5 bytes in chars
                     // and are decoded with big5ToUnicode before display.
                     if (jsonobject.getString("chi2").equals(null) ||jsonobject.getString("chi2").equals("0")) {// chi2 = 0 為無入資料
                         temp = big5ToUnicode(jsonobject.getString("chi")) ;
                     } else {
                         temp = big5ToUnicode(jsonobject.getString("chi")) + "(" + big5ToUnicode(jsonobject.getString("chi2")) + ")";
                     }

                     // Numbers rows from 1 and, after the loop, equals the row count; with an
                     // empty array j keeps its previous value.
                     j = i + 1;
                     map.put("chi", j+"."+temp);
                     map.put("science", big5ToUnicode(jsonobject.getString("science")) + "[" + jsonobject.getString("id") + "]");
                     map.put("gp", big5ToUnicode(jsonobject.getString("gp")));
                map.put("plantid", big5ToUnicode(jsonobject.getString("id")));

                     // Stored as a Bitmap and drawn by the ViewBinder set in onPostExecute.
                     map.put("image", img);
                     arraylist.add(map);
                 }
                msg = msg + "共" + Integer.toString(j)+ "筆資料";

            }
             catch (Exception e)
                {
                    // 出錯時回到線上搜尋頁
                     Intent intent3 =new Intent();

                     intent3=      intent3.setClass(OnlineResult.this, OnlineSearch.class);
                     // CLEAR_TOP reuses an OnlineSearch already in the task and closes the
                     // activities above it, including this one.
                     intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent3);
                    // onPostExecute still runs after this return and toasts the notice.
                    msg=msg+" 網絡問題或找不到有關資料! ";
                    return null;
                }
                //try catch end
            return null;
            }    //--doInBackground end--

        @Override
        protected void onPostExecute(Void args) {
            //if j>0 是代表 lisview有資料
            if (j>0) {
                ListView itemlist = findViewById(R.id.listview);

                String[] from = { "chi","science" ,"gp","image" } ;    //要跟下連findviewbyid 數量相符
                int[] to = { R.id.chi ,R.id.science, R.id.gp ,R.id.image} ;

                simpleAdapter = new SimpleAdapter(OnlineResult.this, arraylist,R.layout.listview_item, from, to);


                        // SimpleAdapter's default binding has no Bitmap case, so this binder sets
                        // Bitmaps on ImageViews itself and returns false for everything else to
                        // keep the default text binding.
                        simpleAdapter .setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                            if((view instanceof ImageView) && (data instanceof Bitmap)) {
                                ImageView iv = (ImageView) view;
                                Bitmap bmp = (Bitmap) data;
                                iv.setImageBitmap(bmp);
                                return true;
                            }
                            return false;
                        }
                    });//--setViewBinder--//


                itemlist.setAdapter(simpleAdapter);
                itemlist.setOnItemClickListener(new OnItemClickListenerImpl());
            }  //j>0 條件 end
            mProgressDialog.dismiss();
            // The toast is shown in every case, with the count or the error notice.
            if (msg.trim() !=null) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }

        }
    }//DownloadJSON end

}//OnlineResult end
