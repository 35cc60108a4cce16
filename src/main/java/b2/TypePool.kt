package b2

/**
 * An exact class match outranks a supertype match, so a subclass can have its own delegate ahead
 * of a broader one.
 */
interface TypePool {

    /**
     * Removes every registered type whose clazz equals [clazz].
     * @return whether any type was removed
     */
    fun contains(clazz: Class<*>): Boolean

    /**
     * @param clazz Item class to check
     * @return index of the first type whose clazz equals [clazz], else of the first whose clazz is a
     * supertype of it, else -1
     */
    fun indexOf(clazz: Class<*>): Int

    /**
     * Adds [type] to the pool.
     */
    fun <T> register(type: Type<T>)


    /**
     * @param index The index that determines the view type.
     * @return The [Type] associated with this index.
     */
    fun <T> getType(index: Int): Type<T>
}
