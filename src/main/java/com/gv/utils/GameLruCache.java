package com.gv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.gv.sdk.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Banner images kept in memory by their URL, in an LRU cache of an eighth of the heap.
 */
public class GameLruCache {
    private static GameLruCache instance;
    private final LruCache<String, Bitmap> cache;

    private GameLruCache() {
        // Size is counted in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Same unit as maxKb; integer division counts a bitmap under 1 KB as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized GameLruCache getInstance() {
        if (instance == null) {
            instance = new GameLruCache();
        }
        return instance;
    }

    /**
     * Downloads the image on a thread of its own; getImg returns it once it has arrived. An image
     * already cached is not downloaded again, and a failed download leaves nothing cached.
     */
    public void downloadImg(final String url) {
        // A URL still downloading is not cached yet, so a repeated call starts another download;
        // the later put replaces the earlier.
        if (url == null || cache.get(url) != null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 10 s per read, so a stalled server ends the thread.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        cache.put(url, bitmap);
                    }
                } catch (Exception e) {
                    Logger.d("downloadImg", url + " " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * The cached image of the URL, or null while it has not been downloaded.
     */
    public Bitmap getImg(String url) {
        return url == null ? null : cache.get(url);
    }
}
