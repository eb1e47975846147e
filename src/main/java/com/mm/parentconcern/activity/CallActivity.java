package com.mm.parentconcern.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * A call screen, started by Utils.gcmStartCall (callState "callinitiated") and by the FCM service
 * for an incoming call ("callreceived"), with extras fromUserID, toUserID, roomID, callState,
 * incomingCallerName and incomingCallerImage. It shows the other party and the call state. While
 * it is open GlobalDataService.isOnGoingCall() is true, so a second call gets "busy". A
 * "callFailure" broadcast (from the start-call request) or a "sendBusyTone" broadcast (the other
 * side is busy) shows the reason and ends the call. Subclasses give the layout (getLayoutId).
 */
public abstract class CallActivity extends AppCompatActivity {

    private String fromUserId;
    private String toUserId;
    private String roomId;
    private String callState;
    private TextView callStateText;

    /**
     * One receiver serves both "callFailure" and "sendBusyTone". The extra "type" is shown as the
     * reason, otherwise the "ended" text. Finishing leads to onDestroy, which clears the
     * ongoing-call flag.
     */
    private final BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            callStateText.setText(type != null ? type : getString(R.string.call_state_ended));
            finish();
        }
    };

    /** The screen's layout, holding callerName, callerImage, callState and endCallBtn. */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Set right after the layout, so for as long as this screen is open a second call finds a
        // call in progress.
        GlobalDataService.setOnGoingCall(true);

        Intent intent = getIntent();
        fromUserId = intent.getStringExtra("fromUserID");
        toUserId = intent.getStringExtra("toUserID");
        roomId = intent.getStringExtra("roomID");
        callState = intent.getStringExtra("callState");
        String callerName = intent.getStringExtra("incomingCallerName");
        String callerImage = intent.getStringExtra("incomingCallerImage");

        TextView callerNameText = findViewById(R.id.callerName);
        ImageView callerImageView = findViewById(R.id.callerImage);
        callStateText = findViewById(R.id.callState);
        ImageView endCallBtn = findViewById(R.id.endCallBtn);

        callerNameText.setText(callerName);
        // Only values starting with "http" are loaded. Otherwise the layout's picture stays.
        if (callerImage != null && callerImage.startsWith("http")) {
            Glide.with(this).load(callerImage).apply(RequestOptions.circleCropTransform()).into(callerImageView);
        }
        // Compared ignoring case. Any other value, including a missing extra, shows "calling".
        if ("callreceived".equalsIgnoreCase(callState)) {
            callStateText.setText(R.string.call_state_incoming);
        } else {
            callStateText.setText(R.string.call_state_calling);
        }

        endCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // The same receiver is registered under two filters. The single unregisterReceiver in
        // onDestroy drops both.
        manager.registerReceiver(callEndReceiver, new IntentFilter("callFailure"));
        manager.registerReceiver(callEndReceiver, new IntentFilter("sendBusyTone"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEndReceiver);
        // Cleared when the screen is destroyed, so the next incoming call is no longer answered
        // "busy".
        GlobalDataService.setOnGoingCall(false);
        super.onDestroy();
    }
}
