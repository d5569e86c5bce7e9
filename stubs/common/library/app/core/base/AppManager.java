// Stand-in for the app-core library's AppManager, which no package registry serves: it keeps the application.
package common.library.app.core.base;

import android.app.Application;

public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private Application application;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
