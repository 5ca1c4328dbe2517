/*
 * Stream helpers: read a whole InputStream as UTF-8 text, and close any number of Closeables or
 * Cursors while swallowing errors.
 */
package net.syladex.yolocall.base.util;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * desc   : IO工具类
 */

public class IoUtils {

    /**
     * Reads in 4 KB chunks until read returns -1; the input stream stays open for the caller to
     * close, and any failure returns null.
     */
    public static String readStreamToString(InputStream in) {
        ByteArrayOutputStream out = null;
        try {
            byte[] buf = new byte[4096];
            out = new ByteArrayOutputStream();
            while (true) {
                int read = in.read(buf);
                if (read <= 0) {
                    break;
                }
                out.write(buf, 0, read);
            }
            byte[] data = out.toByteArray();
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * A null array returns at once; a null element throws inside the try and is skipped like any
     * other close error, so later entries still close.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }

        for (Closeable closeable : closeables) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeQuietly(Cursor... cursor) {
        if (cursor == null) {
            return;
        }

        for (Cursor closeable : cursor) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
