/*
 * Defines RecyclerView item animators that keep DefaultItemAnimator's add, remove and move
 * animations and switch off change animations. The three subclasses add no behaviour of their own.
 */
package animator

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animators of the order lists. Each animates adds, removes and moves as DefaultItemAnimator
 * does, but rebinds a changed row in place instead of cross-fading it, so a refreshed card or
 * detail row does not blink.
 */
open class CustomItemAnimator : DefaultItemAnimator() {
    init {
        // This is set in the base init, so every subclass has it from construction.
        supportsChangeAnimations = false
    }
}

/** Used on the detail list inside an order card. */
class DetailItemAnimator : CustomItemAnimator()

/** Used on the detail list of an expanded card. */
class CardItemAnimator : CustomItemAnimator()

/** Used on the return-order lists while a preview is dragged. */
class OrderItemAnimator : CustomItemAnimator()
