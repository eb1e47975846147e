/*
 * Receives the install referrer broadcast, splits its referrer string into UTM fields and hands
 * the results to GlobalDataService. All extras of the intent are also copied into a JSON object
 * tagged with deviceType android and stored as the refer data; null is stored instead when the
 * intent has no extras. The utm_source is then saved, even when it is null. When utm_term is one
 * of three known values, a screen name paired with utm_content is saved for opening a details
 * screen.
 */
package com.mm.parentconcern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

import java.util.Set;

public class UtmReceiver extends CampaignTrackingReceiver {

    /**
     * Set only by the referrer parsing below; a key missing from the referrer leaves its field as
     * it was.
     */
    String utm_term, utm_content, utm_source, utm_medium, utm_campaign;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.v("REFERRER_URL", "onReceive: Called");
            Bundle extras = intent.getExtras();
            JSONObject referJson = new JSONObject();
            if (extras != null) {
                referJson.put("deviceType", "android");
                String referrer = extras.getString("referrer");
                if (referrer != null) {
                    // The referrer has the form of a query string, so
                    // "utm_source=abc&utm_term=lyk_news" becomes the pairs utm_source/abc and
                    // utm_term/lyk_news.
                    String[] referrerData = referrer.split("&");
                    if (referrerData.length > 0) {
                        for (String s : referrerData) {
                            String[] keyValue = s.split("=");
                            // Only exact key=value parts are used: a part with no "=", with an
                            // empty value ("a=" splits to one element) or with a second "=" is
                            // skipped.
                            if (keyValue.length == 2) {
                                String key = keyValue[0];
                                String value = keyValue[1];
                                Log.d("KKKKNNN", key + "::" + value);

                                if (key != null) {
                                    switch (key) {
                                        case "utm_source":
                                            utm_source = value;
                                            System.out.println(utm_source + "-----");
                                            break;
                                        case "utm_medium":
                                            utm_medium = value;
                                            break;
                                        case "utm_term":
                                            utm_term = value;
                                            break;
                                        case "utm_content":
                                            utm_content = value;
                                            break;
                                        case "utm_campaign":
                                            utm_campaign = value;
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Every extra, including the raw referrer string, is copied as it is, so the JSON
                // keeps data that the switch above ignores.
                Set<String> sets = extras.keySet();
                for (String key : sets) {
                    referJson.put(key, extras.get(key));
                }
                GlobalDataService.getInstance().setReferJson(referJson);
            } else {
                GlobalDataService.getInstance().setReferJson(null);
            }

            GlobalDataService.getInstance().saveUtm(context, utm_source);
            Log.d("", "onReceive: "+utm_source);
            // A details screen needs both a known term and a content value. utm_term lyk_post with
            // utm_content 42 saves "postDetails:::42", while any other term saves nothing.
            if (utm_term != null && utm_content != null) {
                String screen = null;
                switch (utm_term) {
                    case "lyk_news":
                        screen = "newsDetails";
                        break;
                    case "lyk_post":
                        screen = "postDetails";
                        break;
                    case "lyk_live":
                        screen = "liveDetails";
                        break;
                }

                if (screen != null) {
                    String data = screen + ":::" + utm_content;
                    GlobalDataService.getInstance().saveUtmForDetailsScreen(context, data);
                }
            }
            Log.d("UTM_RECEIVER_TEST", "onReceive: Source: " + utm_source + " MEDIUM: " + utm_medium + " TERM: " + utm_term + " CONTENT: " + utm_content + " CAMPAIGN: " + utm_campaign);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
