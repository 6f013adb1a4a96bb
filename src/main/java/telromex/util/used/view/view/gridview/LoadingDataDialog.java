/*
 * A dialog whose content is built in code: a horizontal row holding a spinner and a medium-size
 * message, padded 16 dp on every side. setMessage can replace the text at any time after
 * construction.
 */
package telromex.util.used.view.view.gridview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner with a message beside it.
 */
public class LoadingDataDialog extends Dialog {
    private TextView tvMessage;

    public LoadingDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        Context c = getContext();// themed by the dialog, so its views take the dialog's colours
        // 16 dp converted to pixels; for example, 48 at density 3.
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(c);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        // A ProgressBar with the default style is an indeterminate spinner.
        layout.addView(new ProgressBar(c));
        tvMessage = new TextView(c);
        tvMessage.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        // Left padding only, to keep the text apart from the spinner.
        tvMessage.setPadding(pad, 0, 0, 0);
        layout.addView(tvMessage);
        setContentView(layout);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }
}
