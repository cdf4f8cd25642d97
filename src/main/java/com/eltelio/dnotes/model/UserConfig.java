/*
 * Immutable per-user configuration record that Gson reads and writes under the JSON keys given in
 * the SerializedName annotations. It carries a pincode and its modification time, the value named
 * isProHashed, backup and sync timestamps, three marked-for-deletion strings and their reset time.
 * Every constructor ends in the checked ten-argument one: the shorter and mask-based constructors
 * only fill in defaults, and copy builds a new instance instead of mutating. equals, hashCode and
 * toString all cover the same ten fields in the same order.
 */
package com.eltelio.dnotes.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserConfig {

    /**
     * Serialized under the key "id". The mask-based and no-argument constructors default it to
     * "1", not to an empty string.
     */
    @SerializedName("id")
    private final String userId;
    @SerializedName("pincode")
    private final String pincode;
    @SerializedName("isPro")
    private final String isProHashed;
    @SerializedName("autoBackupDate")
    private final long autoBackupDate;
    @SerializedName("notesMarkedForDeletion")
    private final String notesMarkedForDeletion;
    @SerializedName("categoriesMarkedForDeletion")
    private final String categoriesMarkedForDeletion;
    @SerializedName("attachmentsMarkedForDeletion")
    private final String attachmentsMarkedForDeletion;
    @SerializedName("markedForDeletionResetDate")
    private final long markedForDeletionResetDate;
    @SerializedName("autoSyncDate")
    private final long autoSyncDate;
    @SerializedName("pincodeLastModifiedDate")
    private final long pincodeLastModifiedDate;

    /**
     * Gson uses this no-argument constructor and then sets the fields reflectively, final ones
     * included, so any key missing from the JSON keeps the default given here.
     */
    public UserConfig() {
        // Mask 1023 is binary 1111111111, which covers all ten bits from 1 through 512, so every
        // argument is replaced. userId becomes "1", the five other strings become "", and all four
        // longs become 0; the nulls passed here are never read.
        this(null, null, null, 0L, null, null, null, 0L, 0L, 0L, 1023, null);
    }

    /**
     * The six String arguments must be non-null, or checkNotNullParameter throws naming the
     * parameter (userId is reported as "id"). The long values are stored as given, with no range
     * check.
     */
    public UserConfig(String userId, String pincode, String isProHashed, long autoBackupDate, String notesMarkedForDeletion, String categoriesMarkedForDeletion, String attachmentsMarkedForDeletion, long markedForDeletionResetDate, long autoSyncDate, long pincodeLastModifiedDate) {
        Intrinsics.checkNotNullParameter(userId, "id");
        Intrinsics.checkNotNullParameter(pincode, "pincode");
        Intrinsics.checkNotNullParameter(isProHashed, "isProHashed");
        Intrinsics.checkNotNullParameter(notesMarkedForDeletion, "notesMarkedForDeletion");
        Intrinsics.checkNotNullParameter(categoriesMarkedForDeletion, "categoriesMarkedForDeletion");
        Intrinsics.checkNotNullParameter(attachmentsMarkedForDeletion, "attachmentsMarkedForDeletion");
        this.userId = userId;
        this.pincode = pincode;
        this.isProHashed = isProHashed;
        this.autoBackupDate = autoBackupDate;
        this.notesMarkedForDeletion = notesMarkedForDeletion;
        this.categoriesMarkedForDeletion = categoriesMarkedForDeletion;
        this.attachmentsMarkedForDeletion = attachmentsMarkedForDeletion;
        this.markedForDeletionResetDate = markedForDeletionResetDate;
        this.autoSyncDate = autoSyncDate;
        this.pincodeLastModifiedDate = pincodeLastModifiedDate;
    }

    /**
     * Same as the primary constructor, with pincodeLastModifiedDate fixed at 0.
     */
    public UserConfig(String userId, String pincode, String isProHashed, long autoBackupDate, String notesMarkedForDeletion, String categoriesMarkedForDeletion, String attachmentsMarkedForDeletion, long markedForDeletionResetDate, long autoSyncDate) {
        this(userId, pincode, isProHashed, autoBackupDate, notesMarkedForDeletion, categoriesMarkedForDeletion, attachmentsMarkedForDeletion, markedForDeletionResetDate, autoSyncDate, 0L);
    }

    // Default-arguments constructor: each set bit in defaultsMask replaces the matching argument with its default
    public UserConfig(String userId, String pincode, String isProHashed, long autoBackupDate, String notesMarkedForDeletion, String categoriesMarkedForDeletion, String attachmentsMarkedForDeletion, long markedForDeletionResetDate, long autoSyncDate, long pincodeLastModifiedDate, int defaultsMask, DefaultConstructorMarker marker) {
        // Worked example: defaultsMask 6 is bits 2 and 4, so pincode and isProHashed become ""
        // while userId and the other seven arguments pass through unchanged. The marker argument
        // is ignored.
        this((defaultsMask & 1) != 0 ? "1" : userId, (defaultsMask & 2) != 0 ? "" : pincode, (defaultsMask & 4) != 0 ? "" : isProHashed, (defaultsMask & 8) != 0 ? 0 : autoBackupDate, (defaultsMask & 16) != 0 ? "" : notesMarkedForDeletion, (defaultsMask & 32) != 0 ? "" : categoriesMarkedForDeletion, (defaultsMask & 64) != 0 ? "" : attachmentsMarkedForDeletion, (defaultsMask & 128) != 0 ? 0 : markedForDeletionResetDate, (defaultsMask & 256) != 0 ? 0 : autoSyncDate, (defaultsMask & 512) != 0 ? 0 : pincodeLastModifiedDate);
    }

    /**
     * Takes all ten values with no defaults and runs the same null checks before building, so a
     * copy that changes one field must restate the other nine from the getters.
     */
    public final UserConfig copy(String id, String pincode, String isProHashed, long autoBackupDate, String notesMarkedForDeletion, String categoriesMarkedForDeletion, String attachmentsMarkedForDeletion, long markedForDeletionResetDate, long autoSyncDate, long pincodeLastModifiedDate) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(pincode, "pincode");
        Intrinsics.checkNotNullParameter(isProHashed, "isProHashed");
        Intrinsics.checkNotNullParameter(notesMarkedForDeletion, "notesMarkedForDeletion");
        Intrinsics.checkNotNullParameter(categoriesMarkedForDeletion, "categoriesMarkedForDeletion");
        Intrinsics.checkNotNullParameter(attachmentsMarkedForDeletion, "attachmentsMarkedForDeletion");
        return new UserConfig(id, pincode, isProHashed, autoBackupDate, notesMarkedForDeletion, categoriesMarkedForDeletion, attachmentsMarkedForDeletion, markedForDeletionResetDate, autoSyncDate, pincodeLastModifiedDate);
    }

    public final String getAttachmentsMarkedForDeletion() {
        return this.attachmentsMarkedForDeletion;
    }

    public final long getAutoBackupDate() {
        return this.autoBackupDate;
    }

    public final long getAutoSyncDate() {
        return this.autoSyncDate;
    }

    public final String getCategoriesMarkedForDeletion() {
        return this.categoriesMarkedForDeletion;
    }

    /**
     * Identity short-circuits to true. Otherwise the other object must be a UserConfig with every
     * field equal: Strings are compared by the null-safe Intrinsics.areEqual and longs by ==. Null
     * or any other type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UserConfig) {
                UserConfig userConfig = (UserConfig) obj;
                if (Intrinsics.areEqual(this.userId, userConfig.userId) && Intrinsics.areEqual(this.pincode, userConfig.pincode) && Intrinsics.areEqual(this.isProHashed, userConfig.isProHashed) && this.autoBackupDate == userConfig.autoBackupDate && Intrinsics.areEqual(this.notesMarkedForDeletion, userConfig.notesMarkedForDeletion) && Intrinsics.areEqual(this.categoriesMarkedForDeletion, userConfig.categoriesMarkedForDeletion) && Intrinsics.areEqual(this.attachmentsMarkedForDeletion, userConfig.attachmentsMarkedForDeletion) && this.markedForDeletionResetDate == userConfig.markedForDeletionResetDate && this.autoSyncDate == userConfig.autoSyncDate && this.pincodeLastModifiedDate == userConfig.pincodeLastModifiedDate) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final long getMarkedForDeletionResetDate() {
        return this.markedForDeletionResetDate;
    }

    public final String getNotesMarkedForDeletion() {
        return this.notesMarkedForDeletion;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting a null String as 0 and
     * hashing each long through Long.hashCode. For example, the default userId "1" has hashCode
     * 49, so hashId is 49 × 31 = 1519 before pincode's hash is added. Because equals uses the same
     * ten fields, objects that are equal always hash alike.
     */
    @Override
    public int hashCode() {
        String userId = this.userId;
        int hashId = (userId != null ? userId.hashCode() : 0) * 31;
        String pincode = this.pincode;
        int hashPincode = (hashId + (pincode != null ? pincode.hashCode() : 0)) * 31;
        String isProHashed = this.isProHashed;
        int hashIsPro = (((hashPincode + (isProHashed != null ? isProHashed.hashCode() : 0)) * 31) + Long.hashCode(this.autoBackupDate)) * 31;
        String notes = this.notesMarkedForDeletion;
        int hashNotes = (hashIsPro + (notes != null ? notes.hashCode() : 0)) * 31;
        String categories = this.categoriesMarkedForDeletion;
        int hashCategories = (hashNotes + (categories != null ? categories.hashCode() : 0)) * 31;
        String attachments = this.attachmentsMarkedForDeletion;
        return ((((((hashCategories + (attachments != null ? attachments.hashCode() : 0)) * 31) + Long.hashCode(this.markedForDeletionResetDate)) * 31) + Long.hashCode(this.autoSyncDate)) * 31) + Long.hashCode(this.pincodeLastModifiedDate);
    }

    public final String getPincode() {
        return this.pincode;
    }

    public final long getPincodeLastModifiedDate() {
        return this.pincodeLastModifiedDate;
    }

    public final String getIsProHashed() {
        return this.isProHashed;
    }

    /**
     * Lists all ten fields in declaration order, with userId labelled "id", the same name as its
     * JSON key.
     */
    @Override
    public String toString() {
        return "UserConfig(id=" + this.userId + ", pincode=" + this.pincode + ", isProHashed=" + this.isProHashed + ", autoBackupDate=" + this.autoBackupDate + ", notesMarkedForDeletion=" + this.notesMarkedForDeletion + ", categoriesMarkedForDeletion=" + this.categoriesMarkedForDeletion + ", attachmentsMarkedForDeletion=" + this.attachmentsMarkedForDeletion + ", markedForDeletionResetDate=" + this.markedForDeletionResetDate + ", autoSyncDate=" + this.autoSyncDate + ", pincodeLastModifiedDate=" + this.pincodeLastModifiedDate + ")";
    }
}
