package aym.util.versionup;

import android.content.Context;

/**
 * Version-update helper. The app only creates it at start-up; nothing else is called on it.
 */
public class VersionUpdateUtil {

    public static VersionUpdateUtil init(Context context) {
        // Returns a new instance on each call; the context is not kept.
        return new VersionUpdateUtil();
    }
}
