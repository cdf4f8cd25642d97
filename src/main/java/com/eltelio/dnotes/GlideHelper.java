/*
 * Returns Glide's request manager for a context, cast to this app's GlideRequestManager subclass.
 */
package com.eltelio.dnotes;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static GlideRequestManager getGlideRequests(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }


}
