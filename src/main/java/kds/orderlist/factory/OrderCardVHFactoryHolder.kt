/*
 * Builds the order-list view holder for an integer card state code. The companion object
 * implements OrderCardVHFactory, so the class itself serves as the default factory. create()
 * converts the code with OrderCardState.fromType and picks a holder by order type (dine-in,
 * take-away, delivery, booking) and by collapsed or expanded state. Every holder gets the parent,
 * adapter, waiting-time handler and threshold. Only expanded holders also get the highlight,
 * compact and combo-detail flags.
 */
package kds.orderlist.factory

import android.os.Handler
import android.view.ViewGroup
import app.api.OrderCardState
import vn.com.cyretro.qlnh.kdsbarcom.base.adapter.noadapter.OnlyAdapter
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BaseOrderItemViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.BookingExpandViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.DeliveryExpandViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.DeliveryOrderCardHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.DineInCardViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.DineInExpandViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.OrderCardVHFactory
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.OrderCardViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.TakeAwayCollapseViewHolder
import vn.com.cyretro.qlnh.kdsbarcom.ui.orderlist.viewholder.factory.TakeAwayExpandViewHolder

/**
 * Creates the order card view holder that matches the card state code.
 */
class OrderCardVHFactoryHolder {
  /**
   * Because the companion object is the implementation, callers pass OrderCardVHFactoryHolder or
   * OrderCardVHFactoryHolder.DefaultOrderCardVHFactory wherever an OrderCardVHFactory is expected,
   * and no instance is created.
   */
  companion object DefaultOrderCardVHFactory : OrderCardVHFactory {
    /**
     * waitingTimeHandler and timeThreshold are passed unchanged to every holder; the three Boolean
     * flags reach only the expanded variants.
     */
    override fun create(
      adapter: OnlyAdapter?,
      parent: ViewGroup,
      stateCode: Int,
      waitingTimeHandler: Handler,
      timeThreshold: Double,
      isHighlighted: Boolean,
      isCompact: Boolean,
      showComboDetail: Boolean,
    ): BaseOrderItemViewHolder<*> {
      val cardState = OrderCardState.fromType(stateCode)
      // The when is an expression with no else branch, so each OrderCardState value needs its own
      // branch; adding a new state breaks compilation until a holder is chosen here.
      return when (cardState) {
        // Collapsed holders ignore isHighlighted, isCompact and showComboDetail, so those flags
        // only affect expanded cards.
        OrderCardState.AT_RESTAURANT_COLLAPSE -> DineInCardViewHolder.create(parent, adapter, waitingTimeHandler, timeThreshold)
        OrderCardState.AT_RESTAURANT_EXPAND -> DineInExpandViewHolder.create(
          parent, adapter, waitingTimeHandler, timeThreshold,
          isHighlighted, isCompact, showComboDetail
        )
        OrderCardState.TAKE_AWAY_COLLAPSE -> TakeAwayCollapseViewHolder.create(parent, adapter, waitingTimeHandler, timeThreshold)
        OrderCardState.TAKE_AWAY_EXPAND -> TakeAwayExpandViewHolder.create(
          parent,
          adapter,
          waitingTimeHandler,
          timeThreshold,
          isHighlighted,
          isCompact,
          showComboDetail
        )
        OrderCardState.DELIVERY_COLLAPSE -> DeliveryOrderCardHolder.create(parent, adapter, waitingTimeHandler, timeThreshold)
        OrderCardState.DELIVERY_EXPAND -> DeliveryExpandViewHolder.create(
          parent,
          adapter,
          waitingTimeHandler,
          timeThreshold,
          isHighlighted,
          isCompact,
          showComboDetail
        )
        OrderCardState.BOOKING_COLLAPSE -> OrderCardViewHolder.create(parent, adapter, waitingTimeHandler, timeThreshold)
        // Booking expanded cards are the one expanded variant without showComboDetail, so that
        // flag has no effect for bookings.
        OrderCardState.BOOKING_EXPAND -> BookingExpandViewHolder.create(
          parent,
          adapter,
          waitingTimeHandler,
          timeThreshold,
          isHighlighted,
          isCompact
        )
        // NONE builds the same holder, with the same arguments, as AT_RESTAURANT_EXPAND, so an
        // unclassified card is shown as an expanded dine-in card.
        OrderCardState.NONE -> DineInExpandViewHolder.create(
          parent, adapter, waitingTimeHandler, timeThreshold,
          isHighlighted, isCompact, showComboDetail
        )
      }
    }
  }
}
