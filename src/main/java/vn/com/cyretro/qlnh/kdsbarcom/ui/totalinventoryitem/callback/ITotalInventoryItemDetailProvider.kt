/*
 * Declares an interface with no members in the callback package.
 */
package vn.com.cyretro.qlnh.kdsbarcom.ui.totalinventoryitem.callback

interface ITotalInventoryItemDetailProvider
