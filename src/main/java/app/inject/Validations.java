/*
 * Static null checks: requireSet throws IllegalStateException naming the class, and the other two
 * throw NullPointerException and return the object they checked.
 */
package app.inject;

import java.util.Objects;

public final class Validations {
    public static <T> void requireSet(T value, Class<T> cls) {
        if (value == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    public static <T> T requireNonNull(T object) {
        return Objects.requireNonNull(object);
    }

    public static <T> T requireNonNullWithMessage(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
