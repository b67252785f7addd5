package com.startapp.android.publish.banner;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the StartApp ad service's banner: an empty view that shows no ad. No network.
 */
public class Banner extends View {
    public Banner(Context context) {
        super(context);
    }
}
