/*
 * Wraps a Double amount and does addition, subtraction and division through BigDecimal, so results
 * avoid the binary rounding error of plain Double arithmetic, returning each as a new Money.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import app.util.convertQuantityToString
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

class Money(amount: Double) {

        val amount: Double = amount

        /** The amount as a quantity text. */
        fun toQuantityCases(): String = amount.convertQuantityToString()

        companion object {

            private fun wrap(amount: Double): Money {
                return Money(amount)
            }

            // A new MathContext is built on each read; it is used only by divide2.
            val mathContext: MathContext
                get() = MathContext(16, RoundingMode.HALF_UP)

            // BigDecimal.valueOf uses each Double's shortest decimal text, so add2(0.1, 0.2)
            // yields 0.3 instead of 0.30000000000000004.
            fun add2(a: Double, b: Double): Money {
                return wrap(
                    BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).toDouble()
                )
            }

            fun difference(a: Double, b: Double): Money {
                return wrap(
                    BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toDouble()
                )
            }

            // Rounds to 16 significant digits, half up, so divide2(1.0, 3.0) gives
            // 0.3333333333333333; a zero b makes BigDecimal.divide throw ArithmeticException.
            fun divide2(a: Double, b: Double): Money {
                return wrap(
                    BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), mathContext)
                        .toDouble()
                )
            }
        }
    }
