/*
 * Reports whether external storage is mounted with read and write access.
 */
package aym.util.sdcard;

import android.os.Environment;

public class SdcardHelper {

    public boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
