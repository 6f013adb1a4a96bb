package aym.view.asyimgview;

import android.widget.ImageView;

import com.software.feixia.MyApplication;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import java.util.concurrent.Executors;

/**
 * Sets up the app-wide Picasso that loads the images of AsyImgView and the list adapters.
 */
public class AsyImgConfig {

    /**
     * isCache: keep loaded images in memory; threadCount: images loaded at the same time. Has no
     * effect once Picasso is in use.
     */
    public static void init(boolean isCache, int threadCount) {
        Picasso.Builder builder = new Picasso.Builder(MyApplication.getInstance())
                .executor(Executors.newFixedThreadPool(threadCount));
        if (!isCache) {
            builder.memoryCache(Cache.NONE);
        }
        Picasso picasso = builder.build();
        try {
            // Throws once a singleton exists. The unused instance is then shut down so its thread
            // pool does not stay alive.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            picasso.shutdown();
        }
    }

    /**
     * Loads url into the view off the main thread; the view keeps its image until the new one
     * arrives, and keeps it when url is empty or fails.
     */
    public static void show(ImageView view, String url) {
        Picasso picasso = Picasso.with(view.getContext());
        if (url == null || url.trim().length() == 0) {
            // Cancelling stops a late image from an earlier URL from replacing what the view
            // shows.
            picasso.cancelRequest(view);
        } else {
            // noPlaceholder keeps the current image on screen while the new one loads.
            picasso.load(url).noPlaceholder().into(view);
        }
    }
}
