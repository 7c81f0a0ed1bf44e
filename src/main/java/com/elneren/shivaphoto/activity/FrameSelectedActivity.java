/*
 * Lays out AppUtils.frameIconIds in a three-column grid; since the adapter gets this Activity and
 * not the editor, a tap starts EditingActivity with the chosen frame left in AppUtils.frameBitmap.
 */
package com.elneren.shivaphoto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elneren.shivaphoto.R;

import adapter.FrameAdapter;
import splash.Utility.AppUtils;

/**
 * Shows the frames after a photo is picked; choosing one opens the editor with it.
 */
public class FrameSelectedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selected);
        RecyclerView frameRecycler = (RecyclerView) findViewById(R.id.frameRecycler);
        frameRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Passing this Activity also gives the thumbnail loads a manager that follows this
        // screen's start and stop.
        frameRecycler.setAdapter(new FrameAdapter(this, AppUtils.frameIconIds));
    }
}
