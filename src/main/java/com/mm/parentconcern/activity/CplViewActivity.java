package com.mm.parentconcern.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.parentconcern.R;

/**
 * Opens a CPL promotion (or a feed advertisement): the page in the extra "url" is shown inside
 * the app, under a bar titled with the extra "promotionName".
 */
public class CplViewActivity extends InAppBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpBrowser(R.layout.activity_cpl_view);
        TextView promotionName = findViewById(R.id.promotionName);

        String name = getIntent().getStringExtra("promotionName");
        if (name != null) {
            promotionName.setText(name);
        }

        // DOM storage is turned on only for this screen. It is set before loadUrlExtra so the
        // first page load already has it.
        webView.getSettings().setDomStorageEnabled(true);
        loadUrlExtra();
    }
}
