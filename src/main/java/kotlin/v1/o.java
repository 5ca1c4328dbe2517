package kotlin.v1;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Static facade over the stdlib's RangesKt; each overload forwards its arguments untouched, so
 * results always match RangesKt.
 */
public final class o {

    public static int a(int a, int b) {
        return RangesKt.coerceAtLeast(a, b);
    }

    public static int a(int a, int b, int c) {
        return RangesKt.coerceIn(a, b, c);
    }

    @NotNull
    public static IntProgression a(@NotNull IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    public static int b(int a, int b) {
        return RangesKt.coerceAtMost(a, b);
    }

    /**
     * Long arguments select this overload and are handed on without narrowing to int.
     */
    public static long b(long a, long b) {
        return RangesKt.coerceAtMost(a, b);
    }

    @NotNull
    public static IntProgression c(int a, int b) {
        return RangesKt.downTo(a, b);
    }

    @NotNull
    public static IntRange d(int a, int b) {
        return RangesKt.until(a, b);

    }

    private o() {
        // no instance for static utility class
    }

}
