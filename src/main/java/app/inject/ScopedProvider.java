/*
 * Wraps a provider so that its first result is computed once and then handed to every caller. It
 * uses double-checked locking on a volatile field. wrap skips providers that are already wrapped.
 * get fills value under the instance lock and then drops the delegate. checkResult rejects a
 * re-entrant call that has already stored a different object.
 */
package app.inject;

import javax.inject.Provider;

/** Delegating provider that caches the instance provided by real provider. */
public final class ScopedProvider<T> implements Provider<T> {
    /**
     * Returns the argument itself when it is already a ScopedProvider, so wrapping twice never
     * adds a second cache layer.
     */
    public static <P extends Provider<T>, T> Provider<T> wrap(P provider) {
        Validations.requireNonNull(provider);
        return (provider instanceof ScopedProvider) ? provider : new ScopedProvider<>(provider);
    }

    /**
     * This is a plain sentinel object rather than null, so a null result from the delegate is
     * cached like any other value.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Object value = UNINITIALIZED;
    public volatile Provider<T> provider;

    public ScopedProvider(Provider<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object value = this.value;
        if (value == UNINITIALIZED) {
            synchronized (this) {
                // The value is read again under the lock because another thread may have filled it
                // while this one waited.
                value = this.value;
                if (value == UNINITIALIZED) {
                    value = provider.get();
                    // this.value is read again because provider.get() may have re-entered get()
                    // and stored a result; a different object from that inner call throws.
                    this.value = checkResult(this.value, value);
                    // discard the reference to the delegate Provider so that the
                    // object it references can be GC-ed
                    this.provider = null;
                }
            }
        }
        return (T) value;
    }

    public static Object checkResult(Object lastCreated, Object newInstance) {
        if (lastCreated != UNINITIALIZED && lastCreated != newInstance) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + lastCreated
                            + " & "
                            + newInstance
                            + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }
}
