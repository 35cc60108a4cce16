/*
 * Links every item to the delegate at index zero.
 */
package b2

internal class DefaultLinker<T> : Linker<T> {
    override fun index(position: Int, item: T): Int {
        return 0
    }

}
