/*
 * Lists delivery states, each tied to a fixed integer status code.
 */
package app.api

enum class DeliveryStatus(val status: Int) {

    UnConfirm(0),
    Confirm(1),
    Cancel(2),
    WaitDelivery(3),
    DeliveryInProcessing(4),
    DoneDelivery(5),
    DoneCook(6)
}
