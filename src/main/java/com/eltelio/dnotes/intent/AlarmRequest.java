/*
 * Maps request objects to integer request codes and UUID string keys through two visitor
 * interfaces. Each RequestType class computes its code in a private getter. getRequestCode sends
 * an anonymous visitor through accept, which checks that code against the band for its kind and
 * then either stores it or throws IllegalStateException. toKey uses the same pattern with
 * NoteUuidRequest to read its UUID as a string. The private getters are reachable because all the
 * classes are nested in AlarmRequest.
 */
package com.eltelio.dnotes.intent;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

// Request codes: 3000 auto backup, 3010-3029 quick actions, 3030 auto sync, 4000 and above note alarms.
public class AlarmRequest {

    /**
     * Lets toKey read a NoteUuidRequest's private uuid string through a visitor.
     */
    public interface Request {
        void accept(UuidVisitor requestVisitor);

        /**
         * Has a single method, which lets toKey pass a lambda instead of an anonymous class.
         */
        interface UuidVisitor {
            void visitUuid(NoteUuidRequest uuidRequest);
        }
    }

    /**
     * Each request kind calls its own visitor method, so getRequestCode can check ranges per
     * kind.
     */
    public interface RequestType {
        void accept(RequestVisitor requestVisitor);

        /**
         * Adding a new RequestType kind needs a new method here and a matching range check in the
         * anonymous visitor inside getRequestCode.
         */
        interface RequestVisitor {
            void visitAutoBackup(BackupTaskFactory backupTaskFactory);

            void visitQuickAction(RequestCode requestCode);

            void visitNoteAlarm(NoteAlarm noteAlarmRequest);

            void visitAutoSync(JobIntentBuilder jobIntentBuilder);
        }
    }

    public static class NoteUuidRequest implements Request {

        /**
         * Not null-checked; a null uuid makes toKey throw NullPointerException when getUuidString
         * calls toString.
         */
        private final UUID uuid;

        public NoteUuidRequest(UUID uuid) {
            this.uuid = uuid;
        }

        private String getUuidString() {
            return uuid.toString();
        }

        public void accept(UuidVisitor requestVisitor) {
            requestVisitor.visitUuid(this);
        }
    }

    public static class NoteAlarm implements RequestType {


        private final int requestCode;

        public NoteAlarm(int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Shifts the stored offset into the note alarm band: offset 7 gives 4007, while -1 gives
         * 3999, which getRequestCode rejects.
         */
        private int getRequestCode() {
            return requestCode + 4000;
        }

        public void accept(RequestVisitor requestVisitor) {
            requestVisitor.visitNoteAlarm(this);
        }
    }

    public static class JobIntentBuilder implements RequestType {

        private int getRequestCode() {
            return 3030;
        }

        public void accept(RequestVisitor requestVisitor) {
            requestVisitor.visitAutoSync(this);
        }
    }

    public static class RequestCode implements RequestType {


        private final int offset;

        public RequestCode(int offset) {
            this.offset = offset;
        }

        /**
         * Offsets 0 through 19 give 3010 to 3029; offset 20 gives 3030, the auto sync code, and is
         * rejected as a quick action.
         */
        private int getRequestCode() {
            return offset + 3010;
        }

        public void accept(RequestVisitor requestVisitor) {
            requestVisitor.visitQuickAction(this);
        }
    }

    public static class BackupTaskFactory implements RequestType {

        private int getRequestCode() {
            return 3000;
        }

        public void accept(RequestVisitor requestVisitor) {
            requestVisitor.visitAutoBackup(this);
        }
    }

    public static int getRequestCode(RequestType requestType) {
        // An atomic holder lets the anonymous visitor store a result in a captured local; it stays
        // 0 if accept calls no visitor method.
        AtomicInteger requestCode = new AtomicInteger();
        requestType.accept(new RequestType.RequestVisitor() {
            public void visitQuickAction(RequestCode quickAction) {
                if (quickAction.getRequestCode() < 3010 || quickAction.getRequestCode() >= 3030) {
                    throw new IllegalStateException(String.format(
                            "Illegal request code for quick actions notification type '%d'",
                            quickAction.getRequestCode()));
                }

                requestCode.set(quickAction.getRequestCode());
            }

            public void visitAutoBackup(BackupTaskFactory autoBackup) {
                if (autoBackup.getRequestCode() != 3000) {
                    throw new IllegalStateException(String.format(
                            "Illegal request code for auto backup service type '%d'",
                            autoBackup.getRequestCode()));
                }

                requestCode.set(autoBackup.getRequestCode());
            }

            public void visitNoteAlarm(NoteAlarm noteAlarm) {
                // Only the lower bound is checked, so any non-negative offset passes unless adding
                // 4000 overflows int and wraps negative.
                if (noteAlarm.getRequestCode() < 4000) {
                    throw new IllegalStateException(String.format(
                            "Illegal request code for note alarm type '%d'",
                            noteAlarm.getRequestCode()));
                }

                requestCode.set(noteAlarm.getRequestCode());
            }

            public void visitAutoSync(JobIntentBuilder autoSync) {
                if (autoSync.getRequestCode() != 3030) {
                    throw new IllegalStateException(String.format(
                            "Illegal request code for auto sync service type '%d'",
                            autoSync.getRequestCode()));
                }
                requestCode.set(autoSync.getRequestCode());
            }
        });
        return requestCode.get();
    }

    public static String toKey(Request uuidVisitable) {
        AtomicReference<String> uuid = new AtomicReference<>();
        // The lambda may call the private getUuidString because both sit inside AlarmRequest; null
        // is returned if accept never calls the visitor.
        uuidVisitable.accept(request -> uuid.set(request.getUuidString()));
        return uuid.get();
    }
}
