package com.eltelio.dnotes.util;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.eltelio.dnotes.DNApplication;
import com.eltelio.dnotes.contentprovider.NotesContentProvider;

import java.util.HashSet;

@SuppressLint("DefaultLocale")
public class NoteQueryFilters
{
    /*********************
     *** Private Fields **
     *********************/

    private static final String TAG = "u";

    private final String hiddenCategoryFilter;
    private final String attachmentFilter;

    /*********************
     **** Constructor ****
     *********************/

    public NoteQueryFilters ()
    {
        hiddenCategoryFilter = buildHiddenCategoryFilter();
        attachmentFilter = buildAttachmentFilter();
    }


    /*********************
     *** SQLite Queries **
     *********************/

    /**
     * archivedSelection
     * Database selection statement for Archived items
     * @return String Selection String
     */
    public String archivedSelection()
    {
        return "is_trash = 0 AND is_archive = 1" + hiddenCategoryFilter;
    }

    /**
     * mainNotesSelection
     * Database selection String for unarchived items
     * @return String - SQLite uery as String
     */
    public String mainNotesSelection()
    {
        final String selection = "is_trash = 0 AND is_archive = 0";

        return selection + hiddenCategoryFilter +
                // Return no items if no notes have attachments
                (TextUtils.isEmpty(attachmentFilter) ? " AND _id = -1" : attachmentFilter);
    }

    /**
     * categorySelection
     * Database selection String for all normal category items
     * @param uuid String uuid of category to filter
     * @return String -  String
     */
    public String categorySelection(String uuid)
    {
        return String.format ("category_uuid = %s AND is_trash = 0 ", uuid);
    }

    public String favouriteSelection()
    {
        return "is_trash = 0 AND is_archive = 0 AND is_favourite = 1" + hiddenCategoryFilter;
    }

    public String lockedSelection()
    {
        return "is_trash = 0 AND is_archive = 0 AND is_locked = 1" + hiddenCategoryFilter;
    }


    /**
     * unarchivedSelection
     * Database selection String for unarchived items
     * @return String query as String
     */
    public String unarchivedSelection()
    {
        return "is_trash = 0 AND is_archive = 0" + hiddenCategoryFilter;
    }

    /**
     * reminderSelection
     * Database selection statement for Reminders
     * @return String selection String
     */
    public String reminderSelection()
    {
        final String remindersArchived = "is_trash = 0 AND is_archive = 0";
        final String remindersString = "alarm > 0 OR is_reminder_fired = 1";

        return remindersArchived + " AND (" + remindersString + ")" + hiddenCategoryFilter;
    }


    /***************************
     *** Helper Query Methods **
     ***************************/

    /**
     * buildHiddenCategoryFilter
     * Builds a custom selection string filter excluding any hidden categories from the returned Notes
     *
     * @return String SQLite query filter excluding hidden categories
     */
    private String buildHiddenCategoryFilter()
    {
        final StringBuilder sb = new StringBuilder();

        final Cursor cursor = DNApplication.Companion.getAppContext().getContentResolver().query (
                NotesContentProvider.CATEGORIES_URI,
                new String []{"uuid"},
                "is_hidden = 1",
                null,
                null);

        if (cursor != null)
        {
            try
            {
                // For each returned row append the excluded category uuid to the query
                while (cursor.moveToNext())
                {
                    final String uuid = cursor.getString(cursor.getColumnIndex("uuid"));

                    sb.append(" AND category_uuid != '")
                            .append(uuid)
                            .append("'");
                }
                AppLog.logDebug(TAG, "Custom category selection string: " + sb.toString());

            }
            catch (SQLException e)
            {
                AppLog.logException(TAG, "SQLException querying database for categories", e);
            }
            finally
            {
                cursor.close();
            }
        }
        // Return built up String
        return sb.toString();
    }

    /**
     * buildAttachmentFilter
     * Creates a custom selection string filter that includes any Notes that contain an Attachment
     * @return String SQLite query filter string
     */
    private String buildAttachmentFilter()
    {
        final StringBuilder sb = new StringBuilder();

        HashSet<String> notesList = new HashSet<>();
        // Get an array of Notes containing Attachments
        final Cursor cursor = DNApplication.Companion.getAppContext().getContentResolver()
                .query(NotesContentProvider.ATTACHMENTS_URI,
                        new String[]{"note_uuid"},
                        null,
                        null,
                        null);

        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    // Get details for selection
                    String uuid = cursor.getString(cursor.getColumnIndex("note_uuid"));

                    notesList.add(uuid);
                }
            }
            catch (SQLException e)
            {
                AppLog.logException(TAG, "SQLException querying database for attachments", e);
            }
            finally
            {
                cursor.close();
            }
        }
        // Only adjust selection String if the attachments list is not empty
        if (!notesList.isEmpty()) // Create a String filter to select only the Notes with Attachments
        {
            sb.append(" AND ( _id = -1");
            for (String uuid:notesList)
                sb.append(" OR uuid = '").append(uuid).append("'");

            sb.append(")");
            AppLog.logDebug(TAG, "Custom attachment selection string:" + sb.toString());
        }
        return sb.toString();
    }



} // End Class
