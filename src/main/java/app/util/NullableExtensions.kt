package app.util

/**
 * Execute the given [block] with the receiver if it is not null.
 */
inline fun <T> T?.ifNotNull(block: (T) -> Unit) {
    // A null receiver skips the block. Otherwise the block receives the value as non-null T.
    if (this != null) block(this)
}

/** [ifNotNull] under the name some callers use. */
fun <T> T?.notNull(block: (T) -> Unit) = ifNotNull(block)
