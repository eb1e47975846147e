package com.mm.parentconcern.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Uploads the address book (the phone numbers and emails GlobalDataService.setContactList reads)
 * to the node server ("synusrcnt") in pages of PAGE_SIZE, one page after the other. The number
 * already synced is kept in GlobalDataService, so a stopped sync resumes where it left off; after
 * ten days the count is cleared and everything is sent again. Stops itself when done, on a
 * failed request, or without READ_CONTACTS or a signed-in user.
 */
public class SyncContacts extends Service {

    private static final int PAGE_SIZE = 100;

    private boolean syncing = false;
    private boolean stopped = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || GlobalDataService.getInstance().getCurrentUser() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!syncing) {
            syncing = true;
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GlobalDataService dataService = GlobalDataService.getInstance();
                    dataService.setContactList(getApplicationContext());
                    if (dataService.isContactSyncClearable(getApplicationContext())) {
                        dataService.removeSyncContactInfo(getApplicationContext());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            syncNextPage();
                        }
                    });
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    private void syncNextPage() {
        if (stopped) {
            return;
        }
        final GlobalDataService dataService = GlobalDataService.getInstance();
        ArrayList<String> contacts = dataService.getContactList();
        int synced = dataService.getSyncedContactIteration(this);
        if (contacts == null || synced >= contacts.size()) {
            stopSelf();
            return;
        }
        int end = Math.min(synced + PAGE_SIZE, contacts.size());
        final int pageCount = end - synced;
        try {
            JSONObject body = new JSONObject();
            body.put("userId", dataService.getEncUserId());
            body.put("contacts", new JSONArray(contacts.subList(synced, end)));
            new NODEApiRequest().request(this, body, new FetchObjectListener() {
                @Override
                public void onFetchComplete(JSONObject data) {
                    if (stopped) {
                        return;
                    }
                    dataService.updateSyncedContactIteration(SyncContacts.this, pageCount);
                    syncNextPage();
                }

                @Override
                public void onFetchFailure(String msg) {
                    stopSelf();
                }

                @Override
                public void onFetchStart() {
                }

                @Override
                public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
                }
            }, "synusrcnt");
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
    }
}
