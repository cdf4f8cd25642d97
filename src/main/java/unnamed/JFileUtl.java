/*
 * Resolves shared external storage directories for pictures, music, movies, downloads and
 * documents, either as File objects or as absolute path strings. Every typed accessor passes an
 * Environment directory constant to getFile, and the string variants go through getFileString to
 * turn the result into a path.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class JFileUtl {
    public static String getPictureString(){
        return getFileString(Environment.DIRECTORY_PICTURES);
    }
    public static File getPictureFile(){
        return getFile(Environment.DIRECTORY_PICTURES);
    }
    public static String getAudioString(){
        return getFileString(Environment.DIRECTORY_MUSIC);
    }
    public static File getAudioFile(){
        return getFile(Environment.DIRECTORY_MUSIC);
    }
    public static String getVideoString(){
        return getFileString(Environment.DIRECTORY_MOVIES);
    }
    public static File getVideoFile(){
        return getFile(Environment.DIRECTORY_MOVIES);
    }
    public static String getDownString(){
        return getFileString(Environment.DIRECTORY_DOWNLOADS);
    }
    public static File getDownFile(){
        return getFile(Environment.DIRECTORY_DOWNLOADS);
    }
    public static File getDocFile(){
        return getFile(Environment.DIRECTORY_DOCUMENTS);
    }
    public static String getFileString(String type){
        File file=getFile(type);
        // A null from getFile passes through as null, so callers of any string accessor must check
        // the result.
        return file==null?null:file.getAbsolutePath();
    }
    // Below API 30 the external storage root is returned regardless of type;
    // otherwise the public directory of the given type, or null if it cannot be created.
    public static File getFile(String type){
        File file=null;
        if(Build.VERSION.SDK_INT<30){
            // The same root comes back here, so getPictureFile and getAudioFile return the same
            // directory.
            file=Environment.getExternalStorageDirectory();
        }else {
            file=Environment.getExternalStoragePublicDirectory(type);
            // An existing directory is returned as is; mkdirs runs only when it is absent, and a
            // failed create yields null.
            if(!file.exists(  )){
                if(!file.mkdirs()){
                    file=null;
                }
            }
        }
        return file;
    }
}
