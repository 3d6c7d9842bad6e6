package com.example.hkcwwplant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Offline search form. It sends the chosen column label and the search text to OfflineResult.
 */
public class OffSearch extends AppCompatActivity {
	private Button btn1;
	private Spinner inputspinner;
	private EditText input;
	private EditText numberinput;
	/**
	 * The listener checks positions 0 (編號) and 8 (有圖片植物) by index. The click handler checks labels
	 * by text. Reordering or renaming items must keep both in step.
	 */
	private String[] strSpinnerItemArray = {"編號","學名-中文名-別名","學名", "科","果實顏色","花顏色","生長習性","原生或外來","有圖片植物","名堂","備註"};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_search);
		
		btn1 = findViewById(R.id.btnOnlineSearch);
		input = findViewById(R.id.input);
		numberinput= findViewById(R.id.numberinput);
		numberinput.setVisibility(View.GONE);//hide order number input first
		
		inputspinner = findViewById(R.id.inputspinner);
		// Initialize the ArrayAdapter (inputSpinnerAdapter)
		ArrayAdapter<String> inputSpinnerAdapter = new ArrayAdapter<String>(
				OffSearch.this, android.R.layout.simple_list_item_single_choice
				,strSpinnerItemArray);
		inputSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Initialize the spinnertest (inputspinner) - set the ArrayAdapter above
		inputspinner.setAdapter(inputSpinnerAdapter);
		
		// Implement the OnClickListener inner class
		inputspinner.setSelection(1);//start on the name search
		inputspinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
		
		// Implement button onclick
		btn1.setOnClickListener(btnOfflineResult);
		
	}
		
		// Create an AdapterView.OnItemSelectedListener
		private class OnItemSelectedListenerImpl implements
				AdapterView.OnItemSelectedListener {
			// Display spinner result
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				//switch input and number input
				if (position == 0) {
					input.setVisibility(View.GONE);//hide character input
					numberinput.setVisibility(View.VISIBLE);//show number input
					input.setHint("請輸入"+inputspinner.getSelectedItem().toString());//change edit text
				}
				else
				{
					numberinput.setVisibility(View.GONE);//hide number input
					input.setVisibility(View.VISIBLE);//show character input
				}
				
				// Fixed text is put in the disabled field so the empty-input check passes without
				// typing.
				if (position == 8) {//picture search needs no typed text
					input.setText("搜尋有圖片的植物");
					input.setEnabled(false);
				}
				else
				{
					input.setHint("請輸入"+inputspinner.getSelectedItem().toString());//change value according to changed column
					input.setEnabled(true);//re-enable input after picture search
					// Also clears the fixed picture-search text when leaving position 8, and any
					// typed text on every change of column.
					input.setText("");//clear any previous text
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
			
		}
		
		//when pressed button this code does
		private View.OnClickListener btnOfflineResult  = new View.OnClickListener() {
			public void onClick(View v) 
			{
				String msg;
				// Blocks the search only when both fields are empty. Text in either field lets it
				// proceed.
				if ( ( input.getText().toString().equals("") || input.getText().toString().equals(null) ) &&
						(numberinput.getText().toString().equals("") || numberinput.getText().toString().equals(null)) ){
					msg="請輸入植物資料";
					Toast.makeText(getApplicationContext(), msg,  Toast.LENGTH_LONG).show();					
				}
				else
				{	
					//only "原生" or "外來" is accepted for this column
					if (inputspinner.getSelectedItem().toString().trim().equals("原生或外來") && 
							!input.getText().toString().equals("原生") && !input.getText().toString().equals("外來"))
					{
						// The value must be exactly 原生 or 外來, with no surrounding spaces.
						msg="請輸入原生或外來";
						Toast.makeText(getApplicationContext(), msg,  Toast.LENGTH_LONG).show();					
					}					
					else//if qualify make this result page activity works
					{
						Intent intent1 = new Intent();//open the offline result page
						intent1 = intent1.setClass(OffSearch.this, OfflineResult.class);
						// OfflineResult receives the label under "inputspinner" and the search
						// value under "input". The lines below may replace "input".
						intent1.putExtra("inputspinner", inputspinner.getSelectedItem().toString().trim());//extras to transmit data
						intent1.putExtra("input", input.getText().toString());
						
						//if input is number
						if (inputspinner.getSelectedItem().toString().trim().equals("編號")) 
							intent1.putExtra("input", numberinput.getText().toString());
						
						//special if to filter 原生 ,外來 change into 1 n 2
						if(inputspinner.getSelectedItem().toString().trim().equals("原生或外來"))
						{
							//native becomes one (1)
							if(input.getText().toString().trim().equals("原生"))
								 intent1.putExtra("input","1");
							//if ext then set to two (2)
							if(input.getText().toString().trim().equals("外來"))
								intent1.putExtra("input","2");
						}
				        // "input" is now the number field for 編號, "1" for 原生, "2" for 外來, and the
				        // typed text otherwise.
				        startActivity(intent1);	
					}	
				}

			}
		};
		
		 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu, menu);
			// Returning true makes the menu show.
			return true;
		}
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle action bar item clicks here.
			int id = item.getItemId();
			
			//For each case execute this code 
			//show actitivy based on selected item
			switch(id){
			case R.id.About:
				Intent intent3 = new Intent();  
				intent3.setClass(OffSearch.this, About.class);
				startActivity(intent3); 
				break;
			case R.id.OnlineSearch:
				Intent intent1 = new Intent();  
		        intent1.setClass(OffSearch.this, OnlineSearch.class);
		        startActivity(intent1); 
				break;
			case R.id.OfflineSearch:
				Intent intent2 = new Intent();  
		        // Starts a fresh instance of this same activity on top of the current one.
		        intent2.setClass(OffSearch.this, OffSearch.class);
		        startActivity(intent2); 
				break;
			case R.id.Import:
				//Make a confirmation dialog to ask - true / yes , false/no
				AlertDialog importCheck = new AlertDialog.Builder(OffSearch.this)
						.setTitle("匯入")
						.setMessage("線上全部資料嗎?")
						.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								//the code when OK
								Intent intent4 = new Intent();  
						        // Import wipes the local table before refilling it.
						        intent4.setClass(OffSearch.this, Import.class);
						        startActivity(intent4);
								
								
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//the code when Cancel
								
							}
						})
						.show();		
				break;
			case R.id.Exit:
				AlertDialog isExit = new AlertDialog.Builder(OffSearch.this)
					.setTitle("確認視窗")
					.setMessage("結束程式嗎?")
					.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							// the code when OK
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);  
							// Clears the activities above MainActivity and passes it the EXIT
							// flag.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					        intent.putExtra("EXIT", true);  
					        startActivity(intent);  
				        }
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//the code when Cancel
							
						}
					})
					.show();
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
				
			
			// Items handled above return false, and unknown items go to the default handler.
			return false;
		}
		
		
		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 		if (keyCode == KeyEvent.KEYCODE_BACK) {//back always returns to MainActivity
		 		Intent intent3 = new Intent();
		 		intent3.setClass(OffSearch.this, MainActivity.class);

		        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//reset back history
				startActivity(intent3);	
		         }
		        // The key event is still passed to the default handler after MainActivity is
		        // started.
		        return super.onKeyDown(keyCode, event);
		    }

}
