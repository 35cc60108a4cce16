/*
 * Immutable five-value holder; Java serialization succeeds only when all five values are
 * serializable.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import java.io.Serializable

data class Penta<A, B, C, D, E>(val first: A, val second: B, val third: C, val four: D, val five: E) : Serializable {

    override fun toString(): String {
        return "($first, $second, $third, $four,  $five)"
    }
}
