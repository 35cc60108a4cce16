/*
 * Describes a callable element: its parameters, return type (the KType aliased here as
 * NotificationHelper), type parameters, nullable visibility and modifier flags.
 */
package reflection

import kotlin.reflect.KAnnotatedElement as AnnotatedElement
import kotlin.reflect.KType as NotificationHelper

interface Callable<out R> : AnnotatedElement {

    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any?, Any?>): R

    val parameters: List<Any>

    val returnType: NotificationHelper

    val typeParameters: List<Any>

    val visibility: Visibility?

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean
}
