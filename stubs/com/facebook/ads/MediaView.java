// Stand-in for the native ad client: the ad's media, here an empty image.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; in Audience Network it shows the ad's image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
