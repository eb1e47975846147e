package com.mm.parentconcern.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.parentconcern.R;

/**
 * Opens a CPL promotion (or a feed advertisement): the page in the extra "url" is shown inside
 * the app, under a bar titled with the extra "promotionName".
 */
public class CplViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar webProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpl_view);
        webView = findViewById(R.id.webView);
        webProgress = findViewById(R.id.webProgress);
        ImageView webBackArrow = findViewById(R.id.webBackArrow);
        TextView promotionName = findViewById(R.id.promotionName);

        webBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String name = getIntent().getStringExtra("promotionName");
        if (name != null) {
            promotionName.setText(name);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webProgress.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra("url");
        if (url != null && !url.trim().isEmpty()) {
            webView.loadUrl(url.trim());
        } else {
            webProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
