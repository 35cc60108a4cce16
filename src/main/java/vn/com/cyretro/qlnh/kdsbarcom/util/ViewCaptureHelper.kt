/*
 * Renders each child of a LinearLayout into its own bitmap, in child order, and returns them as a
 * list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.LinearLayout
import java.util.ArrayList

class ViewCaptureHelper {
    companion object{
        fun captureChildren(
            gridLayout: LinearLayout?
        ): MutableList<Bitmap>? {
            val items: MutableList<Bitmap> = ArrayList()
            // A null layout gives an empty list; the returned list is never null.
            if (gridLayout != null)
            try {
                if (gridLayout.childCount > 0) {
                    for (i in 0 until gridLayout.childCount) {
                        val v = gridLayout.getChildAt(i)
                        if (v != null) {
                            // Sized by the child's current width and height; a child with zero
                            // size makes createBitmap throw, and the catch then returns only the
                            // bitmaps made before it. RGB_565 keeps no alpha channel.
                            val item: Bitmap = Bitmap.createBitmap(
                                v.width,
                                v.height,
                                Bitmap.Config.RGB_565
                            )
                            if (item != null) {
                                val canvas = Canvas(item)
                                // The child is laid out at the parent's full size before drawing
                                // while the bitmap keeps the child's earlier size, so anything
                                // beyond that is clipped, and the child stays at position 0,0
                                // afterwards.
                                v.layout(0, 0, gridLayout.width, gridLayout.height)
                                v.draw(canvas)
                                items.add(item)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.w(e)
            }

            return items;
        }
        }
    }
