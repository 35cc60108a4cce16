package b2

/**
 * [Type] describes a mapping from an item clazz to its delegate and linker.
 */
data class Type<T>(
    val clazz: Class<out T>,
    val delegate: ItemViewDelegate<T, *>,
    val linker: Linker<T>
)
