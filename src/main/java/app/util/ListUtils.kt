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

/**
 * The same helpers in the ListUtils.x(value, ...) call form.
 */
object ListUtils {
    fun nullToEmpty(value: String?) = value.nullToEmpty()
    fun orDefault(value: String?, default: String) = value.orDefault(default)
    fun valueOrDefault(value: String?, default: String) = value.orDefault(default)
    fun moveElement(list: MutableList<*>, fromIndex: Int, toIndex: Int) = list.moveElement(fromIndex, toIndex)
}

/** Text to display for a possibly null string: "" for null. */
fun String?.toDisplayText() = nullToEmpty()

/** Non-null form of a possibly null string: "" for null. */
fun nonNullString(value: String?) = value.nullToEmpty()
