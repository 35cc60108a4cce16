/*
 * Packs files into a zip archive on the IO dispatcher and returns the archive File, or null when
 * nothing was written or any step threw. zipDirectory walks a tree with listEntries, naming each
 * entry by its path relative to the directory, and writes the archive inside that directory while
 * leaving it out of the listing. zipFiles takes a flat list and names each entry by bare file
 * name. The companion keeps one lazily made instance and the basePath that zipDirectory sets and
 * getRelativePath reads, so that path is shared by every call.
 */
package vn.com.cyretro.qlnh.kdsbarcom.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ZipHelper {
    companion object {
        private var instance: ZipHelper? = null

        private var basePath: String? = null

        /**
         * Drops basePath and the separator after it: basePath "/d/x" and path "/d/x/a/b.txt" give
         * "a/b.txt". basePath must already be set and the path must lie under it.
         */
        fun getRelativePath(path: String): String = path.substring(basePath!!.length + 1, path.length)

        private fun listEntries(dir: File, zipOutputPath: String): List<String> {
            val files: MutableList<String> = ArrayList()
            try {
                if (dir.isFile) {
                    val name = dir.absolutePath
                    // Takes everything from the first dot in the whole absolute path, so
                    // "/d/a.b/c.txt" gives ".b/c.txt"; a path with no dot makes substring throw,
                    // and the catch then drops that file.
                    val extension = name.substring(name.indexOf(".", 0), name.length)
                    val extensionLow = extension.lowercase(Locale.ROOT)

                    // A file is left out only when it sits under the output zip's path and its
                    // extension ends in .zip, which keeps the archive from being added to itself.
                    if (!dir.absolutePath.startsWith(zipOutputPath) || !extensionLow.endsWith(".zip", true))
                        files.add(getRelativePath(dir.absolutePath))
                }
                if (dir.isDirectory) {
                    val subFiles = dir.list()
                    // list() returns null on an I/O error; null or empty directories add no
                    // entries, so empty folders do not appear in the archive.
                    if (!subFiles.isNullOrEmpty())
                        for (fileName in subFiles) {
                            files.addAll(listEntries(File(dir, fileName), zipOutputPath))
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return files
        }

        @JvmStatic
        fun getOrCreate() : ZipHelper {
            if (instance == null)
                instance = ZipHelper()
            return instance as ZipHelper
        }

        @JvmStatic fun getInstance() = getOrCreate()
    }

    /**
     * Size in bytes of each read-and-write chunk when copying a file into the archive.
     */
    private val bufferSize: Int = 5500

    interface IZip {
        fun onZipResult(success: Boolean, resultFile: File?)
    }

    interface IUnZip {
        fun onUnZipResult(success: Boolean)
    }

    suspend fun zipDirectory(inputDir: String, zipName: String): File? =
        withContext(Dispatchers.IO) {
            try {
                // Must be set before listEntries runs, since getRelativePath reads it for every
                // file found.
                basePath = inputDir
                val buffer = ByteArray(bufferSize)
                val zipOutputPath = "$inputDir${File.separator}$zipName"

                val directory = File(inputDir)
                // A missing directory is created; being empty, it lists no files and the call
                // returns null.
                if (directory.exists() || directory.mkdirs()) {
                    println("Output to Zip : $zipOutputPath")

                    val files = listEntries(directory, zipOutputPath)
                    if (files.isNotEmpty()) {
                        val outputStream = FileOutputStream(zipOutputPath)
                        val zipOutputStream = ZipOutputStream(outputStream)

                        for (fName in files) {
                            println("File Added : $fName")
                            val ze = ZipEntry(fName)
                            zipOutputStream.putNextEntry(ze)

                            // Entry names are relative, so each is joined back onto inputDir to
                            // open the source file.
                            val inputStreamRead = FileInputStream("$inputDir${File.separator}$fName")

                            var len: Int = inputStreamRead.read(buffer)
                            // read returns -1 at end of file, which ends the copy.
                            while (len > 0) {
                                zipOutputStream.write(buffer, 0, len)
                                len = inputStreamRead.read(buffer)
                            }
                            inputStreamRead.close()
                        }
                        // putNextEntry already closes the previous entry, so one closeEntry after
                        // the loop finishes only the last one.
                        zipOutputStream.closeEntry()
                        zipOutputStream.close()

                        val zipFile = File(zipOutputPath)
                        // A missing or zero-length archive counts as failure and leads to null.
                        if (zipFile.exists() && zipFile.length() > 0) {
                            return@withContext zipFile
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, including one from a missing file or unreadable input, is logged
                // and the call returns null.
                AppLogger.w(e)
            }
            return@withContext null
        }

    suspend fun zipFiles(files: List<File>, destPath: String, zipName: String): File? =
        withContext(Dispatchers.IO) {
            try {
                val buffer = ByteArray(bufferSize)
                // destPath is not created here; if it is missing, FileOutputStream throws and the
                // call returns null.
                val zipOutputPath = "$destPath${File.separator}$zipName"

                println("Output to Zip : $zipOutputPath")
                // An empty list writes nothing and returns null.
                if (files.isNotEmpty()) {
                    val outputStream = FileOutputStream(zipOutputPath)
                    val zipOutputStream = ZipOutputStream(outputStream)

                    for (f in files) {
                        println("File Added : $f")
                        // Only the bare name is kept, so two files with the same name make
                        // putNextEntry throw ZipException and the call returns null.
                        val ze = ZipEntry(f.name)
                        zipOutputStream.putNextEntry(ze)

                        val inputStreamRead = FileInputStream(f)

                        var len: Int = inputStreamRead.read(buffer)
                        while (len > 0) {
                            zipOutputStream.write(buffer, 0, len)
                            len = inputStreamRead.read(buffer)
                        }
                        inputStreamRead.close()
                    }
                    zipOutputStream.closeEntry()
                    zipOutputStream.close()

                    val zipFile = File(zipOutputPath)
                    if (zipFile.exists() && zipFile.length() > 0) {
                        return@withContext zipFile
                    }
                }
            } catch (e: Exception) {
                AppLogger.w(e)
            }
            return@withContext null
        }

}
