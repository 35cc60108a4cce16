/*
 * Property read from a receiver of type T, usable as a one-argument function, with getter and
 * delegate access.
 */
package reflection

import kotlin.jvm.functions.Function1

interface Property<T, out V> : Member<V>, Function1<T, V> {

    fun get(receiver: T): V

    @SinceKotlin("1.1")
    fun getDelegate(receiver: T): Any?

    val getter: PropertyGetter<T, V>

    interface PropertyGetter<T, out V> : Member.Getter<V>, Function1<T, V>

}
