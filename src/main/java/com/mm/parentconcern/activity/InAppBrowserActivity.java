package com.mm.parentconcern.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.parentconcern.R;

/**
 * A screen showing the page in the extra "url" in its web view (R.id.webView), with a progress bar
 * (R.id.webProgress) while a page loads and a back arrow (R.id.webBackArrow) that closes it. Back
 * first goes back in the page's history.
 */
public abstract class InAppBrowserActivity extends AppCompatActivity {

    /**
     * Null until setUpBrowser runs; onBackPressed checks for that.
     */
    protected WebView webView;
    private ProgressBar webProgress;

    /**
     * Shows the layout and readies its web view (JavaScript on); the subclass then sets anything
     * else and calls loadUrlExtra.
     */
    protected void setUpBrowser(int layoutId) {
        // Must run before loadUrlExtra, which uses webView and webProgress.
        setContentView(layoutId);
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
        // The progress bar shows at each page start, including redirects and tapped links, and
        // hides when that page finishes.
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
    }

    /** Loads the extra "url"; without one the progress bar is hidden and nothing loads. */
    protected void loadUrlExtra() {
        String url = getIntent().getStringExtra("url");
        // A missing, empty or whitespace-only url counts as none. Spaces around a url are removed
        // before loading.
        if (url != null && !url.trim().isEmpty()) {
            webView.loadUrl(url.trim());
        } else {
            webProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first. Only from the first page does it close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
