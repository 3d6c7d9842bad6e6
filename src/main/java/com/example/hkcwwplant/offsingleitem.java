/*
 * Shows one plant record read from the local SQLite table, chosen by the "plantid" extra of the
 * launching Intent. onCreate opens the database through hkcwwDatabaseHelper and runs a query with
 * plantid as a bound argument. For each matching row it fills the text views of the singlelistview
 * layout, builds one block of optional attributes, and cleans HTML tags out of the description.
 * The cursor and database are closed in finally, and only after that is any collected error text
 * shown as a toast. The static image download and the two Big5 helpers are not called from
 * onCreate.
 */
package com.example.hkcwwplant;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

public class offsingleitem extends AppCompatActivity {

    private String Sql;        //連線敘述
    private JSONArray jsonarray;
    private JSONObject jsonobject;
    private String msg;
    private ArrayList<HashMap<String, String>> arraylist;
    private SimpleAdapter simpleAdapter = null;
    /**
     * Kept as a field rather than a local so the finally block can close it even when opening or
     * querying fails part way.
     */
    private SQLiteDatabase db = null;
    /**
     * Comes straight from the Intent extra and is null when the caller did not supply it.
     */
    private String plantid;
    private static final String DATABASENAME = "hkcww";
    private static final String TABLENAME = "hkplant";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the online detail screen, so both screens share view ids.
        setContentView(R.layout.singlelistview);


        // Views are looked up once before the query so the row loop can write straight into them.
        TextView id = findViewById(R.id.id);
        TextView chi = findViewById(R.id.chi);
        TextView gp = findViewById(R.id.gp);
        TextView science = findViewById(R.id.science);
        TextView view = findViewById(R.id.gplabel);
        TextView behavior = findViewById(R.id.behavior);
        TextView description = findViewById(R.id.description);
        TextView accessories = findViewById(R.id.accessories);
        TextView descriptionlabel = findViewById(R.id.descriptionlabel);


