package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks before camera, file and audio actions. Each check answers whether all
 * of its permissions are granted and, when not, asks for the missing ones.
 */
public class JPmsUtl {
    private static final int REQUEST_CODE = 0x4A50;

    public static boolean checkCamSd(Activity activity) {
        return check(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkSd(Activity activity) {
        return check(activity);
    }

    public static boolean checkAudSd(Activity activity) {
        return check(activity, Manifest.permission.RECORD_AUDIO);
    }

    // Below API 30 files go to the external storage root (see JFileUtl), which needs the storage
    // permission; from 30 on the public directories are used without it.
    private static boolean check(Activity activity, String... permissions) {
        List<String> wanted = new ArrayList<>();
        for (String permission : permissions) {
            wanted.add(permission);
        }
        if (Build.VERSION.SDK_INT < 30) {
            wanted.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
