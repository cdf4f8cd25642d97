package com.eltelio.dnotes.jobs;

import com.eltelio.dnotes.intent.AlarmRequest;

/**
 * Job ids of the app's JobIntentServices; they are the request codes of the alarms that start them.
 */
public final class JobIds {

    private JobIds() {
    }

    public static int idOf(AlarmRequest.RequestType job) {
        return AlarmRequest.getRequestCode(job);
    }

    /** The drive auto sync job. */
    public static final class AutoSync extends AlarmRequest.JobIntentBuilder {
    }
}
