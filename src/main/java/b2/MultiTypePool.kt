/*
 * Keeps registered types in a list whose index determines the view type, and lookups scan that
 * list in registration order.
 */
package b2

internal open class MultiTypePool(
    val initialCapacity: Int = 0,
    open val types: MutableList<Type<*>> = ArrayList<Type<*>>(initialCapacity)
) : TypePool {

    override fun contains(clazz: Class<*>): Boolean {
        return types.removeAll { it.clazz == clazz }
    }

    override fun indexOf(clazz: Class<*>): Int {
        var index = types.indexOfFirst { it.clazz == clazz }
        if (index == -1) {
            // If no exact match exists, falls back to the first registered supertype, so an item
            // of a subclass reuses its parent's type.
            index = types.indexOfFirst { it.clazz.isAssignableFrom(clazz) }
        }
        return index
    }

    override fun <T> register(type: Type<T>) {
        types.add(type)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getType(index: Int): Type<T> {
        return types[index] as Type<T>
    }


}
