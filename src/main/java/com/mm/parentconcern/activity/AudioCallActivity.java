package com.mm.parentconcern.activity;

import com.mm.parentconcern.R;

/**
 * Audio call screen (CallActivity), started by Utils.gcmStartCall and by the FCM service for an
 * incoming call.
 */
public class AudioCallActivity extends CallActivity {

    /**
     * Only the layout differs; all call handling is in CallActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_call;
    }
}
