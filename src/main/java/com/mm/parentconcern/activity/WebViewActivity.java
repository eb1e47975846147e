package com.mm.parentconcern.activity;

import android.os.Bundle;

import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

/**
 * Shows the page given in the extra "url" inside the app. When the page was opened from a feed
 * card, the extra "cardId" names it and the visit is reported as card usage.
 */
public class WebViewActivity extends InAppBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser is set up from this layout before the page from the "url" extra is loaded
        // into it.
        setUpBrowser(R.layout.activity_web_view);
        loadUrlExtra();

        // This runs in onCreate, so a recreated activity reports the card again. A missing or
        // empty cardId sends nothing.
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
}
