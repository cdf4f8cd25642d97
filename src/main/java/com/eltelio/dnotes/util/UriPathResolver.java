package com.eltelio.dnotes.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import unnamed.JFileUtl;

/**
 * Contains helper methods to resolve storage locations and file paths from a Uri resource. The class checks if a
 * document has KitKat APIs, then attempts to resolve the path by querying using different classes and methods
 */
public class UriPathResolver
{

    /*********************
     *** Private Fields **
     *********************/

    /**
     * Logging Tag private field
     */
    private static final String TAG = "o";


    /*****************************
     *** Main Static Query Type **
     *****************************/

    /**
     * queryDataColumn
     * Encapsulates the querying of the ContentProvider in one static method. The code is largely boiler plate code,
     * so this is tidier design and easier to maintain.
     * @param context Context
     * @param uri {@link Uri} Uri to retrieve the path for
     * @return String Path to the file, or null.
     */
    private static String queryDataColumn(final Context context, final Uri uri, final String selection,
                                          final String[] selectionArgs)
    {
        final String column = MediaStore.Files.FileColumns.DATA;

        String [] projection = {column};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null))
        {
            // Check the cursor exists and the rows moved to hold data
            if (cursor != null && cursor.moveToFirst())
            {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, "Error retrieving uri path", e);
        }
        return null;
    } // End queryDataColumn

    /**
     * Get the extension from a supplied String filename
     * @param filename String filename to get extension from
     * @return String extension part from the filename
     */
    static String getExtension (String filename)
    {
        final String empty = "";
        if (TextUtils.isEmpty(filename))
            return empty; //Handle null filename

        // lastIndexOf returns index of the period, not the file extension chars
        int lastDot = filename.lastIndexOf(".");

        return (lastDot != -1) ? filename.substring(lastDot) : empty;
    }

    /**
     * getDisplayName
     * Returns the file name for a Uri, queried using the Content Provider
     * @param uri {@link Uri} Uri to retrieve the File name for
     * @return String File Name as String or empty
     */
    public static String getDisplayName(final Context context, final Uri uri)
    {
        String displayName = "";

        String[] projection = { OpenableColumns.DISPLAY_NAME };
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null))
        {
            // Fetch the name column, or fall back to the last segment of the path
            displayName = (cursor != null && cursor.moveToFirst()) ? cursor.getString(0) : uri.getLastPathSegment();
        }
        catch (Exception e)
        {
            AppLog.logException(TAG, "Could not create file name from uri: " + uri.toString(), e);
        }
        return displayName;
    }

    /*************
     **** Public **
     *************/

    /**
     * Checks if the Android API is KitKat. If the API is lower then it will use resolver based methods for getting the file data
     * Otherwise will use a slightly different KitKat API
     * @param context Context
     * @param uri {@link Uri} Uri to resolve path for
     * @return String File path for Uri
     */
    @SuppressLint("NewApi")
    static String resolvePath(final Context context, final Uri uri)
    {
        if (uri == null)
            return null;

        final boolean kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (kitkat && DocumentsContract.isDocumentUri(context, uri))
        {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type))
                {
                    return JFileUtl.getDocFile() + "/" + split[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri))
            {
                final String id = DocumentsContract.getDocumentId(uri);
                try
                {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));

                    return queryDataColumn(context, contentUri, null, null);
                }
                catch (NumberFormatException e)
                {
                    return queryDataColumn(context, uri, null, null);
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri))
            {

                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                return queryDataColumn(context, new MediaUriBuilder().build(type), "_id=?",
                        new String[]{split[1]});
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme()))
            return queryDataColumn(context, uri, null, null);

            // File
        else if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();

        // Other Scheme
        return null;
    }

    /***************************
     *** Static Helper Methods **
     ***************************/

    /**
     * isDownloadsDocument
     * @param uri {@link Uri}
     * @return boolean Flag to indicate if this is a Downloads Document
     */
    private static boolean isDownloadsDocument(final Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * isExternalStorageDocument
     * @param uri {@link Uri}
     * @return boolean Flag to indicate if this is a External Storage Document
     */
    private static boolean isExternalStorageDocument(final Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * isMediaDocument
     * @param uri {@link Uri}
     * @return boolean Flag to indicate if this is a Media Document
     */
    private static boolean isMediaDocument(final Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

} // End Class
