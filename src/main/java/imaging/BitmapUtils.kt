/*
 * Packs a bitmap into a one-bit raster for a printer. It reads one pixel row at a time into a
 * single reused int array, so memory stays at one row of pixels plus the output buffer.
 */
package imaging

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Turns bitmaps into printer raster data.
 */
object BitmapUtils {
    /**
     * One bit per pixel, rows padded to whole bytes, leftmost pixel in the highest bit; a set bit
     * prints a dot. A pixel prints when it is mostly opaque and darker than mid grey, so transparent
     * areas stay white.
     */
    @JvmStatic
    fun toBytes(bitmap: Bitmap): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        // Rounds the width up to whole bytes. A width of 10 gives (10 + 7) / 8 = 2 bytes per row,
        // and the last 6 bits of each row stay zero.
        val bytesPerRow = (width + 7) / 8
        val data = ByteArray(bytesPerRow * height)
        val row = IntArray(width)
        for (y in 0 until height) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1)
            for (x in 0 until width) {
                val pixel = row[x]
                // Weighted integer sum of the channels, from 0 to 255. Pure red gives 255 * 299 /
                // 1000 = 76, which is below 128, so it prints.
                val luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000
                if (Color.alpha(pixel) >= 128 && luminance < 128) {
                    val index = y * bytesPerRow + x / 8
                    data[index] = (data[index].toInt() or (0x80 ushr (x % 8))).toByte()
                }
            }
        }
        return data
    }
}
