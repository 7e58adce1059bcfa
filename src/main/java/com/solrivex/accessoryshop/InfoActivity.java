/*
 * Shows the info screen with the action bar hidden, and its back handler returns the main activity
 * to its main view.
 */
package com.solrivex.accessoryshop;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

public class InfoActivity extends FragmentActivity {
    /**
     * Set to the newest instance in onCreate and never cleared; null before the first onCreate.
     */
    private static InfoActivity instance = null;

    public static InfoActivity getInstance() {
        return instance;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // It must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        setContentView(R.layout.info_view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.info_view);
    }

    /**
     * Resets the main activity's view before the default back handling finishes this screen.
     */
    public void back(View view) {
        MainActivity.getInstance().setMainView();
        super.onBackPressed();
    }
}
