// Stand-in for the missing android.extend library, written from this app's calls.
package android.extend.loader;

import android.content.Context;
import android.extend.cache.FileCacheManager;
import android.extend.util.LogUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image (HTTP URL, or a local path / file: URL) on a worker thread: downloads are kept
 * in the file cache under URL and mtime, the file is decoded down to the size the view needs,
 * and the bitmap is set on the view on the main thread, unless the view has been given another
 * load since.
 */
public class BitmapLoader extends Loader {

    /**
     * How far the image may be sampled down against the view's size: NONE not at all, FIT_WIDTH
     * to the view's width, FIT_HEIGHT to its height, FIT_RECT to fit inside it, FIT_SCALE to
     * cover it.
     */
    public enum DecodeMode {
        NONE, FIT_WIDTH, FIT_HEIGHT, FIT_RECT, FIT_SCALE
    }

    private static final String TAG = "BitmapLoader";
    private static final BitmapLoader sDefault = new BitmapLoader();

    private final Map<ImageView, Long> mViewTasks = Collections.synchronizedMap(new WeakHashMap<ImageView, Long>());

    public static BitmapLoader getInstance() {
        return sDefault;
    }

    /**
     * @param mtime the source's modification stamp, or null; another stamp loads the image anew
     */
    public void loadBitmap(Context context, final String source, final Long mtime, final DecodeMode mode,
            final ImageView view) {
        final long taskId = nextTaskId();
        mViewTasks.put(view, taskId);
        final Context appContext = context.getApplicationContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int width = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
        final int height = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path;
                    if (source.startsWith("http:") || source.startsWith("https:")) {
                        File file = FileCacheManager.getCacheFile(appContext, mtime != null ? source + "#" + mtime : source);
                        if (!file.exists()) {
                            File part = File.createTempFile("part", null, file.getParentFile());
                            FileOutputStream out = new FileOutputStream(part);
                            out.write(HttpLoader.load(source, null));
                            out.close();
                            part.renameTo(file);
                        }
                        path = file.getPath();
                    } else {
                        path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
                    }
                    final Bitmap bitmap = decode(path, mode, width, height);
                    if (bitmap == null) {
                        LogUtil.w(TAG, "not an image: " + source);
                        return;
                    }
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Long current = mViewTasks.get(view);
                            if (current != null && current == taskId) {
                                mViewTasks.remove(view);
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.w(TAG, "load failed: " + source, e);
                }
            }
        });
    }

    private static Bitmap decode(String path, DecodeMode mode, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float wScale = options.outWidth / (float) width;
        float hScale = options.outHeight / (float) height;
        float scale;
        switch (mode) {
            case FIT_WIDTH: scale = wScale; break;
            case FIT_HEIGHT: scale = hScale; break;
            case FIT_RECT: scale = Math.max(wScale, hScale); break;
            case FIT_SCALE: scale = Math.min(wScale, hScale); break;
            default: scale = 1;
        }
        int sample = 1;
        while (sample * 2 <= scale) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
