package com.dallaren.apps.cricinformation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the team whose short code arrives in the "stuff" extra.
 */
public class webView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle("Teams");
        WebView web = (WebView) findViewById(R.id.web);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl("http://cricscores.example/ipl2018/teams/" + getIntent().getStringExtra("stuff") + ".html");
    }
}
