/*
 * Replaces the whole local plant table with a fresh copy from the remote server, then returns to
 * MainActivity and shows a toast with the outcome. Creating the activity starts a background task.
 * The task deletes every local row inside one transaction and asks the server for all ids to learn
 * the row count. It then fetches full rows in pages of 250 ordered by id, re-decodes each text
 * field from Big5 and inserts each row with bound values. The activity fields hold the current row
 * and the loop counters, and msg collects the result text that onPostExecute later shows.
 */
package com.example.hkcwwplant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Import extends AppCompatActivity {
	private static final String TABLENAME = "hkplant";
	private String Sql;
	private static final String DATABASENAME = "hkcww";
	/**
	 * Built up in two places: doInBackground appends either the row count or the error text, and
	 * onPostExecute appends a closing phrase before the toast shows it.
	 */
	private String msg = "";
	/**
	 * Index of the page being fetched; page l covers remote rows from offset l * 250.
	 */
	private int l;
	/**
	 * Running total of rows inserted across all pages; this is the count reported in msg on
	 * success.
	 */
	private int j;
	private int i;//row index within the current page
	private boolean cursor;
	private JSONObject jsonobject;
	private JSONArray jsonarray;
	private String id;
	private String science;
	private String eng;
	private String eng2;
	private String chi;
	private String chi2;
	private String gp;
	private String behavior;
	private String original;
	private String photo;
	private String flowercolor;
	private String petal_no;
	private String leaf_shape;
	private String leaf_no;
	private String crenature;
	private String leaf_break;
	private String leaf_grow;
	private String environment;
	private String character;
	private String seed;
	private String description;
	private String commonlevel;
	private String seed_img;
	private String new1;
	private String internalflag;
	private String location;
	private String backleaf_img;
	private String flowerperiod;
	private String morephoto;
	private String science2;
	private ArrayList<HashMap<String, String>> arraylist;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Created and shown in onPreExecute on the UI thread, and dismissed in onPostExecute whether
	 * the import succeeded or failed.
	 */
	ProgressDialog mProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);//redirect to relative xml file
		//parse string ing to json using backgroundtask
		new DownloadJSON().execute();
	}
	
    // Create class named DownloadJSON extended by AsyncTask
    private class DownloadJSON extends AsyncTask<Void, Void, Void>
    {
                
        @Override
        protected void onPreExecute()
        {
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(Import.this);
            mProgressDialog.setTitle("連線數據庫匯入資料");
            mProgressDialog.setMessage("約需五分鐘﹑請稍等...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();    
        }

		/**
		 * Runs on a worker thread, so it may block on network calls. It reports its outcome only
		 * through msg and always returns null.
		 */
		@Override
        public Void doInBackground(Void... params)//connect ing url and fetch data
		{
			SQLiteDatabase db = null;
			try//perform json object fetching
			{
				// Reset so the reported count covers only this run.
				j=0;
				//import database
	    		SQLiteOpenHelper hkcwwDatabaseHelper = new hkcwwDatabaseHelper
	    		(Import.this, TABLENAME, null, 1);
	    		db = hkcwwDatabaseHelper.getWritableDatabase();//connect to write database
		    		
	    		// The delete and the inserts form one transaction. If a later step throws, the
	    		// catch below rolls it back and the table keeps its previous rows.
	    		db.beginTransaction();
	    		// Runs inside the open transaction, so the old rows come back if anything below
	    		// throws.
	    		Sql="DELETE FROM  "+TABLENAME+" ";//empty the whole table
	    		db.execSQL(Sql);
	    		
				arraylist = new ArrayList<HashMap<String, String>>();//cleaning old list
				
				// Fetches only the ids, to count the rows and size the paging loop.
				String result = DBConnector.executeQuery ("SELECT id FROM "+TABLENAME+" ");
				JSONArray jsonArray2 = new JSONArray(result);//store to get total number of data
				
				int count = (jsonArray2.length()); //total number of row of entire table
				// Example: 601 rows give 601 / 250 = 2.404, so ceil gives 3 pages at offsets 0,
				// 250 and 500. With 0 rows the loop never runs, the empty table is committed and
				// msg reports 0 rows.
				int NoOfPage = (int) Math.ceil( (double)count / 250 ); //calculate need update number of time of sequence 250 entry
				l = 0; 
			    while( l < NoOfPage ){
			            // Ordering by id keeps the pages disjoint and in sequence. With l = 2 the
			            // query reads up to 250 rows starting at offset 500.
			            result = DBConnector.executeQuery   //import 250 rows from offset l * 250
			            ("SELECT * FROM "+TABLENAME+" order by id limit "+ l * 250 +  ", 250 ");
			            JSONArray jsonArray = new JSONArray(result);
			            i=0;
			            
						while(i < jsonArray.length())//read each row of the page
						{
							HashMap<String, String> map = new HashMap<String, String>();
							jsonobject = jsonArray.getJSONObject(i);
							// getString throws if a key is missing. That jumps to the catch, which
							// discards every page already inserted, not just this row.
							id = big5ToUnicode(jsonobject.getString("id"));
							science = big5ToUnicode(jsonobject.getString("science"));
							eng = big5ToUnicode(jsonobject.getString("eng"));
							eng2 = big5ToUnicode(jsonobject.getString("eng2"));
							chi = big5ToUnicode(jsonobject.getString("chi"));
							chi2 = big5ToUnicode(jsonobject.getString("chi2"));
							gp = big5ToUnicode(jsonobject.getString("gp"));
							behavior = big5ToUnicode(jsonobject.getString("behavior"));
							original = big5ToUnicode(jsonobject.getString("original"));
							photo = big5ToUnicode(jsonobject.getString("photo"));
							flowercolor = big5ToUnicode(jsonobject.getString("flowercolor"));
							petal_no = big5ToUnicode(jsonobject.getString("petal_no"));
							leaf_shape = big5ToUnicode(jsonobject.getString("leaf_shape"));
							leaf_no = big5ToUnicode(jsonobject.getString("leaf_no"));
							crenature = big5ToUnicode(jsonobject.getString("crenature"));
							leaf_break = big5ToUnicode(jsonobject.getString("leaf_break"));
							leaf_grow = big5ToUnicode(jsonobject.getString("leaf_grow"));
							environment = big5ToUnicode(jsonobject.getString("environment"));
							character = big5ToUnicode(jsonobject.getString("character"));
							description = big5ToUnicode(jsonobject.getString("description"));
							seed = big5ToUnicode(jsonobject.getString("seed"));
							commonlevel = big5ToUnicode(jsonobject.getString("commonlevel"));
							seed_img = big5ToUnicode(jsonobject.getString("seed_img"));
							// The JSON key is "new", but it is stored in the column new1.
							new1 = big5ToUnicode(jsonobject.getString("new"));
							internalflag = big5ToUnicode(jsonobject.getString("internalflag"));
							location = big5ToUnicode(jsonobject.getString("location"));
							backleaf_img = big5ToUnicode(jsonobject.getString("backleaf_img"));
							flowerperiod = big5ToUnicode(jsonobject.getString("flowerperiod"));
							morephoto = big5ToUnicode(jsonobject.getString("morephoto"));
							science2 = big5ToUnicode(jsonobject.getString("science2"));	
							
							//replace ' by ` in the text values
							science = science.replace("'", "`");
				    		eng = eng.replace("'", "`");
				    		eng2 = eng2.replace("'", "`");
				    		chi = chi.replace("'", "`");
				    		chi2 = chi2.replace("'", "`");
				    		gp = gp.replace("'", "`");
				    		behavior = behavior.replace("'", "`");
				    		original = original.replace("'", "`");
				    		flowercolor = flowercolor.replace("'", "`");
				    		petal_no = petal_no.replace("'", "`");
				    		leaf_shape = leaf_shape.replace("'", "`");
				    		leaf_no = leaf_no.replace("'", "`");
				    		crenature = crenature.replace("'", "`");
				    		leaf_break = leaf_break.replace("'", "`");
				    		leaf_grow = leaf_grow.replace("'", "`");
				    		environment = environment.replace("'", "`");
				    		character = character.replace("'", "`");
				    		description = description.replace("'", "`");
				    		commonlevel = commonlevel.replace("'", "`"); 
				    		seed_img = seed_img.replace("'", "`");
				    		new1 = new1.replace("'", "`");
				    		internalflag = internalflag.replace("'", "`");
				    		location = location.replace("'", "`");
				    		backleaf_img = backleaf_img.replace("'", "`");
				    		flowerperiod = flowerperiod.replace("'", "`");
				    		morephoto = morephoto.replace("'", "`");
				    		science2 = science2.replace("'", "`");

				    		//insert the row with bound values
				    		 Sql = "insert into "+TABLENAME+" (id,science,eng,eng2,chi,chi2,gp,behavior,original,photo,flowercolor," +
				    		 		"petal_no,leaf_shape,leaf_no,crenature,leaf_break,leaf_grow,environment,character," +
				    		 		"seed,description,commonlevel,seed_img,new1,internalflag,location,backleaf_img,flowerperiod,morephoto,science2)" +
				    		 "values(?,?,?,?,?,?,?,?,?," +
				    		 "?,?,?,?,?,?,?,?," +
				    		 "?,?,?,?,?,?,?," +
				    		 "?,?,?,?,?,?)";
				    		
				    		// The 30 values are bound by position, so their order must match the
				    		// 30-column list above. Here seed comes before description, unlike the
				    		// read order earlier.
				    		db.execSQL(Sql, new Object[] {id, science, eng, eng2, chi, chi2, gp, behavior, original,
				    				photo, flowercolor, petal_no, leaf_shape, leaf_no, crenature, leaf_break, leaf_grow,
				    				environment, character, seed, description, commonlevel, seed_img, new1,
				    				internalflag, location, backleaf_img, flowerperiod, morephoto, science2});
							i++;
						}
						// i now equals the size of this page, for example 250, 250 and then 101
						// for 601 rows.
						j = j+i;
					    l++;
			    }
				// Marking the transaction successful before endTransaction is what commits the
				// delete and all inserts. Ending it without this mark rolls everything back.
				db.setTransactionSuccessful();
				db.endTransaction();
				if(db != null)//if db is open make it close!
                    db.close();	
				
				msg=msg+"共"+j+"筆資料";
			}
			
			
			catch (Exception e) 
			{
				// Network, JSON and SQL failures all land here, so msg cannot tell them apart.
				msg=msg+" 網絡問題或找不到有關資料! ";
				if (db != null) {//undo the delete, then close
					// The transaction may be closed already, for example if the failure came after
					// endTransaction. Ending it here without the success mark rolls back the
					// delete and any inserts.
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
			}
			return null;
        }
        /**
         * Runs on the UI thread after doInBackground returns. It has no result value to check, so
         * it relies on msg for both outcomes.
         */
        @Override
        protected void onPostExecute(Void args) 
        {
        	mProgressDialog.dismiss();
        	Intent intent3 = new Intent();
			intent3 = intent3.setClass(Import.this, MainActivity.class);
	        // Clears any activities above MainActivity, including this one, from the back stack.
	        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//reset back history
			startActivity(intent3);	
			// Appended after both the success and the error text.
			msg=msg+" 有關資料! ";
			Toast.makeText(Import.this, msg, Toast.LENGTH_LONG).show();
        }

        /**
         * getBytes("ISO8859_1") turns each char of 0xFF or below back into a single byte, and
         * those bytes are then decoded as Big5, so a pair of Latin-1 chars can become one Chinese
         * char. If either charset is unsupported, the input is returned unchanged.
         */
        public String big5ToUnicode(String big5_input) {//big 5 convertor as title did mention 
        	String output = big5_input;

            try {
                output = new String(big5_input.getBytes("ISO8859_1"), "Big5");
            } catch (UnsupportedEncodingException e) {
            }

            return output;
        }

        /**
         * Encodes the text as Big5 bytes and maps each byte to one char, producing the form that
         * big5ToUnicode accepts.
         */
        public String UnicodeTobig5(String unicode_input) {
        	String output = unicode_input;

            try {
                output = new String(unicode_input.getBytes("Big5"), "ISO8859_1");//reverse of big5ToUnicode
            } catch (UnsupportedEncodingException e) {
            }

            return output;
        }
    }
    
}
