/*
 * Starts the app from the splash screen and draws the screen it lands on into a 1280×800 bitmap
 * saved as a PNG. It also writes a text file holding that screen's class name and its visible
 * texts, one per line.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command (not part of the test run): starts the app, lets the splash finish
 * and writes the screen it lands on to target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StartApp {
    @Test
    fun start() {
        Launch.grantStartPermissions()
        val screen = Launch.fromSplash()
        val root: View = screen.window.decorView
        // The qualifiers ask for a 1280×800 dp landscape screen at mdpi, where one dp is one
        // pixel, so these pixel sizes fill the window exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1280, 800)
        // The class's native graphics mode is what makes draw() put real pixels into this bitmap.
        val bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder is made first, because FileOutputStream does not create missing folders.
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = Launch.visibleTexts(root)
        File("target/screen.txt").writeText(screen.javaClass.name + "\n" + texts.joinToString("\n") + "\n")
        println("Landed on " + screen.javaClass.name + "; wrote target/screen.png and target/screen.txt")
    }
}
