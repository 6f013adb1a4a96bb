/*
 * A per-screen toast helper that holds the given Context and shows messages through MyToast.
 */
package aym.view.toast;

import android.content.Context;

import com.software.feixia.util.MyToast;

/**
 * A screen's toast helper; shows the app's own toast (MyToast).
 */
public class ToastUtil {
    private Context context;

    private ToastUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new helper; nothing is shared between screens.
     */
    public static ToastUtil initToast(Context context) {
        return new ToastUtil(context);
    }

    public void showToast(String msg) {
        MyToast.show(context, msg);
    }

    /**
     * For a string resource id rather than text.
     */
    public void showToast(int resId) {
        MyToast.show(context, resId);
    }
}
