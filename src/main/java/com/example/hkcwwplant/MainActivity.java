package com.example.hkcwwplant;

import android.os.Bundle;

/**
 * Home screen: the online search form with the menu of OnlineSearch. Started with EXIT true (the
 * menu's Exit) it finishes, which ends the app.
 */
public class MainActivity extends OnlineSearch {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
    }
}
