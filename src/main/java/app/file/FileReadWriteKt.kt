/*
 * Overwrites a file with bytes, or with text encoded as UTF-8 unless another charset is given.
 */
package app.file

import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset

fun File.writeBytes(array: ByteArray) {
    FileOutputStream(this).use { it.write(array) }
}

fun File.writeText(text: String, charset: Charset = Charsets.UTF_8) {
    writeBytes(text.toByteArray(charset))
}
