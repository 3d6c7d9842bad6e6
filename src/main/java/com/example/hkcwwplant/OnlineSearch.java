/*
 * Lets the user choose a search field from a spinner, type a value and open OnlineResult with the
 * field name and value in the extras "inputspinner" and "input". The spinner listener switches
 * between two text boxes: the number box for the first item and the general box for every other
 * item. It also fills and locks the general box for the plants-with-pictures item. The click
 * handler rejects empty input, checks the native-or-introduced value and reads whichever box fits
 * the chosen field. For that field it turns the word into a code before starting the next screen;
 * the options menu opens the other screens or confirms an import or exit.
 */
package com.example.hkcwwplant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class OnlineSearch extends AppCompatActivity {
    //初始化控件对象
    private Spinner inputspinner;
    private EditText input;
    private EditText numberinput;
    private Button btn1;
    /**
     * Order and text both matter: the listener tests positions 0 (number) and 8 (plants with
     * pictures), while the click handler compares the item text, so reordering or renaming an
     * entry affects both.
     */
    private String[] strSpinnerItemArray = {"編號","學名-中文名-別名","學名","科","果實顏色","花顏色","生長習性","原生或外來","有圖片植物","名堂", "備註"};
    //Spinner选择事件
    private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the number field, so only the number box is shown; the general box
            // stays hidden but still gets its hint and is cleared by the else branch below.
            if(position==0) {
                input.setVisibility(View.GONE);
                numberinput.setVisibility(View.VISIBLE);
                input.setHint("請輸入" + inputspinner.getSelectedItem().toString());
            }else{
                numberinput.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
            }
            // For the pictures item the box is filled and disabled, so the click handler's empty
            // check passes without typing. Any other choice clears the general box, so switching
            // fields discards what was typed there.
            if (position==8) {
                input.setText("搜尋有圖片的植物");
                input.setEnabled(false);
            }else {
                input.setHint("請輸入" + inputspinner.getSelectedItem().toString());
                input.setEnabled(true);
                input.setText("");
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_search);
        btn1 = findViewById(R.id.btnOnlineSearch);//btnOnlineSearch
        input = findViewById(R.id.input);
        numberinput = findViewById(R.id.numberinput);
        // Hidden at start because the spinner is set to item 1 below, which uses the general box.
        numberinput.setVisibility(View.GONE);
        //spinner下拉列表
        inputspinner = findViewById(R.id.inputspinner);
        ArrayAdapter<String> inputSpinnerAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_single_choice, strSpinnerItemArray);
        inputSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputspinner.setAdapter(inputSpinnerAdapter);
        inputspinner.setSelection(1);                             //选中
        //控制Spinner触发事件
        inputspinner.setOnItemSelectedListener(new OnItemSelectedListenerImpl());
        //模糊搜索
        btn1.setOnClickListener(btnOnlineResult);
    }
    private View.OnClickListener btnOnlineResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String msg = "";
            // Only the case where both boxes are empty is rejected; if either has text the search
            // goes on, and which box is read is decided later by the selected field.
            if((input.getText().toString().equals("") || input.getText().toString().equals(null))&&(numberinput.getText().toString().equals("")||numberinput.getText().toString().equals(null)))
            {
                msg = "請輸入植物資料";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }else
            {
                        // For the native-or-introduced field the text must be exactly 原生 or 外來,
                        // compared without trimming; anything else shows a hint and no screen
                        // opens.
                        if(inputspinner.getSelectedItem().toString().trim().equals("原生或外來") &&!(input.getText().toString().equals("原生"))&&!(input.getText().toString().equals("外來")))
                        {
                    msg = "請輸入原生或外來";
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }else{
                            Intent intent1 = new Intent();
                            intent1 = intent1.setClass(OnlineSearch.this, OnlineResult.class);
                    intent1.putExtra("inputspinner", inputspinner.getSelectedItem().toString().trim());
                    // The general box is the default value; the branches below reuse the key
                    // "input", and putExtra replaces the earlier value under the same key.
                    intent1.putExtra("input", input.getText().toString());
                            // For the number field the number box's text is sent instead, even
                            // though the general box was put first.
                            if(inputspinner.getSelectedItem().toString().trim().equals("編號")){
                    intent1.putExtra("input", numberinput.getText().toString());}
                            if(inputspinner.getSelectedItem().toString().trim().equals("原生或外來")){
                                // Native becomes "1" and introduced "2"; for example typing 外來
                                // sends inputspinner "原生或外來" with input "2".
                                if(input.getText().toString().trim().equals("原生")){
                    intent1.putExtra("input", "1");
                                }
                                if(input.getText().toString().trim().equals("外來")){
                    intent1.putExtra("input", "2");
                                }
                            }
                    OnlineSearch.this.startActivity(intent1);
                }

            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        Intent intent;
        // Each handled item starts a screen or shows a dialog and then the method returns false;
        // any other id is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.About:
                intent = new Intent();
                intent.setClass(OnlineSearch.this, About.class);
                startActivity(intent);
                break;
            case R.id.OnlineSearch:
                intent = new Intent();
                // Starts this activity class again with a plain intent, which gives a fresh search
                // form.
                intent.setClass(OnlineSearch.this, OnlineSearch.class);
                startActivity(intent);
                break;
            case R.id.OfflineSearch:
                intent = new Intent();
                intent.setClass(OnlineSearch.this, OffSearch.class);
                startActivity(intent);
                break;
            case R.id.Import:
                // The import screen opens only after the user confirms; the cancel button's empty
                // handler just lets the dialog close.
                new AlertDialog.Builder(OnlineSearch.this)
                        .setTitle("匯入").setMessage("線上全部資料嗎?")
                        // 设置你的操作事项
                        .setPositiveButton("確定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent();
                                        intent.setClass(OnlineSearch.this, Import.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
                break;
            case R.id.Exit:
                new AlertDialog.Builder(OnlineSearch.this)
                        .setTitle("確認視窗").setMessage("結束程式嗎?")
                        // 设置你的操作事项
                        .setPositiveButton("確定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                                        // existing MainActivity in the task, and the EXIT extra is
                                        // passed along for MainActivity to read.
                                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.putExtra("EXIT", true);
                                        startActivity(i);
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }
}
