/*
 * A plain ImageView subclass with only the constructor that layout inflation needs.
 */
package com.elneren.shivaphoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editor's photo, under the frame.
 */
public class CollageView extends ImageView {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
