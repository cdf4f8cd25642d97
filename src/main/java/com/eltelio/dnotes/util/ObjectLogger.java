package com.eltelio.dnotes.util;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.Category;
import com.eltelio.dnotes.model.ImageSelect;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.SeekBarItem;

/**
 * Logging Helper class, to log Objects and parameter data to the log
 */
public class ObjectLogger
{

    /*************
     *** Public **
     *************/

    /**
     * Logs details from an Attachment object to the log. Optionally displays a spacer line before the log details.
     * @param attachment Attachment object with information to display to the log
     * @param callingTag  Logging tag from the Calling Class
     * @param verbose If True an underline is printed to separate Object information from other log entries
     */
    @SuppressLint("SimpleDateFormat")
    public static void logAttachment (Attachment attachment, String callingTag, boolean verbose)
    {
        if (verbose)
        {
            // Display a dashed spacing line
            AppLog.logDebug(callingTag, "-------------------------------------------");
        }
        AppLog.logWarning(callingTag, "Attachment output: ");
        AppLog.logDebug(callingTag, attachment.toString());
    }

    /**
     * Logs details from a Category object to the log. Optionally displays a spacer line before the log details.
     * @param category Category object with information to display to the log
     * @param callingTag  Logging tag from the Calling Class
     * @param verbose If True an underline is printed to separate Object information from other log entries
     */
    public static void logCategory (Category category, String callingTag, boolean verbose)
    {
        if (verbose)
            // Display a dashed spacing line
            AppLog.logDebug(callingTag, "-------------------------------------------");

        AppLog.logWarning(callingTag, "Category output: ");
        AppLog.logDebug(callingTag, category.toString());
    }

    /**
     * Logs details from an ImageSelect object to the log
     * @param imageSelect ImageSelect object with information to display to the log
     * @param callingTag  Logging tag from the Calling Class
     */
    public static void logImageSelect (ImageSelect imageSelect, String callingTag)
    {
        AppLog.logWarning(callingTag, "Image select output: ");
        AppLog.logDebug(callingTag, imageSelect.toString());
    }

    /**
     * Logs details from an Intent object to the log
     * @param intent Intent object with information to display to the log
     * @param callingTag  Logging tag from the Calling Class
     */
    public static void logIntent (Intent intent, String callingTag)
    {
        // Get the Intent Action
        String action = intent.getAction();
        AppLog.logDebug(callingTag, "INTENT - Intent Action: " + action);

        // Get the Type
        String type = intent.getType();
        AppLog.logDebug(callingTag, "INTENT - Type: " + type);

        // Get the Scheme
        String scheme = intent.getScheme();
        AppLog.logDebug(callingTag, "INTENT - Scheme: " + scheme);

        // Get the URI Data String
        String uri = intent.getDataString();
        if (uri != null)
            AppLog.logDebug(callingTag, "INTENT - Data String: " + uri);

        // Get the Package
        String pkg = intent.getPackage();
        AppLog.logDebug(callingTag, "INTENT - Package: " + pkg);

        // Get the intent flags
        int flags = intent.getFlags();
        AppLog.logDebug(callingTag, "INTENT - Flags: " + String.valueOf(flags));
    }

    /**
     * Logs details from a Note object to the log
     * @param note Note object to display to the log
     * @param callingTag  Logging tag from the Calling Class
     */
    public static void logNote (Note note, String callingTag)
    {
        AppLog.logWarning(callingTag, "Note output: ");
        AppLog.logDebug(callingTag, "-------------------------------------------");
        AppLog.logDebug(callingTag, note.toString());
    }

    /**
     * Logs details from a Note object to the log
     * @param note Note object to display to the log
     * @param callingTag  Logging tag from the Calling Class
     */
    public static void logNoteReminder (Note note, String callingTag)
    {
        AppLog.logWarning(callingTag, "Note reminder output: ");
        AppLog.logDebug(callingTag, note.toShortString());
    }


    /**
     * Logs details from a SeekBarItem object to the log
     * @param seekBarItem SeekBarItem object to display to the log
     * @param callingTag  Logging tag from the Calling Class
     */
    public static void logSeekbar (SeekBarItem seekBarItem, String callingTag)
    {
        AppLog.logWarning(callingTag, "Seekbar output: ");
        AppLog.logDebug(callingTag, seekBarItem.toString());
    }
} // end Helper Class
