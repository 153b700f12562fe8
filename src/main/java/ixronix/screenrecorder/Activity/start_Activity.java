/*
 * Shows the start screen and opens RecordVideoActivity when the recordings view is tapped, with
 * the activity itself serving as the click listener.
 */
package ixronix.screenrecorder.Activity;

import ixronix.screenrecorder.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class start_Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Only this view is given the listener, so onClick needs no check of which view was
        // tapped.
        findViewById(R.id.recordings).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, RecordVideoActivity.class));
    }
}
