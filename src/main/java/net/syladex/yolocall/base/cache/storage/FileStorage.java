package net.syladex.yolocall.base.cache.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import net.syladex.yolocall.base.cache.StorageKeys;

/**
 * The "file" half of the cache: one file per key in the app's private files folder. Before init
 * every call fails (false or null).
 */
public class FileStorage {

    private static File dir;

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), StorageKeys.COMMON_STORAGE);
        dir.mkdirs();
    }

    /**
     * The key is URL-encoded into the file name, so any key gives a plain name.
     */
    private static File fileOf(String key) throws UnsupportedEncodingException {
        return dir == null ? null : new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    /**
     * Writes a temporary file first and renames it, so a reader never sees half a value.
     */
    public static synchronized boolean write(String key, String data) {
        try {
            File file = fileOf(key);
            if (file == null) {
                return false;
            }
            File temp = new File(dir, file.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            return temp.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static synchronized String read(String key) {
        try {
            File file = fileOf(key);
            if (file == null || !file.isFile()) {
                return null;
            }
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new String(bytes, 0, read, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized boolean delete(String key) {
        try {
            File file = fileOf(key);
            return file != null && file.delete();
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized boolean exists(String key) {
        try {
            File file = fileOf(key);
            return file != null && file.isFile();
        } catch (IOException e) {
            return false;
        }
    }
}
