package com.mm.parentconcern.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

/**
 * Shows the page given in the extra "url" inside the app. When the page was opened from a feed
 * card, the extra "cardId" names it and the visit is reported as card usage.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar webProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webView);
        webProgress = findViewById(R.id.webProgress);
        ImageView webBackArrow = findViewById(R.id.webBackArrow);

        webBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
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

        String cardId = getIntent().getStringExtra("cardId");
        if (cardId != null && !cardId.isEmpty()) {
            saveCardUsage(cardId);
        }
    }

    /**
     * Reports that the signed-in user opened the card's link. Nothing is sent without a user.
     */
    private void saveCardUsage(String cardId) {
        try {
            if (GlobalDataService.getInstance().getCurrentUser() == null) return;
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("cardId", cardId);
            new PhpApiRequest().request(this, params, null, "Analytical/cardUsage", "crUag");
        } catch (Exception e) {
            e.printStackTrace();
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
