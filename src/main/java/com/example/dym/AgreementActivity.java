package com.example.dym;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page at the intent's "url" under the intent's "title".
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, or findViewById below finds no web view.
        setContentView(R.layout.activity_agreement);
        setTitle(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
