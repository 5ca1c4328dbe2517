/*
 * Static helpers pass images from URLs, URIs, files, bitmaps, drawables or resource ids to Glide,
 * which loads them into an ImageView tied to the lifecycle of the given or the view's context. The
 * cache helpers run a blocking Glide download on ThreadPoolManager's normal executor, hand the
 * resulting file to a ResponseCallback2 and record its path in CacheHelper. An OutOfMemoryError
 * during such a download trims Glide's memory and may retry once. init must run before loadCached
 * or loadUncached, which set the disk cache on the shared GlideBuilder.
 */
package net.syladex.yolocall.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import async.task.callback.TaskCallback;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.cache.StorageKeys;
import net.syladex.yolocall.base.image.transformation.RoundedCornersTransformation;
import net.syladex.yolocall.base.util.BitmapUtils;
import net.syladex.yolocall.base.util.ThreadPoolManager;
import net.syladex.yolocall.config.callback.ResponseCallback2;

/**
 * 图片下载加载类
 */
public class ImageLoader {
    /**
     * Stays null until init runs; only loadCached and loadUncached read it.
     */
    private static GlideBuilder requestManager;

    /**
     * Each call replaces the builder, dropping any disk cache set earlier through loadCached or
     * loadUncached.
     */
    public static void init() {
        requestManager = new GlideBuilder();
    }

    /**
     * The cross-fade blends from the view's current drawable into the new one; Glide.with(context)
     * binds the request to that context's lifecycle.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * The transformation runs on the decoded bitmap before the cross-fade, with radius passed
     * through as given.
     */
    public static void loadRounded(Context context, ImageView imageView, String url, int radius) {
        Glide.with(context).load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .transform(new RoundedCornersTransformation(radius, 0))
                .into(imageView);
    }

    /**
     * Sets the builder's disk cache in the app's internal cache directory, with url as the cache
     * folder name and size as its byte limit; throws NullPointerException if init has not run.
     */
    private static void loadCached(String url, int size, Context context) {
        requestManager.setDiskCache(new InternalCacheDiskCacheFactory(context, url, size));
    }

    /**
     * Same as loadCached, but the folder is placed in external cache storage.
     */
    private static void loadUncached(String url, int size, Context context) {
        requestManager.setDiskCache(new ExternalCacheDiskCacheFactory(context, url, size));
    }

    /**
     * The fallback is turned into a Drawable through BitmapUtils before delegating, so that
     * conversion runs even when uri is null.
     */
    public static void loadUriWithBitmapFallback(@NonNull Context context, ImageView dst, Uri uri,
            Bitmap fallback) {
        loadUriWithDrawable(context, dst, uri, BitmapUtils.toDrawable(context, fallback));
    }

    public static void loadUriWithDrawable(@NonNull Context context, ImageView dst, Uri uri,
            Drawable fallback) {
        // A null uri returns at once, leaving dst's image and any request on it as they were.
        if (null == uri) {
            return;
        }
        Glide.with(context)
                .load(uri)
                .into(dst);
    }

    public static void loadUriWithPlaceholder(@NonNull Context context, ImageView dst, Uri uri,
            int placeholderId) {
       Glide.with(context)
                .load(uri)
                .into(dst);
    }

    /**
     * Delegates with -1 as placeholderId.
     */
    public static void loadUri(@NonNull Context context, ImageView dst, Uri uri) {
        loadUriWithPlaceholder(context, dst, uri, -1);
    }

    /**
     * The fallback bitmap is converted through BitmapUtils first, then the call is delegated.
     */
    public static void loadStringWithBitmapFallback(@NonNull Context context, ImageView dst, String url,
            Bitmap fallback) {
        loadStringWithDrawable(context, dst, url, BitmapUtils.toDrawable(context, fallback));
    }

    public static void loadStringWithDrawable(@NonNull Context context, ImageView dst, String url,
            Drawable fallback) {
        // Null and empty urls both return here, so dst keeps whatever it showed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(dst);
    }

    public static void loadString(@NonNull Context context, ImageView dst, String url) {
        loadStringWithPlaceholder(context, dst, url, -1);
    }

    /**
     * override makes Glide decode to width by height pixels, e.g. 100 and 100 for a small
     * thumbnail, instead of sizing from imageView's layout.
     */
    public static void loadSized(@NonNull Context context, ImageView imageView, String url,
            int width, int height) {
        Glide.with(context).load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .override(width, height) //设置图片尺寸
                .into(imageView);
    }

