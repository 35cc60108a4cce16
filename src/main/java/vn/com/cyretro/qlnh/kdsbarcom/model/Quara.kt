/*
 * Immutable, serializable holder of four values of independent types, compared and hashed by all
 * four.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import java.io.Serializable

data class Quara<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val four: D
) : Serializable {

    override fun toString(): String = "($first, $second, $third, $four)"
}
