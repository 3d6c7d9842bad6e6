/*
 * Runs an offline plant search: onCreate turns the "input" and "inputspinner" extras into one
 * SQLite SELECT over the hkplant table, then a DownloadJSON task runs it off the main thread and
 * fills a list. The task builds one map per row in arraylist and counts the rows in j.
 * onPostExecute binds those maps to the list view only when j is above zero, dismisses the
 * progress dialog and toasts msg, which gathers the keyword line and then the row count or the
 * error text. Tapping a row opens offsingleitem with that row's id. The Sql, arraylist, j and msg
 * fields carry state from onCreate into the background step and on to the UI step.
 */
package com.example.hkcwwplant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class OfflineResult extends AppCompatActivity {

    private TextView tv;
    /**
     * Created in onPostExecute only when rows were found; the click listener reads rows back from
     * it, so clicks are wired only after it exists.
     */
    private SimpleAdapter simpleAdapter =null;
    /**
     * One map per result row, keyed chi, science, gp and plantid; built in doInBackground and
     * handed to the adapter in onPostExecute.
     */
    private  ArrayList<HashMap<String, String>> arraylist;
    private static final String DATABASENAME = "hkcww";
    private static final String TABLENAME = "hkplant";
    /**
     * Opened in doInBackground and closed in that method's finally block.
     */
    private SQLiteDatabase db=null;

    /**
     * Sql is built in onCreate and read by DownloadJSON, so it must be complete before execute is
     * called.
     */
    private String  inputspinner,Sql,input;
    private String result,temp,eng,eng2;
    /**
     * j counts the rows the task reads; it numbers the list entries and decides whether the list
     * is shown.
     */
    private int i,j;
    private String photo,id,science,science2,chi,chi2,gp,commonlevel ;
    private String new1,petal_no,leaf_no,leaf_shape,leaf_break,leaf_grow,seed,seed_img,flowerperiod,flowercolor,behavior,environment,character,backleaf_img,description,location,original, morephoto,crenature,internalflag;
    private JSONArray jsonarray;
    private JSONObject jsonobject;
    /**
     * Toast text: the keyword line from onCreate, followed by the row count or an error text from
     * the task.
     */
    private String msg;

    ProgressDialog mProgressDialog; //選取清單時候 進度顯示條

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        Intent intent =this.getIntent();
        input=intent.getStringExtra("input");
        inputspinner=intent.getStringExtra("inputspinner");

            // The thread policy only logs disk and network use on the main thread, but the VM
            // policy ends the process when a SQLite object is left unclosed, which is why the task
            // closes the cursor and database in finally.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

            msg = "";
            // The WHERE clause is appended below from the chosen option; if no option matches, the
            // text ends in where, the query throws, and the task reports the error in msg.
            Sql = "SELECT id,chi,chi2,gp,science,science2,photo  FROM hkplant where";

            // 單引號加倍，使關鍵詞留在 SQL 字串內
            String keyword = input != null ? input.replace("'", "''") : input;

            // Each test compares against a different label, so at most one clause is appended;
            // inputspinner must be set, since equals is called on it.
            if (inputspinner.equals("編號")) {
                Sql = Sql + "  id = '" + keyword + "'";
            }
            if (inputspinner.equals("學名-中文名-別名")) {
                // LIKE searches get a %keyword% pattern; the quote-space-percent form written here
                // is closed up by the replaces after the chain.
                Sql = Sql + " ( chi like ' %" + keyword + "%' )";
                Sql = Sql + " or (chi2 like ' %" + keyword + "%') ";
                Sql = Sql + " or (science like ' %" + keyword + "%' )";
            }
            if (inputspinner.equals("學名")) {
                Sql = Sql + " science like ' %" + keyword + "%' ";
            }
            if (inputspinner.equals("科")) {
                Sql = Sql + " gp like ' %" + keyword + "%' ";
            }
            if (inputspinner.equals("果實顏色")) {
                Sql = Sql + " seed like ' %" + keyword + "%' ";
            }
            if (inputspinner.equals("花顏色")) {
                Sql = Sql + " flowercolor like ' %" + keyword + "%' ";
            }
            if (inputspinner.equals("生長習性")) {
                Sql = Sql + " behavior like ' %" + keyword + "%' ";
            }
            if (inputspinner.equals("原生或外來")) {
                Sql = Sql + " original like ' %" + keyword + "%' ";
            }
            // Needs no keyword: picks rows whose photo value is above zero.
            if (inputspinner.equals("有圖片植物")) {
                Sql = Sql + " photo " + " >0 ";
            }
            if (inputspinner.equals("名堂")) {
                Sql = Sql + " character like ' %" + keyword + "%' ";
            }

            if (inputspinner.equals("備註")) {
                Sql = Sql + " description like ' %" + keyword + "%' ";
            }
            if (inputspinner.equals("英文名稱")) {
                Sql = Sql + " eng like ' %" + keyword + "%' ";
                Sql = Sql + " or eng2 like ' %" + keyword + "%' ";
            }

        // Example: science like ' %rosa%' becomes science like '%rosa%', so the pattern matches
        // rosa anywhere in the field.
        Sql = Sql.replace("' %", "'%");
        Sql = Sql.replace("% '", "%'");


        msg=msg+"關鍵詞\n"+inputspinner+": "+input+"\n";
        // Starts the background query; by this point Sql is final.
        new OfflineResult.DownloadJSON().execute();

    }//onCreate end

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下BACK 回到離線搜尋頁
        if (keyCode == KeyEvent.KEYCODE_BACK
                ) {
                 // Back opens the offline search page, and the key is then still passed on to the
                 // default handling.
                 Intent intent3 = new Intent();
                intent3.setClass(this, OffSearch.class);
                this.startActivity(intent3);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens an HTTP connection and decodes the body into a Bitmap; returns null when the URL, the
     * connection or the read throws IOException, or when decoding yields nothing.
     */
    public static  Bitmap getBitmapFromURL(String src){
        Bitmap bitmap=null;
        try {
            URL myFileUrl= new URL(src);
            HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

        }catch (IOException e){
        }
        return bitmap;
    }

    /**
     * Treats each char as one byte (ISO8859_1 maps code points 0 to 255 to single bytes) and
     * decodes those bytes as Big5; the input comes back unchanged if a charset is not supported.
     */
    public String big5ToUnicode(String big5) {
        String ret = big5;
        try {
            ret = new String(big5.getBytes("ISO8859_1"), "Big5");

        } catch (UnsupportedEncodingException ex) {

        }
        return ret;
    }
    /**
     * Reverse of big5ToUnicode: encodes to Big5 bytes and stores each byte as one char, so a
     * two-character Chinese word becomes four chars.
     */
    public String UnicodeTobig5(String big5) {
        String ret = big5;
        try {
            ret = new String(big5.getBytes("Big5"), "ISO8859_1");
        } catch (UnsupportedEncodingException ex) {

        }
        return ret;
    }


    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // The adapter returns the row map built in doInBackground; its plantid is passed to
            // offsingleitem.
            Map<String, String> map =(Map<String, String>)simpleAdapter.getItem(position);
            Intent intent2 = new Intent();
            String plantid = map.get("plantid").toString();

            intent2 = intent2.setClass(OfflineResult.this, offsingleitem.class);
            intent2.putExtra("plantid", plantid);
            startActivity(intent2);

        }
    }

    //select keyword and show list
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The dialog is shown on the UI thread before the query starts and dismissed in
            // onPostExecute.
            mProgressDialog = new ProgressDialog(OfflineResult.this);
            mProgressDialog.setTitle("連線數據庫");
            mProgressDialog.setMessage("請稍等...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SQLiteOpenHelper mHelper ;
            Cursor cursor = null;
            try {
                // Opens the local database through hkcwwDatabaseHelper at version 1 and reads it
                // with the Sql built in onCreate.
                mHelper = new hkcwwDatabaseHelper(OfflineResult.this,TABLENAME,null,1);

                db = mHelper.getReadableDatabase();
                cursor = db.rawQuery(Sql, null );
                arraylist = new ArrayList<HashMap<String, String>>();

                int iiid = cursor.getColumnIndex("id");
                int iichi = cursor.getColumnIndex("chi");
                int iichi2 = cursor.getColumnIndex("chi2");
                int iileng = cursor.getColumnIndex("eng");
                int iileng2 = cursor.getColumnIndex("eng2");
                int iigp = cursor.getColumnIndex("gp");
                int iiscience = cursor.getColumnIndex("science");

                // Reset before counting, so that row numbers start at 1.
                j=0;

                for( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
                    HashMap<String, String> map = new HashMap<String, String>();
                    j++;

                    // A chi2 of "0" means there is no alias, so only chi is shown; otherwise the
                    // alias is added in parentheses, e.g. chi X with chi2 Y on the third row gives
                    // 3.X(Y).
                    if (cursor.getString(iichi2).equals("0") ||cursor.getString(iichi2).equals('0') || cursor.getString(iichi2).equals(0)) {
                        temp = cursor.getString(iichi);
                    } else {
                        temp = cursor.getString(iichi) + "(" + cursor.getString(iichi2) + ")";
                    }
                    map.put("chi", j+"."+temp);
                    // The science name is followed by the id in square brackets, e.g. id 12 gives
                    // science[12].
                    temp = cursor.getString(iiscience) + "[" + cursor.getString(iiid) + "]";
                    map.put("science", temp);
                    temp = cursor.getString(iigp);
                    map.put("gp", temp);
                    temp = cursor.getString(iiid);
                    // plantid is the key the click listener reads and passes on.
                    map.put("plantid", temp);

                    arraylist.add(map);

                }
                // After the loop, j equals the row count.
                msg = msg + "共" + Integer.toString(j)+ "筆資料";

            } //--try end --

            catch (Exception e)
            {
                // Any failure (bad SQL, a missing column, a database error) adds the exception
                // text and a notice to msg; onPostExecute still runs and shows it.
                msg=msg+e.toString();

                Intent intent3 =new Intent();
                intent3.setClass(OfflineResult.this, OffSearch.class);

                msg=msg+" 網絡問題或找不到有關資料! ";
                return null;
            }

            finally
            {
                //釋放資源
                if ( cursor != null )
                    cursor.close();
                // finally runs on success and on failure, closing both objects to satisfy the
                // leaked-object check set in onCreate.
                if( db != null )
                    db.close();

            }
            return null;
        } //doInBackground end

        @Override
        protected void onPostExecute(Void args) {
            //if j>0 是代表 lisview有資料
            if (j>0) {
                // j is zero when no rows matched or when the query failed before the loop, and the
                // list then stays empty.
                ListView itemlist = findViewById(R.id.listview);

                String[] from = { "chi","science" ,"gp" } ;
                // from and to pair the map keys with view ids in listview_item by position.
                int[] to = { R.id.chi ,R.id.science, R.id.gp } ;
                simpleAdapter = new SimpleAdapter(OfflineResult.this, arraylist,R.layout.listview_item, from, to);

                itemlist.setAdapter(simpleAdapter);
                itemlist.setOnItemClickListener(new OnItemClickListenerImpl());
            }  //j>0 條件 end
            mProgressDialog.dismiss();
            // The toast is shown in every case, carrying the row count or the error.
            if (msg.trim() !=null) {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }

        }
    }//DownloadJSON
}   //OfflineResult.class end
