/*
 * Records the backup format version as an immutable value, and two instances are equal exactly
 * when their versions match.
 */
package com.eltelio.dnotes.model;

import com.google.gson.annotations.SerializedName;

public final class JsonMeta {
    @SerializedName("version")
    private final int version;

    public JsonMeta(int version) {
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JsonMeta) {
                JsonMeta dJsonMeta = (JsonMeta) other;
                if (this.version == dJsonMeta.version) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // The version itself serves as the hash, so equal versions always give equal hashes.
        return this.version;
    }

    @Override
    public String toString() {
        return "DJsonMeta(version=" + this.version + ")";
    }
}
