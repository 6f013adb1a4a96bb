/*
 * Adapter that fills a row layout from one map per row. Each from key is paired by index with the
 * view id in to: text goes into TextViews, and the text goes to ImageViews as an image URL.
 * Recycled rows are reused as they come, so every bound view is reset on each getView call.
 */
package aym.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aym.view.asyimgview.AsyImgConfig;
import aym.view.asyimgview.AsyImgView;

import java.util.List;
import java.util.Map;

/**
 * Binds the values of each row's map under the from keys to the to views of the row layout:
 * text to TextViews, image URLs (loaded asynchronously) to ImageViews, which show
 * defaultImgResource until their image arrives.
 */
public class SimpleAsyImgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<? extends Map<String, ?>> data;
    private int resource;
    private String[] from;
    private int[] to;
    private int defaultImgResource;

    public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                               String[] from, int[] to, int defaultImgResource) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
        this.defaultImgResource = defaultImgResource;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list; getItem and getView are then never called.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; each view of it is overwritten below, so no
        // value from an earlier row is left behind.
        View v = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        Map<String, ?> item = data.get(position);
        for (int i = 0; i < to.length; i++) {
            // An id missing from the layout gives null, which matches neither branch and is
            // skipped.
            View view = v.findViewById(to[i]);
            Object value = item.get(from[i]);
            // A missing or null value becomes "", which clears a TextView and leaves an image at
            // the default.
            String text = value == null ? "" : String.valueOf(value);
            // Checked first, so subclasses of TextView such as Button or EditText also receive the
            // value as text.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            } else if (view instanceof ImageView) {
                // Reset before loading so a recycled row does not show the previous row's image
                // while the new one loads; noPlaceholder then keeps this default until the image
                // arrives.
                if (defaultImgResource != 0) {
                    ((ImageView) view).setImageResource(defaultImgResource);
                }
                // Both branches end in AsyImgConfig.show, which keeps the default image when the
                // URL is blank or fails.
                if (view instanceof AsyImgView) {
                    ((AsyImgView) view).setImgUrl(text);
                } else {
                    // Plain ImageViews can take a URL too, through the same shared Picasso.
                    AsyImgConfig.show((ImageView) view, text);
                }
            }
        }
        return v;
    }
}
