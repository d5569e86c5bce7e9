// Stand-in for the app-core library's AppUtil, which no package registry serves: it keeps the application context.
package common.library.app.core.util;

import android.content.Context;

public class AppUtil {

    private static Context context;

    public static void init(Context context) {
        AppUtil.context = context.getApplicationContext();
    }
}
