/*
 * Function form of Callable, also a FunctionBase, adding external, infix, inline and operator
 * flags.
 */
package reflection

import kotlin.jvm.internal.FunctionBase as BaseFunction

interface FunctionInfo<out R> : Callable<R>, BaseFunction<R> {

    val isExternal: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    val isOperator: Boolean

    override val isSuspend: Boolean
}
