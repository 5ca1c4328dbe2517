package kotlin.o1;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static facade; every method passes its arguments unchanged to b, so behaviour changes belong in
 * b.
 */
public final class a extends d_2 {

    /**
     * Both arguments may be null.
     */
    public static <T extends Comparable<?>> int a(@Nullable T comparable, @Nullable T comparable1) {
        return b.a(comparable, comparable1);
    }

    @NotNull
    public static <T extends Comparable<? super T>> Comparator<T> a() {
        return b.a();
    }

    @NotNull
    public static <T extends Comparable<? super T>> Comparator<T> d() {
        return b.d();
    }

    private a() {
        // no instance for static utility class
    }

}
