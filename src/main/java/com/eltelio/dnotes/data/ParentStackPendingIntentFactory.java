package com.eltelio.dnotes.data;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.eltelio.dnotes.navigation.AppNavigator;

import m.z.d.k_2;

public final class ParentStackPendingIntentFactory implements PendingIntentFactory {

    private final Context context;

    public ParentStackPendingIntentFactory(Context context) {
        k_2.g(context, "context");
        this.context = context;
    }

    private final TaskStackBuilder createParentStackBuilder() {
        return TaskStackBuilder.create(this.context).addNextIntent(AppNavigator.createOpenAppIntent(this.context));
    }

    @Override
    public PendingIntent create(Intent intent, int requestCode) {
        k_2.g(intent, "intent");
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT
        PendingIntent pendingIntent = createParentStackBuilder().addNextIntent(intent).getPendingIntent(requestCode, 134217728);
        k_2.f(pendingIntent, "parentTaskStackBuilder\n \u2026tent.FLAG_UPDATE_CURRENT)");
        return pendingIntent;
    }
}
