/*
 * Mirrors the makeText(...).show() call shape of Android's Toast but shows the text through
 * MyToast.
 */
package aym.view.toast;

import android.content.Context;

import com.software.feixia.util.MyToast;

/**
 * makeText(...).show() in the app's own toast (MyToast, always short).
 */
public class Toast {
    private Context context;
    private String text;

    /**
     * Only makeText creates instances.
     */
    private Toast(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    /**
     * duration is accepted for call compatibility and ignored.
     */
    public static Toast makeText(Context context, String text, int duration) {
        return new Toast(context, text);
    }

    public void show() {
        MyToast.show(context, text);
    }
}
