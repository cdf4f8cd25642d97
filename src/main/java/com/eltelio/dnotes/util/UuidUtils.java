/*
 * Parses UUID strings leniently: malformed input is logged and then becomes null or is skipped
 * instead of throwing. The methods live on the single Companion instance, so callers reach them as
 * UuidUtils.Companion.
 */
package com.eltelio.dnotes.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import kotlin.text.StringsKt;

public final class UuidUtils {
	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {
		}

		public final UUID parseUuid(String uuid) {
			UUID result = null;
			try {
				result = UUID.fromString(uuid);
			} catch (IllegalArgumentException e) {
				Object[] format = {uuid};
				String log = String.format("Could not convert '%s' uuid", Arrays.copyOf(format, format.length));
				AppLog.logVerbose("UuidHelper", log);
			}
			return result;
		}

		public final List<UUID> parseUuidList(String text) {
			ArrayList<UUID> destination = new ArrayList<>();
			if (!TextUtils.isEmpty(text)) {
				try {
					// Splits on literal commas with no limit and no trimming. Entries are passed
					// as they are, so empty pieces from a trailing comma, or pieces with spaces,
					// fail to parse and are only logged.
					for (String str : StringsKt.split(text, new String[]{","}, false, 0)) {
						String uuid = str;
						UUID parsedUuid = parseUuid(uuid);
						if (parsedUuid != null) {
							destination.add(parsedUuid);
						} else {
							AppLog.logVerbose("UuidHelper", "Could not parse `" + uuid + "` to uuid");
						}
					}
				} catch (PatternSyntaxException e) {
					AppLog.logException("UuidHelper", "Could not split `" + text + "` into list of uuids", e);
				}
			}
			return destination;
		}

		public final boolean isValidUuid(String uuid) {
			if (parseUuid(uuid) != null) {
				return true;
			}
			return false;
		}
	}

}
