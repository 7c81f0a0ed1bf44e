/*
 * Shows the image at AppUtils.savedImagePath, loaded through the Engine as a File, and a tap on
 * the share button offers it to other apps through an ACTION_SEND chooser.
 */
package com.elneren.shivaphoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elneren.shivaphoto.R;

import java.io.File;

import request.Engine;
import splash.Utility.AppUtils;

/**
 * Shows the image named by AppUtils.savedImagePath and shares it with other apps.
 */
public class SharingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        // The path is read once at creation; the same File backs both the preview and the shared
        // Uri.
        final File image = new File(AppUtils.savedImagePath);
        Engine.with(this).loadFile(image).into((ImageView) findViewById(R.id.shareImage));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // A generic image type lets any app that takes images appear in the chooser; the
                // file goes as a file Uri in EXTRA_STREAM.
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
