/*
 * Routes log calls through one static enabled switch, off until setEnabled(true). The varargs
 * methods do their work only when given more than two strings, taking the first as the tag and
 * passing the whole array to joinArgs. The tag-and-message methods first return on an empty tag or
 * message, then check the switch.
 */
package net.syladex.yolocall.base.util;

import android.text.TextUtils;

public class Logger {
    private static boolean enabled = false;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * With one or two strings nothing happens, so a varargs call needs a tag plus at least two
     * more parts.
     */
    public static void logWarning(String... args) {
        if (enabled) {
            if (args.length > 2) {
                String tag = args[0];
                joinArgs(args);
            }
        }
    }

    /**
     * Starts at index 1 to skip the tag and appends a space after every part, e.g. {"T","a","b"}
     * gives "a b ".
     */
    private static String joinArgs(String[] args) {
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < args.length; ++i) {
            builder.append(args[i]);
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * A call with exactly two strings binds to this fixed-arity overload rather than the varargs
     * one, because Java prefers fixed arity during overload resolution.
     */
    public static void logVerbose(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
        }
    }

    public static void logError(String... args) {
        if (enabled) {
            if (args.length > 2) {
                String tag = args[0];
                joinArgs(args);
            }
        }
    }

    public static void logVerbose(String... args) {
        if (enabled) {
            if (args.length > 2) {
                String tag = args[0];
                joinArgs(args);
            }
        }
    }

    public static void logInfo(String... args) {
        if (enabled) {
            if (args.length > 2) {
                String tag = args[0];
                joinArgs(args);
            }
        }
    }

    public static void logWarning(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
        }
    }

    public static void logDebug(String... args) {
        if (enabled) {
            if (args.length > 2) {
                String tag = args[0];
                joinArgs(args);
            }
        }
    }

    public static void logError(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
        }
    }

    public static void logInfo(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
        }
    }

    public static void logDebug(String tag, String msg) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
        }
    }

    public static void logException(String tag, String msg, Throwable tr) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(msg)) {
            return;
        }

        if (enabled) {
        }
    }
}
