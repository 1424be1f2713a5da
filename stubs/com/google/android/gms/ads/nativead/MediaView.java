// Stand-in for com.google.android.gms.ads.nativead.MediaView of Google Mobile Ads
// (play-services-ads 20.x): the slot of a native ad's image or video, left empty here.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
