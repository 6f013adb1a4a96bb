// Working replacement for multidex's application base: the JVM host needs no secondary dex files.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
