/*
 * Value read through get without a receiver, also usable as a zero-argument function.
 */
package reflection

import kotlin.jvm.functions.Function0

interface ValueGetter<out V> : Member<V>, Function0<V> {

    fun get(): V

}
