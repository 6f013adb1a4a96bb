/*
 * Checks that SimpleAsyImgAdapter binds a map row to a layout by key and view id. Text fields show
 * the value as text. An image field shows the default drawable at once and later shows the image
 * found at the row's URI. A recycled view given a row without those keys gets empty text and the
 * default image again.
 */
package aym.view.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.software.feixia.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleAsyImgAdapterTest {

    @Test
    public void bindsTextAndLoadsImagesOverTheDefault() throws Exception {
        File png = File.createTempFile("img", ".png");
        // A 7x5 PNG, so a drawable width of 7 tells the loaded image apart from the default.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> row = new HashMap<>();
        row.put("Avator", png.toURI().toString());
        row.put("StrRealName", "张三");
        // An Integer value, which must be shown as the text 5.
        row.put("CommentInfo", 5);
        data.add(row);
        // The second row has none of the keys.
        data.add(new HashMap<String, Object>());
        Context c = RuntimeEnvironment.getApplication();
        SimpleAsyImgAdapter adapter = new SimpleAsyImgAdapter(c, data, R.layout.item_product_info_listview_comment,
                new String[]{"Avator", "StrRealName", "CommentInfo"},
                new int[]{R.id.item_shopping_message_img, R.id.item_shooping_message_username, R.id.item_shopping_message_ms},
                R.drawable.default__product_zheng);

        View v = adapter.getView(0, null, new FrameLayout(c));
        ImageView img = v.findViewById(R.id.item_shopping_message_img);
        assertEquals("张三", text(v, R.id.item_shooping_message_username));
        assertEquals("5", text(v, R.id.item_shopping_message_ms));
        // Until loading finishes, the image view holds the default resource.
        assertEquals(R.drawable.default__product_zheng, shadowOf(img.getDrawable()).getCreatedFromResId());
        long end = System.currentTimeMillis() + 10000;
        // The image arrives later, so the loop idles the main looper and sleeps until the width
        // reads 7, giving up after 10 seconds.
        while (width(img.getDrawable()) != 7 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertEquals(7, width(img.getDrawable()));

        // Passing the view back as convertView must reuse it, and a null parent is accepted here.
        assertSame(v, adapter.getView(1, v, null));
        assertEquals("", text(v, R.id.item_shooping_message_username));
        // A row without an image key puts the default back instead of keeping the previous bitmap.
        assertEquals(R.drawable.default__product_zheng, shadowOf(img.getDrawable()).getCreatedFromResId());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int width(Drawable d) {
        // Returns -1 for any drawable that is not a BitmapDrawable.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}
