package reflection

/**
 * A member holding a value (a property); its value is read through a getter.
 */
interface Member<out V> : Callable<V> {

    /** The getter of a member: a function returning the member's value. */
    interface Getter<out V> : FunctionInfo<V>
}
