/*
 * Shows the about text from string resources as the screen's whole content, in one padded TextView
 * built in code with no layout file.
 */
package com.example.hkcwwplant;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        about.setText(R.string.about);
        setContentView(about);
    }
}
