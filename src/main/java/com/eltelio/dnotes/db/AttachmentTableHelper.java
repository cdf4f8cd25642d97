/*
 * Reads, inserts, repairs and deletes attachment rows through the notes content provider's
 * attachments URI, converting between Attachment objects and ContentValues or cursor rows. Before
 * an insert, validateAttachmentFields fills in a created date, a name and a mime type, and then
 * toContentValues maps the fields to columns. Every deletion path ends in deleteAttachmentRecord,
 * which removes the row by UUID and can also delete the file at the attachment's URI path.
 * deleteAttachment can then record the UUID through UserConfigTableHelper. Read methods close
 * their cursor in a finally block and return an empty list or set when the resolver gives no
 * cursor.
 */
package com.eltelio.dnotes.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.StringUtils;
import com.eltelio.dnotes.util.UriPathResolver;
import com.eltelio.dnotes.util.UuidUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class AttachmentTableHelper {

  /**
   * This is the projection used by getListOfAttachments. cursorToAttachment looks columns up by
   * name, so it needs every name listed here to be present in the cursor.
   */
  public static final String[] attachmentColumns = {"_id", "uri", "mime_type", "uuid", "created_date", "note_uuid",
      "name", "size", "length"};

  /**
   * Deletes attachment record from database and/or attachment file from the app's storage, then
   * optionally marks the attachment UUID for deletion.
   */
  public static void deleteAttachment(Attachment attachment, boolean deleteFile, boolean markForDeletion) {
    AppLog.logWarning("AttachmentTableHelper", "deleteAttachment()");
    boolean deletedFromDb = deleteAttachmentRecord(DNApplication.Companion.getAppContext(), attachment, deleteFile);
    // deletedFromDb is true even when no row matched the UUID. The UUID is therefore marked
    // whenever the delete ran without an exception.
    if (deletedFromDb && markForDeletion) {
      UUID attachmentUuid = UuidUtils.Companion.parseUuid(attachment.getUuid());
      // When parseUuid yields null, the marking step is skipped quietly and nothing is logged.
      if (attachmentUuid != null) {
        UserConfigTableHelper.markAttachmentForDeletion(DNApplication.Companion.getAppContext(), attachmentUuid);
      }
    }
  }

  /**
   * @return FALSE if deleting failed with an exception, otherwise TRUE
   */
  private static boolean deleteAttachmentRecord(Context context, Attachment attachment, boolean deleteFile) {
    try {
      AppLog.logDebug("AttachmentTableHelper", "Attachment to be deleted from database and/or storage:");
      ObjectLogger.logAttachment(attachment, "AttachmentTableHelper", false);

      ContentResolver cr = context.getContentResolver();
      // The row is matched on its UUID column, not its row id, so only the UUID and URI of the
      // attachment are needed here.
      int rows = cr.delete(NotesContentProvider.ATTACHMENTS_URI,
          "uuid = '" + attachment.getUuid() + "'", null);

      if (rows > 0) {
        AppLog.logDebug("AttachmentTableHelper", "Attachment deleted from database");

        // The file is touched only after at least one row was removed. Because deleteFile is
        // checked first, FileUtils is not called at all when the caller keeps the file.
        if (deleteFile && FileUtils.deleteFile(attachment.getUri().getPath())) {
          AppLog.logDebug("AttachmentTableHelper", "Attachment file deleted from storage");
        }
      } else {
        AppLog.logVerbose("AttachmentTableHelper", "Could not delete attachment from database");
      }
      AppLog.logDebug("AttachmentTableHelper", "------");
      // The method returns true whether or not a row matched. It returns false only when an
      // exception was thrown, and that can happen after the row is already gone, for example
      // during file deletion.
      return true;
    } catch (Exception e) {
      AppLog.logException("AttachmentTableHelper", "Could not delete attachment from database and/or storage", e);
    }
    return false;
  }

  /**
   * Deletes attachment record from database and the attachment file from the app's storage.
   */
  public static void deleteAttachmentMarkedForDeletionForever(Context context, Attachment attachment) {
    AppLog.logWarning("AttachmentTableHelper", "deleteAttachmentMarkedForDeletionForever()");
    // This passes deleteFile as true and never marks the UUID, unlike deleteAttachment.
    deleteAttachmentRecord(context, attachment, true);
  }

  /**
   * Deletes multiple attachment records from database and/or their files from storage, as
   * determined by the selection passed, and optionally marks their UUIDs for deletion.
   */
  public static void deleteMultipleAttachments(String selection, boolean deleteFile, boolean markForDeletion) {
    AppLog.logWarning("AttachmentTableHelper", "deleteMultipleAttachments()");
    ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
    // Only _id, uri and uuid are fetched, which is all the partial Attachment built below needs
    // for deletion.
    Cursor cursor = cr.query(NotesContentProvider.ATTACHMENTS_URI,
        new String[]{"_id", "uri", "uuid"}, selection,
        null, null);

    if (cursor != null) {
      AppLog.logDebug("AttachmentTableHelper", "Number of attachments to delete: " + cursor.getCount());

      try {
        // Each row is deleted through deleteAttachment while this cursor is still open. An
        // exception ends the loop and leaves any remaining rows undeleted.
        while (cursor.moveToNext()) {
          Attachment a = new Attachment();
          a.setAttachmentId(cursor.getInt(cursor.getColumnIndex("_id")));
          a.setUri(Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))));
          a.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));

          deleteAttachment(a, deleteFile, markForDeletion);
          AppLog.logDebug("AttachmentTableHelper", "------");
        }
      } catch (Exception e) {
        AppLog.logException("AttachmentTableHelper", "Could not complete operation of deleting multiple attachments", e);
      } finally {
        cursor.close();
      }
    }
  }

  /**
   * Every column except _id is mapped, so the provider assigns the row id on insert. The URI must
   * be non-null because toString is called on it.
   */
  private static ContentValues toContentValues(Attachment a) {
    ContentValues values = new ContentValues();
    values.put("uri", a.getUri().toString());
    values.put("mime_type", a.getMimeType());
    values.put("uuid", a.getUuid());
    values.put("created_date", a.getCreatedDate());
    values.put("note_uuid", a.getNoteUuid());
    values.put("name", a.getName());
    values.put("size", a.getSize());
    values.put("length", a.getLength());

    return values;
  }

  /**
   * The cursor must have been queried with all of attachmentColumns, because each column is looked
   * up by name and read unconditionally.
   */
  private static Attachment cursorToAttachment(Cursor c) {
    Attachment a = new Attachment();
    a.setAttachmentId(c.getInt(c.getColumnIndex("_id")));
    a.setUri(Uri.parse(c.getString(c.getColumnIndex("uri"))));
    a.setMimeType(c.getString(c.getColumnIndex("mime_type")));
    a.setUuid(c.getString(c.getColumnIndex("uuid")));
    a.setCreatedDate(c.getLong(c.getColumnIndex("created_date")));
    a.setNoteUuid(c.getString(c.getColumnIndex("note_uuid")));
    a.setName(c.getString(c.getColumnIndex("name")));
    a.setSize(c.getLong(c.getColumnIndex("size")));
    a.setLength(c.getLong(c.getColumnIndex("length")));

    return a;
  }

  /**
   * @param selection : query selection to determine which attachments are returned
   * @param clearIds : if TRUE, the IDs of the returned attachments are set to 0
   */
  public static List<Attachment> getListOfAttachments(String selection, boolean clearIds) {
    AppLog.logWarning("AttachmentTableHelper", "getListOfAttachments()");

    List<Attachment> attachments = new ArrayList<>();
    ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
    Cursor c = cr
        .query(NotesContentProvider.ATTACHMENTS_URI, attachmentColumns, selection, null, null);
    if (c != null) {
      try {
        while (c.moveToNext()) {
          Attachment a = cursorToAttachment(c);
          // With clearIds set, each id is overwritten with 0 after the row is read, while every
          // other field keeps its stored value.
          if (clearIds) {
            a.setAttachmentId(0);
          }
          attachments.add(a);
        }
      } catch (SQLException e) {
        AppLog.logException("AttachmentTableHelper", "Could not query database for all attachments", e);
      } finally {
        c.close();
      }
    }

    return attachments;
  }

  /**
   * Returns up to numPreviews attachments of the given note, with only their uri, mime type and
   * created date set.
   */
  public static List<Attachment> getAttachmentsForNote(String noteUuid, int numPreviews) {
    List<Attachment> attachments = new ArrayList<>();
    ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
    Cursor c = cr
        .query(NotesContentProvider.ATTACHMENTS_URI,
            new String[]{"uri", "mime_type", "created_date"},
            "note_uuid = " + noteUuid, null, null);
    if (c != null) {
      try {
        int previewsAdded = 0;
        // The limit is checked after moveToNext, so the cursor advances one row past the limit
        // before the loop stops. For example, numPreviews of 3 on a note with 5 attachments
        // returns the first 3 in cursor order, and 0 or less returns an empty list.
        while (c.moveToNext() && previewsAdded < numPreviews) {
          // Only uri, mime type and created date are filled in. The id, uuid, name, size and
          // length stay as the constructor left them.
          Attachment a = new Attachment();
          a.setUri(Uri.parse(c.getString(c.getColumnIndex("uri"))));
          a.setMimeType(c.getString(c.getColumnIndex("mime_type")));
          a.setCreatedDate(c.getLong(c.getColumnIndex("created_date")));
          attachments.add(a);

          previewsAdded++;
        }
      } catch (SQLException e) {
        AppLog.logException("AttachmentTableHelper", "Could not query database for all stored attachments", e);
      } finally {
        c.close();
      }
    }
    return attachments;
  }

  /**
   * Queries the attachment table and gets all stored attachment UUIDs.
   *
   * @return a Set for efficient lookup of whether attachment UUIDs already exist.
   */
  static Set<UUID> getAllAttachmentUuids() {
    Set<UUID> attachmentUuids = new HashSet<>();
    ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
    Cursor c = cr.query(NotesContentProvider.ATTACHMENTS_URI, new String[]{"uuid"}, null, null, null);
    if (c != null) {
      try {
        AppLog.logDebug("AttachmentTableHelper", "Number of attachments: " + c.getCount());
        while (c.moveToNext()) {
          // Rows whose uuid string does not parse are skipped, and duplicate UUIDs collapse into
          // one entry, so the set can be smaller than the logged count.
          UUID attachmentUuid = UuidUtils.Companion.parseUuid(c.getString(c.getColumnIndex("uuid")));
          if (attachmentUuid != null) {
            attachmentUuids.add(attachmentUuid);
          }
        }
      } catch (SQLException e) {
        AppLog.logException("AttachmentTableHelper", "Could not query database for attachments", e);
      } finally {
        c.close();
      }
    }
    return attachmentUuids;
  }

  /**
   * Inserts new attachment record, after filling in any missing required fields.
   */
  public static void insertAttachment(Attachment a) {
    AppLog.logWarning("AttachmentTableHelper", "insertAttachment()");

    // Validation changes the passed object, so afterwards the caller's attachment carries the
    // filled-in date, name and mime type even if the insert fails.
    validateAttachmentFields(a);

    int id = insertNewAttachment(a);
    // A value of -1 means either the provider returned no URI or the attachment was null. Neither
    // case throws.
    if (id != -1) {
      ObjectLogger.logAttachment(a, "AttachmentTableHelper", true);
    } else {
      AppLog.logVerbose("AttachmentTableHelper", "Could not insert new attachment with UUID: " + a.getUuid());
    }
  }

  private static int insertNewAttachment(Attachment a) {
    AppLog.logWarning("AttachmentTableHelper", "insertNewAttachment()");

    if (a != null) {
      ContentResolver cr = DNApplication.Companion.getAppContext().getContentResolver();
      Uri insertUri = cr.insert(NotesContentProvider.ATTACHMENTS_URI, toContentValues(a));
      if (insertUri != null) {
        // The new row id is read from the last segment of the returned URI, so a segment of 42
        // gives 42. A non-numeric segment would throw NumberFormatException.
        int insertedId = Integer.parseInt(insertUri.getLastPathSegment());
        AppLog.logDebug("AttachmentTableHelper", "New attachment inserted with ID: " + insertedId);
        return insertedId;
      }
    } else {
      AppLog.logVerbose("AttachmentTableHelper", "Attachment required for database insertion");
    }

    return -1;
  }

  /**
   * Updates attachments with invalid mime types.
   */
  public static void updateInvalidMimeTypes(Context context) {
    // This delegates unchanged to setMissingMimeTypes.
    setMissingMimeTypes(context);
  }

  private static void validateAttachmentFields(Attachment a) {
    AppLog.logDebug("AttachmentTableHelper", "Validating that all required attachment fields are set before inserting into database");

    // A created date of 0 counts as unset and is replaced with the current time in milliseconds.
    // This step must come first because the fallback name below formats that date.
    if (a.getCreatedDate() == 0) {
      a.setCreatedDate(System.currentTimeMillis());
    }

    // The first fallback for a missing name is the display name resolved from the attachment's
    // URI.
    if (TextUtils.isEmpty(a.getName())) {
      String displayName = UriPathResolver.getDisplayName(DNApplication.Companion.getAppContext(), a.getUri());
      a.setName(displayName);
    }
    // isBlank is checked after the lookup, so an empty or whitespace-only display name still falls
    // through to the date-based name.
    if (StringUtils.isBlank(a.getName())) {
      // The fallback name is the created date formatted with this pattern in the default locale,
      // followed by the file extension read from the URI.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyMMdd", Locale.getDefault());
      String name = sdf.format(a.getCreatedDate());
      // If the extension lookup fails, the failure is logged and the name stays as the bare date,
      // so validation continues.
      try {
        name += FileUtils.getFileExtension(a.getUri());
      } catch (Exception e) {
        AppLog.logException("AttachmentTableHelper", "Could not get file extension from uri for attachment name", e);
      }
      a.setName(name);
    }

    if (TextUtils.isEmpty(a.getMimeType())) {
      String mimeType = FileUtils.getMimeType(a.getUri());
      // An unresolvable mime type is stored as an empty string, which the selection in
      // setMissingMimeTypes picks up again later.
      if (mimeType == null) {
        mimeType = "";
      }
      a.setMimeType(mimeType);
    }
  }

  /**
   * Sets the mime types of all attachments whose mime type is null or empty.
   */
  public static void setMissingMimeTypes(Context context) {
    try {
      ContentResolver cr = context.getContentResolver();
      // This selects rows whose mime type is null or empty, with the empty string bound as the
      // single selection argument.
      String MIME_TYPE_GROUP_TYPE = "mime_type IS NULL OR mime_type = ?";
      Cursor cursor = cr.query(NotesContentProvider.ATTACHMENTS_URI,
          new String[]{"_id", "uri"},
          MIME_TYPE_GROUP_TYPE,
          new String[]{""}, null);

      if (cursor != null) {
        AppLog.logDebug("AttachmentTableHelper", "Number of attachments with invalid mime types: " + cursor.getCount());

        // One ContentValues is reused for every row. put replaces mime_type on each pass, so no
        // value from a previous row carries over.
        ContentValues values = new ContentValues();

        try {
          while (cursor.moveToNext()) {
            String uriString = cursor.getString(cursor.getColumnIndex("uri"));
            String mimeType = FileUtils.getMimeType(Uri.parse(uriString));
            // A null result is written as empty, so that row matches this same query on the next
            // run and gets another attempt.
            if (mimeType == null) {
              mimeType = "";
            }
            values.put("mime_type", mimeType);

            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // Rows are updated one at a time by id. An update count other than 1 is only logged,
            // and the loop moves on to the next row.
            int rows = cr.update(NotesContentProvider.ATTACHMENTS_URI, values,
                "_id = " + id, null);
            if (rows != 1) {
              AppLog.logVerbose("AttachmentTableHelper", "Could not update mime type of attachment with id: " + id);
            }
          }
        } finally {
          cursor.close();
        }
      }
    } catch (SQLiteException e) {
      AppLog.logException("AttachmentTableHelper", "Could not set mime types of attachments", e);
    }

  }
}
