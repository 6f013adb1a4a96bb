/*
 * An ImageView whose image can be set from a URL and is loaded through AsyImgConfig.
 */
package aym.view.asyimgview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows the image at a URL, loaded asynchronously.
 */
public class AsyImgView extends ImageView {

    public AsyImgView(Context context) {
        super(context);
    }

    public AsyImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or blank url cancels any pending load for this view and leaves the current image in
     * place.
     */
    public void setImgUrl(String url) {
        AsyImgConfig.show(this, url);
    }
}
