package com.eltelio.dnotes;

import android.content.Context;

import com.bumptech.glide.c;

public final class GlideHelper {

    public static GlideRequestManager getGlideRequests(Context context) {
        return (GlideRequestManager) c.t(context);
    }


}
