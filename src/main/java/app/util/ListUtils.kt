package app.util

import java.util.Collections

/**
 * Trả về giá trị mặc định nếu chuỗi null hoặc rỗng
 */
fun String?.orDefault(default: String): String {
    // An empty string is replaced as well, not just null.
    return if (this.isNullOrEmpty()) {
        default
    } else {
        this
    }
}

/**
 * Di chuyển phần tử từ vị trí fromIndex đến vị trí toIndex trong danh sách
 */
fun MutableList<*>.moveElement(fromIndex: Int, toIndex: Int) {
    // Adjacent swaps keep the other elements in order. Moving 0→2 turns [a,b,c,d] into [b,c,a,d].
    // Equal indices change nothing.
    if (fromIndex < toIndex) {
        for (i in fromIndex until toIndex) {
            Collections.swap(this, i, i + 1)
        }
    } else {
        for (i in fromIndex downTo toIndex + 1) {
            Collections.swap(this, i, i - 1)
        }
    }
}

/**
 * Chuyển chuỗi null thành chuỗi rỗng
 */
fun String?.nullToEmpty(): String {
    return this ?: ""
}