        Intent intent = getIntent();
        plantid = intent.getStringExtra("plantid");
        // The ? placeholder lets rawQuery bind plantid as an argument instead of splicing it into
        // the SQL text.
        Sql = "SELECT * FROM hkplant where id=?";
        Cursor cursor = null;
        //從本機資料庫取得資料
        try {
            // A new helper is built on every onCreate; the database it opens is closed again in
            // finally.
            final hkcwwDatabaseHelper hkcwwh = new hkcwwDatabaseHelper(offsingleitem.this, TABLENAME, null, 1);
            db = hkcwwh.getReadableDatabase();
            // 取得查詢結果的Cursor物件
            cursor = db.rawQuery(Sql,new String[] {plantid});
            // 取得要取出資料的欄位所在索引位置
            int idColumnIndex = cursor.getColumnIndex("id");
            // getColumnIndex returns -1 for a column the table does not have, so each index is
            // resolved once here and reused for every row.
            int chiColumnIndex = cursor.getColumnIndex("chi");
            int chi2ColumnIndex = cursor.getColumnIndex("chi2");
            int gpColumnIndex = cursor.getColumnIndex("gp");
            int scienceColumnIndex = cursor.getColumnIndex("science");
            int behaviorColumnIndex = cursor.getColumnIndex("behavior");
            int originalColumnIndex = cursor.getColumnIndex("original");
            int photoColumnIndex = cursor.getColumnIndex("photo");
            int flowercolor_ColumnIndex = cursor.getColumnIndex("flowercolor");
            int petal_no_ColumnIndex = cursor.getColumnIndex("petal_no");
            int leaf_shape_ColumnIndex = cursor.getColumnIndex("leaf_shape");
            int leaf_no_ColumnIndex = cursor.getColumnIndex("leaf_no");
            int crenature_ColumnIndex = cursor.getColumnIndex("crenature");
            int leaf_break_ColumnIndex = cursor.getColumnIndex("leaf_break");
            int leaf_grow_ColumnIndex = cursor.getColumnIndex("leaf_grow");
            int environment_ColumnIndex = cursor.getColumnIndex("environment");
            //getColumnIndex()為依資料表格欄位名回傳所在位置值的方法
            int character_ColumnIndex = cursor.getColumnIndex("character");
            int seed_ColumnIndex = cursor.getColumnIndex("seed");
            int description_ColumnIndex = cursor.getColumnIndex("description");
            int commonlevel_ColumnIndex = cursor.getColumnIndex("commonlevel");
            int seed_img_ColumnIndex = cursor.getColumnIndex("seed_img");
            int new1_ColumnIndex = cursor.getColumnIndex("new1");
            int internalflag_ColumnIndex = cursor.getColumnIndex("internalflag");
            int location_ColumnIndex = cursor.getColumnIndex("location");
            int backleaf_img_Index = cursor.getColumnIndex("backleaf_img");
            int flowerperiod_Index = cursor.getColumnIndex("flowerperiod");
            int morephoto_Index = cursor.getColumnIndex("morephoto");
            int science2_Index = cursor.getColumnIndex("science2");
            // 讓cursor指標移到第一筆資料
            cursor.moveToFirst();
            // 以迴圈顯示cursor指標代表的資料
            while (!cursor.isAfterLast()) {
                // Runs once per matching row. On an empty result, moveToFirst leaves the cursor
                // after the last row, so this body is skipped, the views keep their layout text
                // and no toast appears.
                final ArrayList<HashMap<String, Object>> arraylist = new ArrayList<>();

                String chi_text;
                // The views are overwritten on each pass, so if the id matched several rows the
                // last row would be the one left on screen.
                id.setText(cursor.getString(idColumnIndex));

                // A chi2 value of "0" means there is no second name line. Otherwise both names are
                // stacked, for example chi "A" and chi2 "B" give "A\nB".
                if ((cursor.getString(chi2ColumnIndex).equals(null))||(cursor.getString(chi2ColumnIndex).equals("0"))||(cursor.getString(chi2ColumnIndex).equals('0'))){
                    chi_text = cursor.getString(chiColumnIndex);
                } else {
                    chi_text = cursor.getString(chiColumnIndex) + "\n" + cursor.getString(chi2ColumnIndex);
                }
                chi.setText(chi_text);
                // Collects the optional attributes as label, value and newline. A field holding
                // "0" counts as empty and adds nothing.
                String accessories_text = "";
                gp.setText(cursor.getString(gpColumnIndex));
                science.setText(cursor.getString(scienceColumnIndex));
                behavior.setText(cursor.getString(behaviorColumnIndex));
                if (!cursor.getString(seed_ColumnIndex).equals(null) && !cursor.getString(seed_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "果實:        " + cursor.getString(seed_ColumnIndex) + "\n";
                }

                if (!cursor.getString(flowercolor_ColumnIndex).equals(null) && !cursor.getString(flowercolor_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "花顏色:    " + cursor.getString(flowercolor_ColumnIndex) + "\n";
                }

                if (!cursor.getString(environment_ColumnIndex).equals(null) && !cursor.getString(environment_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "生長環境: " + cursor.getString(environment_ColumnIndex) + "\n";
                }

                // original is a code rather than text: "1" appends the Hong Kong native line, "2"
                // appends the introduced-plant line, and any other value appends nothing.
                if (!cursor.getString(originalColumnIndex).equals(null) && !cursor.getString(originalColumnIndex).equals("0")) {
                    if (cursor.getString(originalColumnIndex).equals("1")) {
                        accessories_text = accessories_text + "原生/外來: 香港原生植物" + "\n";
                    }
                    if (cursor.getString(originalColumnIndex).equals("2")) {
                        accessories_text = accessories_text + "原生/外來: 外來植物" + "\n";
                    }
                }

                if (!cursor.getString(petal_no_ColumnIndex).equals(null) && !cursor.getString(petal_no_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "花瓣數目: " + cursor.getString(petal_no_ColumnIndex) + "\n";
                }
                if (!cursor.getString(leaf_shape_ColumnIndex).equals(null) && !cursor.getString(leaf_shape_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "葉形:       " + cursor.getString(leaf_shape_ColumnIndex) + "\n";
                }
                if (!cursor.getString(leaf_no_ColumnIndex).equals(null) && !cursor.getString(leaf_no_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "葉數:       " + cursor.getString(leaf_no_ColumnIndex) + "\n";
                }
                if (!cursor.getString(crenature_ColumnIndex).equals(null) && !cursor.getString(crenature_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "葉緣:       " + cursor.getString(crenature_ColumnIndex) + "\n";
                }

                if (!cursor.getString(leaf_break_ColumnIndex).equals(null) && !cursor.getString(leaf_break_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "葉分裂程度:" + cursor.getString(leaf_break_ColumnIndex) + "\n";
                }
                if (!cursor.getString(leaf_grow_ColumnIndex).equals(null) && !cursor.getString(leaf_grow_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "互生或對生:" + cursor.getString(leaf_grow_ColumnIndex) + "\n";
                }
                if (!cursor.getString(commonlevel_ColumnIndex).equals(null) && !cursor.getString(commonlevel_ColumnIndex).equals("0")) {
                    accessories_text = accessories_text + "常見程度:  " + cursor.getString(commonlevel_ColumnIndex) + "\n";
                }
                // accessories_text still refers to the original "" literal only when nothing was
                // appended, so the view is set only when at least one attribute line exists.
                if (accessories_text != "") {
                    // Drops the newline left by the last appended attribute, for example "X\nY\n"
                    // becomes "X\nY".
                    accessories_text = accessories_text.substring(0, accessories_text.length() - 1);
                    accessories.setText(accessories_text);
                }


                // Line-break and rule tags in three letter cases become newlines and bold tags are
                // removed. The final regex then strips every other tag, so it must run last or the
                // break tags would vanish instead of becoming line breaks. Example:
                // "a<br>b<i>c</i>" becomes "a\nbc".
                String description_text = cursor.getString(description_ColumnIndex);
                description_text = description_text.replace("<br>","\n");
                description_text = description_text.replace("<hr>","\n");
                description_text = description_text.replace("<b>","");
                description_text = description_text.replace("</b>","");
                description_text = description_text.replace("<BR>","\n");
                description_text = description_text.replace("<HR>","\n");
                description_text = description_text.replace("<Br>","\n");
                description_text = description_text.replace("<Hr>","\n");
                description_text = description_text.replace("<B>","");
                description_text = description_text.replace("</B>","");
                description_text = description_text.replaceAll("<[^>]+>","");
                // GONE removes both the label and the text from the layout so they take no space;
                // the online screen uses INVISIBLE instead.
                if((description_text.equals(null))||(description_text.equals("0"))||(description_text.equals(""))){
                    descriptionlabel.setVisibility(View.GONE);
                    description.setVisibility(View.GONE);
                } else {
                    description.setText(description_text);
                }



                // This screen never builds the extra-photo list, so the prompt that points to it
                // is hidden.
                TextView clicklabel = findViewById(R.id.clicklabel);
                clicklabel.setVisibility(View.GONE);
                // cursor指標移到下一筆資料
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            msg += e.toString();
            msg += " 找不到有關資料! ";
        }
        finally {
            // Runs on success and on failure, so the cursor and the database are released in both
            // cases.
            if(cursor!=null)
                cursor.close();
            if(db != null)
                db.close();
        }

        // msg is assigned only in the catch, so the toast appears only after a failure.
        if (msg != null) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }

    }



    /**
     * 讀取網路圖片檔
     **/
    public static Bitmap getBitmapFromURL(String src) {
        // Opens an HTTP connection to src and decodes the response body into a Bitmap. It returns
        // null on an IOException or when the data cannot be decoded. The call blocks until the
        // download ends.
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

    /**------------語言轉換-------------**/
    public String big5ToUnicode(String str){
        // Turns each char back into one byte with ISO-8859-1, then decodes those bytes as Big5.
        // This rebuilds text whose Big5 bytes were read as Latin-1. If a charset is unsupported,
        // the input is returned unchanged.
        try {  str = new String(str.getBytes("ISO8859_1"),"Big5") ; }
        catch(UnsupportedEncodingException e){ }
        return str;
    }

    public String UnicodeTobig5(String str){
        // The reverse of big5ToUnicode: encodes as Big5 and spreads the bytes out as Latin-1
        // chars, returning the input unchanged if a charset is unsupported.
        try {  str = new String(str.getBytes("Big5"),"ISO8859_1") ; }
        catch(UnsupportedEncodingException e){ }
        return str;
    }
}
