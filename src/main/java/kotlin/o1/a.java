package kotlin.o1;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static facade; every method passes its arguments unchanged to the stdlib's ComparisonsKt, so
 * behaviour changes belong there.
 */
public final class a {

    /**
     * Both arguments may be null.
     */
    public static <T extends Comparable<?>> int a(@Nullable T comparable, @Nullable T comparable1) {
        return ComparisonsKt.compareValues(comparable, comparable1);
    }

    @NotNull
    public static <T extends Comparable<? super T>> Comparator<T> a() {
        return ComparisonsKt.naturalOrder();
    }

    @NotNull
    public static <T extends Comparable<? super T>> Comparator<T> d() {
        return ComparisonsKt.reverseOrder();

    }

    private a() {
        // no instance for static utility class
    }

}
