// Stand-in for Google Analytics' CampaignTrackingReceiver (com.google.android.gms.analytics):
// the install-referrer broadcast receiver the app extends, written from the app's calls.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the install referrer broadcast; on its own it does nothing with it. */
public class CampaignTrackingReceiver extends BroadcastReceiver {

    public CampaignTrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
