/*
 * Four visibility levels reported by Callable.visibility, which may be null.
 */
package reflection

@SinceKotlin("1.1")
enum class Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
