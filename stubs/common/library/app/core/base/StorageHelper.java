// Stand-in for the app-core library's StorageHelper, which no package registry serves.
package common.library.app.core.base;

import android.os.Environment;

public class StorageHelper {

    /** The device's public Download folder. */
    public static String getDefaultDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
