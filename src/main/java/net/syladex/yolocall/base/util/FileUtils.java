/*
 * Wraps java.io file work: deserializing one object from a file, writing a string over a file's
 * contents, and saving a bitmap as JPEG on the normal background pool. saveBitmap empties the
 * target's parent directory through clearDirectory before writing, and on successful compression
 * records the path through CacheHelper under cacheKey.
 */
package net.syladex.yolocall.base.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.cache.CacheHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * desc   : 文件操作工具类，对 {@link File} 的封装
 */
public class FileUtils {
    private static String cacheKey = "";

    /**
     * Deletes files at every depth below the given directory but leaves the directory itself and
     * its subdirectories in place.
     */
    private static void clearDirectory(File file) {
        if (null == file) {
            return;
        }
        if (!file.exists()) {
            return;
        }

        if (!file.isDirectory()) {
            return;
        }

        File[] files = file.listFiles();
        for (File f: files) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                clearDirectory(f);
            }
        }
    }

    /**
     * deserialize file data
     */
    public static <T> T readObject(File file) {
        if (file == null) {
            return null;
        }

        T object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file.toString());
            // An empty file returns null before the ObjectInputStream is built, since its
            // constructor reads a stream header and would throw on empty input.
            if (fis.available() == 0) {
                return null;
            }
            ois = new ObjectInputStream(fis);
            // The cast is unchecked, so a wrong T only fails with ClassCastException where the
            // caller assigns the result; IO and class-lookup failures return null.
            object = (T) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream beneath it, so the later close
            // on fis has no further effect.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }


    /**
     * write string data to file
     */
    public static void writeString(File file, String data) {
        if (file == null) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            // FileWriter truncates an existing file and writes with the platform default charset.
            fileWriter = new FileWriter(file);
            fileWriter.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveBitmap(@NonNull Bitmap bitmap, final String path) {
        // The work runs on a pool thread, so this method returns before the file exists and gives
        // the caller no result.
        ThreadPoolManager.getNormalExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);

                // When the parent directory already exists every file in it and below is deleted
                // first, so only this image remains there; otherwise the directory chain is
                // created.
                if (null != file.getParentFile() && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                } else if (null != file.getParentFile() && file.getParentFile().exists()) {
                    clearDirectory(file.getParentFile());
                }

                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // JPEG at quality 50; the path is cached only when compress reports success.
                    if(bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)) {
                        CacheHelper.put(cacheKey, path);
                    }
                    // The bitmap is recycled once the stream has opened, even after a failed
                    // compress, so callers must not draw it after handing it over.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != fileOutputStream) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

}
