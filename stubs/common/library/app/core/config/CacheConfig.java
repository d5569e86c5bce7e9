// Stand-in for the app-core library's CacheConfig, which no package registry serves.
package common.library.app.core.config;

public class CacheConfig {

    public static String bookCachePath;
}
