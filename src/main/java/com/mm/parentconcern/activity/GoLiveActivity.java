/*
 * Shows the activity_go_live layout and marks the application as open in GlobalDataService; the
 * class has no other behaviour.
 */
package com.mm.parentconcern.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.parentconcern.R;
import com.mm.parentconcern.service.GlobalDataService;

public class GoLiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_live);
        GlobalDataService.getInstance().isApplicationOpen = true;
    }
}
