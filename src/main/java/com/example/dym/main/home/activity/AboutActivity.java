/*
 * Fills the about screen with the name from MyApplication.getApplicationName and the version from
 * HomeFragment.getVerName, behind a fixed label.
 */
package com.example.dym.main.home.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.dym.BaseActivity;
import com.example.dym.MyApplication;
import com.example.dym.R;
import com.example.dym.main.home.fragment.HomeFragment;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two TextViews are looked up, or findViewById would
        // return null.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_app_name)).setText(MyApplication.getApplicationName(this));
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本" + HomeFragment.getVerName(this));
    }
}