    public static void loadStringWithPlaceholder(Context context, ImageView dst, String url,
            int placeholderId) {
        if (placeholderId > 0) {
            Glide.with(context)
                    .load(url)
                    .into(dst);
        } else {
            Glide.with(context)
                    .load(url)
                    .into(dst);
        }
    }

    public static void loadBitmapWithFallback(Context context, ImageView dst, Bitmap bitmap,
            Bitmap fallback) {
        loadBitmapWithDrawable(context, dst, bitmap, BitmapUtils.toDrawable(context, fallback));
    }

    public static void loadBitmapWithDrawable(Context context, ImageView dst, Bitmap bitmap,
        Drawable fallback) {
        if (null == bitmap) {
            return;
        }
        // Glide receives the encoded bytes and decodes them again, so dst shows a new bitmap
        // rather than the instance passed in.
        byte[] data = BitmapUtils.toByteArray(bitmap);
            Glide.with(context)
                .load(data)
                .into(dst);
    }

    /**
     * The context comes from dst, so no separate Context is needed; a null bitmap leaves dst
     * unchanged.
     */
    public static void loadBitmap(ImageView dst, Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
        Glide.with(dst.getContext())
                .load(bitmap)
                .into(dst);
    }

    public static void loadUrlWithListener(Context context, ImageView dst, String url,
            int placeholderId, RequestListener listener) {
        try {
            // new URL throws MalformedURLException for a string with no known protocol, e.g.
            // "photo.png"; it is printed and nothing is loaded.
            URL imgUrl = new URL(url);
            Glide.with(context)
                    .load(imgUrl)
                    .listener(listener)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object o, Transition transition) {
                            // Only BitmapDrawable results are copied into dst; any other drawable
                            // type leaves dst's image unchanged, though dst still becomes visible.
                            if (o instanceof BitmapDrawable) {
                                dst.setImageBitmap(((BitmapDrawable) o).getBitmap());
                            }
                            dst.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }


    /**
     * format picks the bitmap config, e.g. DecodeFormat.PREFER_RGB_565 uses 2 bytes per pixel
     * instead of 4 for ARGB_8888.
     */
    public static void loadBitmapWithFormat(Context context, ImageView dst, Bitmap bitmap,
            DecodeFormat format) {
        if (null == bitmap) {
            return;
        }
        Glide.with(context)
                .load(bitmap)
                .format(format)
                .into(dst);
    }

    public static void loadFileWithBitmapFallback(Context context, ImageView dst, File file,
            Bitmap fallback) {
        loadFileWithDrawable(context, dst, file, BitmapUtils.toDrawable(context, fallback));
    }

    public static void loadFileWithDrawable(Context context, ImageView dst, File file,
            Drawable fallback) {
        // A null file returns without starting a request.
        if (null == file) {
            return;
        }
        Glide.with(context)
                .load(file)
                .into(dst);
    }

    public static void loadFileWithPlaceholder(Context context, ImageView dst, File file,
            int placeholderId) {
        Glide.with(context)
                .load(file)
                .into(dst);
    }

    /**
     * Delegates with -1 as placeholderId.
     */
    public static void loadFile(Context context, ImageView dst, File file) {
        loadFileWithPlaceholder(context, dst, file, -1);
    }

    /**
     * Takes the context from dst, so the request follows the view's context lifecycle.
     */
    public static void loadDrawable(ImageView dst, Drawable drawable) {
        Glide.with(dst.getContext())
                .load(drawable)
                .into(dst);
    }

    public static void loadObjectWithListener(Context context, ImageView dst, Object model,
            ImageLoadListener listener) {
        // A null listener is allowed; each callback checks it before forwarding.
        Glide.with(context)
                .load(model)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                    boolean isFirstResource) {
                                if (null != listener) {
                                    listener.onLoadFailed(e);
                                }
                                // Returning false lets Glide go on with its own failure handling
                                // on dst; the listener only observes.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                    DataSource dataSource, boolean isFirstResource) {
                                if (null != listener) {
                                    listener.onResourceReady(resource);
                                }
                                // Returning false lets Glide still set the drawable into dst after
                                // the listener is told.
                                return false;
                            }
                        }
                )
                .into(dst);
    }

    public static void loadResource(ImageView dst, @DrawableRes int resourceId) {
        Glide.with(dst.getContext())
                .load(resourceId)
                .into(dst);
    }

    /**
     * Decodes the resource at width by height pixels rather than the view's measured size.
     */
    public static void loadResourceSized(ImageView dst, @DrawableRes int resourceId, int width, int height) {
        Glide.with(dst.getContext())
                .load(resourceId)
                .override(width, height)
                .into(dst);
    }

    public static void loadResourceWithFormat(ImageView dst, @DrawableRes int resourceId, int width,
            int height, DecodeFormat format) {
        Glide.with(dst.getContext())
                .load(resourceId)
                .override(width, height)
                .format(format)
                .into(dst);
    }
    /**
     * Runs with no callback, so the result is seen only as the CacheHelper entry for the url.
     */
    public static void cacheRemoteImage(final Context context, final String url,
            final boolean isRetry) {
        cacheRemoteImageWithCallback(context, url, isRetry, null);
    }

    public static void cacheRemoteImageWithCallback(final Context context, final String url,
            final boolean isRetry,
            final ResponseCallback2 responseCallback) {
        // An empty url submits nothing, and responseCallback is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Callable<File> fileCallable = new Callable<File>() {
            @Override
            public File call() throws Exception {
                try {
                    // download stores the image in Glide's disk cache and returns that file;
                    // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so no
                    // scaling happens, and get() blocks until done, which is why this runs on the
                    // executor.
                    File file = Glide.with(context)
                            .download(url)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    return file;
                } catch (Exception e) {
                    // Ordinary exceptions are rethrown to the executor instead of being swallowed
                    // like OutOfMemoryError.
                    throw e;
                } catch (OutOfMemoryError e) {
                    // The retry passes isRetry false, so at most one retry follows; it is
                    // submitted as a new task through cacheRemoteImage and so carries no
                    // responseCallback.
                    if (isRetry && Util.isOnBackgroundThread()) {
                        trimMemoryLow(context);
                        cacheRemoteImage(context, url, false);
                    }
                }
                return null;
            }
        };
        TaskCallback<File> callback = new TaskCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // A null file comes from an out-of-memory error, and it
                // is dropped without reaching responseCallback.
                if (file == null) {
                    return;
                }
                if (responseCallback != null) {
                    responseCallback.onResult(file);
                }

                // remember the cached file path for this url
                CacheHelper.put(StorageKeys.COMMON_IMG_CACHE_KEY + url, file.getPath());
            }

            @Override
            public void onFailure(Throwable e) {
                if (responseCallback != null) {
                    // Failures still reach responseCallback, as a File with an empty path rather
                    // than null, so callers must tell failure apart by the path.
                    File file = new File("");
                    responseCallback.onResult(file);
                }
            }
        };
        // Returns right after submitting; the file arrives later through callback.
        ThreadPoolManager.getNormalExecutor().submit(fileCallable, callback);
    }

    public static void cacheBitmapWithCallback(final Context context, final Bitmap bitmap,
            final boolean isRetry,
            final ResponseCallback2 responseCallback) {
        if (bitmap == null) {
            return;
        }
        Callable<File> fileCallable = new Callable<File>() {
            @Override
            public File call() throws Exception {
                try {
                    File file = Glide.with(context)
                            .download(bitmap)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    return file;
                } catch (Exception e) {
                    throw e;
                } catch (OutOfMemoryError e) {
                    if (isRetry && Util.isOnBackgroundThread()) {
                        trimMemoryLow(context);
                        // Unlike the url variant, the retry keeps responseCallback, so a
                        // successful retry still reaches the caller.
                        cacheBitmapWithCallback(context, bitmap, false, responseCallback);
                    }
                }
                return null;
            }
        };
        TaskCallback<File> callback = new TaskCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (file == null) {
                    return;
                }
                if (responseCallback != null) {
                    responseCallback.onResult(file);
                }

                // remember the cached file path
                CacheHelper.put("key_call_screen_common", file.getPath());
            }

            @Override
            public void onFailure(Throwable e) {
                if (responseCallback != null) {
                    File file = new File("");
                    responseCallback.onResult(file);
                }
            }
        };
        ThreadPoolManager.getNormalExecutor().submit(fileCallable, callback);
    }

    /*
    Asks Glide to release memory; used after an OutOfMemoryError before retrying.
     */
    private static void trimMemoryLow(Context context) {
        Glide.get(context).trimMemory((int) MemoryCategory.LOW.getMultiplier());
    }

    /**
     * Acts on the RequestManager bound to context, so it pauses or resumes only requests started
     * through Glide.with with that same context.
     */
    public static void setPaused(Context context, boolean isPaused) {
        if (isPaused) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();

        }
    }

    /**
     * Receives results from loadObjectWithListener; onLoadFailed may get null, because Glide's
     * GlideException parameter is nullable.
     */
    public interface ImageLoadListener {
        void onResourceReady(Drawable drawable);

        void onLoadFailed(Exception e);
    }
}
