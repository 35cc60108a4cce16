package touch

/**
 * The mini order strip drags its previews the same way as the order preview strip.
 */
typealias MiniOrderTouchCallback = OrderPreviewTouchCallback
