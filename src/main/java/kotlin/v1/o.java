package kotlin.v1;

import org.jetbrains.annotations.NotNull;

/**
 * Static facade over r; each overload forwards its arguments untouched, so results always match r.
 */
public final class o extends r {

    public static int a(int a, int b) {
        return r.a(a, b);
    }

    public static int a(int a, int b, int c) {
        return r.a(a, b, c);
    }

    @NotNull
    public static i a(@NotNull i progression, int step) {
        return r.a(progression, step);
    }

    public static int b(int a, int b) {
        return r.b(a, b);
    }

    /**
     * Long arguments select this overload and are handed on without narrowing to int.
     */
    public static long b(long a, long b) {
        return r.b(a, b);
    }

    @NotNull
    public static i c(int a, int b) {
        return r.c(a, b);
    }

    @NotNull
    public static k d(int a, int b) {
        return r.d(a, b);
    }

    private o() {
        // no instance for static utility class
    }

}
