package com.mm.parentconcern.activity;

import com.mm.parentconcern.R;

/**
 * Video call screen (CallActivity), started by Utils.gcmStartCall for a video call and by the FCM
 * service for an incoming video call.
 */
public class VideoCallActivity extends CallActivity {

    /**
     * The video call screen differs from CallActivity only in the layout it supplies here.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_call;
    }
}
