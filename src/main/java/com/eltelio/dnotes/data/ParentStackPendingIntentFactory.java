/*
 * Builds PendingIntents whose task stack puts the main screen under the target intent, so backing
 * out of the launched screen lands on the main screen rather than leaving the app.
 */
package com.eltelio.dnotes.data;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

import com.eltelio.dnotes.intent.AppNavigator;

import kotlin.jvm.internal.Intrinsics;

public final class ParentStackPendingIntentFactory implements PendingIntentFactory {

    private final Context context;

    public ParentStackPendingIntentFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    private final TaskStackBuilder createParentStackBuilder() {
        return TaskStackBuilder.create(this.context).addNextIntent(AppNavigator.createMainIntent(this.context));
    }

    /**
     * FLAG_UPDATE_CURRENT lets a later call with the same requestCode and a matching intent
     * replace the extras of the existing PendingIntent. FLAG_IMMUTABLE stops the receiver from
     * altering it. Distinct requestCodes keep separate PendingIntents.
     */
    @Override
    public PendingIntent create(Intent intent, int requestCode) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT
        PendingIntent pendingIntent = createParentStackBuilder().addNextIntent(intent).getPendingIntent(requestCode, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(pendingIntent, "parentTaskStackBuilder\n \u2026tent.FLAG_UPDATE_CURRENT)");
        return pendingIntent;
    }
}
