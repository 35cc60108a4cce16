/*
 * Keeps one process-wide manager whose file name follows the cached company code: getInstance
 * builds it and opens the current company's file, and openForCompany sets the name, prepares the
 * file and makes sure a connection is open. When a backup is due, autoBackup closes the
 * connection, and createBackup then copies the live file into the backup folder, deletes it and
 * prunes older copies before autoBackup reopens. createZipBackup exports the live file as a zip
 * into the log folder. The cache keys for the company code and the last backup time are the state
 * these paths share.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base

import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import vn.com.cyretro.qlnh.kdsbarcom.util.ZipHelper
import app.util.formatDate
import vn.com.cyretro.qlnh.kdsbarcom.util.getLogFolderPath

/**
 * Manages one EventSourcing database file per company code, with rolling backups and a zip export.
 */
class EventSourcingDbManager : MSDBManager() {
    // Thư mục backup cơ sở dữ liệu
    private val BACKUP_FOLDER: String = "backup"

    // Tên cơ sở dữ liệu nguồn
    private val DB_NAME_SOURCE: String = "EventSourcing.db"

    /**
     * Lấy đường dẫn thư mục sao lưu cơ sở dữ liệu.
     */
    private fun getBackupPath(): String {
        // dbDirectory is joined with no separator, so the result is a proper subfolder only when
        // dbDirectory already ends with one.
        val folder = dbDirectory + BACKUP_FOLDER
        return folder
    }

    /**
     * Lấy các tệp trong thư mục đã chỉ định, sắp xếp tệp mới nhất trước.
     */
    private fun getBackupFiles(backupPath: String): List<File>? {
        val folder = File(backupPath)
        var result: MutableList<File>? = null
        // listFiles returns subfolders as well as files, and all of them enter the ranking.
        val allFiles = folder.listFiles()
        // listFiles gives null for a missing folder. For a missing or empty folder the result is
        // null.
        if (allFiles != null && allFiles.isNotEmpty()) {
            val files = allFiles.toMutableList()
            val backupFiles = mutableListOf<File>()
            files.forEach { file ->
                if (file.name.startsWith("EventSourcing")) {
                    backupFiles.add(file)
                }
            }
            // sortByDescending is stable, so files with the same lastModified keep their listing
            // order.
            result = files
            // Sorted newest first, so index 0 is the most recently modified file. Ranking covers
            // every file in the folder.
            result.sortByDescending { it.lastModified() }
        }
        return result
    }

    /**
     * Phân tích chuỗi ngày tháng thành đối tượng Date.
     */
    private fun parseDate(dateString: String, dateFormat: String): Date? {
        // Parsed in the device locale and time zone. A parse failure is logged and returns null.
        val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
        // Both the parse and the stored value are read in the device's default zone and locale.
        sdf.timeZone = TimeZone.getDefault()

        var result: Date? = null
        try {
            // SimpleDateFormat is lenient by default and stops at the end of the pattern, so
            // trailing text after a valid time is ignored.
            result = sdf.parse(dateString)
        } catch (e: Exception) {
            AppLogger.handleException(e)
        }
        return result
    }

    /**
     * Tạo sao lưu ZIP cho cơ sở dữ liệu.
     */
    suspend fun createZipBackup(): File? = withContext(Dispatchers.IO) {
        // The whole block runs on the IO dispatcher, and its last expression, zipFile, is the
        // result.
        val dbFile = File(dbDirectory + dbName)
        var zipFile: File? = null

        // With no live database file nothing is written and the result is null.
        if (dbFile.exists()) {
            try {
                val inputStream: FileInputStream
                val outputStream: FileOutputStream
                val companyCode = MISACache.getDefault().getString("Cache_Sync_CompanyCode")
                // With no cached company code the null is written into the name as the text null,
                // giving EventSourcing_null_ followed by the timestamp.
                val modifiedCompanyCode = companyCode?.replace(":", "_")
                // For the code A:B the name is EventSourcing_A_B_ followed by the ddMMyyyy_HHmmss
                // timestamp and .zip.
                val zipFileName =
                    "EventSourcing_" + modifiedCompanyCode + "_" + Date().formatDate("ddMMyyyy_HHmmss") + ".zip"

                outputStream = FileOutputStream(getLogFolderPath(context) + "/" + zipFileName)
                inputStream = FileInputStream(dbDirectory + dbName)

                val buffer = ByteArray(1024)
                var bytesRead = inputStream.read(buffer)

                // read returns -1 at end of stream, which ends the loop.
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead)
                    bytesRead = inputStream.read(buffer)
                }

                outputStream.flush()
                outputStream.close()
                inputStream.close()

                val files: ArrayList<File> = ArrayList()
                files.add(File(dbDirectory + dbName))
                // Zips the database file into the log folder, under the same name as the raw copy
                // written above.
                val zipFilePath = ZipHelper.getOrCreate().zipFiles(
                    files,
                    getLogFolderPath(context),
                    zipFileName
                )
                // Whatever zipFiles returns is the result; any exception in this block makes it
                // null instead.
                zipFile = zipFilePath
            } catch (e: Exception) {
                AppLogger.handleException(e)
                zipFile = null
            }
        }
        zipFile
    }

    /**
     * Sao chép cơ sở dữ liệu từ assets.
     */
    override fun copyDatabaseFromAssets() {
        try {
            // FileOutputStream truncates an existing file, so the bundled asset replaces the
            // current company's file entirely.
            val inputStream = context.assets.open(DB_NAME_SOURCE)
            val outputStream = FileOutputStream(dbDirectory + dbName)
            val buffer = ByteArray(1024)
            var bytesRead = inputStream.read(buffer)
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            outputStream.flush()
            outputStream.close()
            inputStream.close()
        } catch (e: IOException) {
            // An IOException is printed and not rethrown, so the caller continues as if the copy
            // worked; other exceptions propagate.
            e.printStackTrace()
        }
    }

    /**
     * Đảm bảo cơ sở dữ liệu được mở nếu nó không mở.
     */
    override fun ensureDatabaseOpen() {
        // The property is read once into a local, so the null check and isOpen see the same
        // object.
        val currentDatabase = database
        // Reopens when the database was never opened or has been closed, for example after
        // autoBackup closes it around createBackup.
        if (currentDatabase == null || !currentDatabase.isOpen) {
            val db = App.getInstance().getEventDal().getCurrentDatabaseWithNoLocalizedCollators()
            database = db
        }
    }

    /**
     * Sao lưu tự động cơ sở dữ liệu theo lịch trình.
     */
    fun autoBackup() {
        try {
            // createBackup writes the new time under this same key, which is what pushes the next
            // backup a week or so later.
            val lastBackupKey = "Cached_LastBackUp"
            val lastBackupValue = MISACache.getDefault().getString(lastBackupKey)

            // The first run only records the current time. No backup is made until a later call
            // finds a stored value.
            if (lastBackupValue == null) {
                val backupKey = "Cached_LastBackUp"
                val formattedDate = Date().formatDate("yyyy-MM-dd'T'HH:mm:ss")
                // This pattern must match the one parseDate uses below; a stored value in any
                // other shape fails to parse.
                MISACache.getDefault().putString(backupKey, formattedDate)
            } else {
                val startDate = Date()
                val startDateTime = DLDBOption.getInstance().getStartDateTime(startDate)
                val lastBackupDate = parseDate(lastBackupValue, "yyyy-MM-dd'T'HH:mm:ss")

                // calendar1 holds the current time and serves only for comparing with
                // startDateTime.
                val calendar1 = Calendar.getInstance()

                val calendar2 = Calendar.getInstance()
                calendar2.time = startDateTime

                // The day of the year is taken from startDateTime, not from now.
                val currentDayOfYear = calendar2.get(Calendar.DAY_OF_YEAR)

                // The threshold is startDateTime moved back 7 days when that time has already
                // passed, otherwise 8 days. For example, day 100 gives day 93 or 92. Calendar is
                // lenient, so going back 7 from day 3 rolls into the previous year.
                if (calendar1.time.after(startDateTime)) {
                    calendar2.set(Calendar.DAY_OF_YEAR, currentDayOfYear - 7)
                } else {
                    calendar2.set(Calendar.DAY_OF_YEAR, currentDayOfYear - 8)
                }

                // Only the day is shifted; the time of day of startDateTime is kept.
                val backupTime = calendar2.time

                // A backup runs only when the last one is older than the threshold. An unparsable
                // stored value leaves lastBackupDate null, and Date.after(null) then throws. The
                // catch below logs it, so no backup runs.
                if (backupTime.after(lastBackupDate)) {
                    // The connection is closed before its file is copied and deleted, and
                    // openForCurrentCompany reopens it afterwards.
                    getInstance().database.close()
                    // When no company code is cached, createBackup does nothing, yet the
                    // connection is still closed and reopened. If it throws, the reopen below is
                    // skipped and the catch logs, leaving the connection closed until
                    // ensureDatabaseOpen next runs.
                    createBackup()
                    // false keeps the reopen from running autoBackup again.
                    openForCurrentCompany(false)
                }
            }
        } catch (e: Exception) {
            AppLogger.handleException(e)
        }
    }

    /**
     * Tạo bản sao lưu cơ sở dữ liệu.
     */
    @Throws(IOException::class)
    fun createBackup() {
        // Lấy mã công ty từ MISACache
        val companyCode = MISACache.getDefault().getString("Cache_Sync_CompanyCode")

        // Kiểm tra nếu mã công ty không null
        if (companyCode != null) {
            // Chuyển đổi mã công ty: thay dấu hai chấm bằng dấu gạch dưới
            val modifiedCompanyCode = "EventSourcing_" + companyCode.replace(":", "_")

            // Tạo tên tệp mới dựa trên mã công ty đã chuyển đổi và thời gian hiện tại
            val newFileName = modifiedCompanyCode + "_" + Date().formatDate("ddMMyyyy_HHmmss")

            // Xây dựng đường dẫn đầy đủ cho tệp mới trong thư mục sao lưu
            val filePath = dbDirectory + BACKUP_FOLDER + "/" + newFileName

            // Xóa tất cả các tệp từ tệp mới
            deleteAllFiles(File(filePath))

            // Đảm bảo tệp tồn tại trước khi tiếp tục
            ensureFileExists(filePath, dbDirectory + BACKUP_FOLDER)

            // Xóa các bản sao lưu cũ
            deleteOldBackups()

            // Mở tệp mới để ghi vào
            var outputStream = FileOutputStream(dbDirectory + BACKUP_FOLDER + "/" + newFileName)
            // Mở cơ sở dữ liệu để sao lưu
            var inputStream = FileInputStream(dbDirectory + dbName)

            // Tạo mảng để lưu trữ byte dữ liệu từ cơ sở dữ liệu
            val buffer = ByteArray(1024)
            // The copy moves 1024 bytes at a time: a 2500-byte file takes reads of 1024, 1024 and
            // 452 bytes before read returns -1.
            var bytesRead = inputStream.read(buffer)

            // Lặp lại quá trình đọc và ghi dữ liệu từ cơ sở dữ liệu sang tệp mới
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }

            // Đảm bảo tất cả dữ liệu đã được ghi vào tệp
            outputStream.flush()

            // Đóng các luồng để giải phóng tài nguyên
            outputStream.close()
            // Both streams are closed before the delete below, so the copy is complete and the
            // file released before it goes.
            inputStream.close()

            // Xóa tệp cơ sở dữ liệu sau khi sao lưu
            val oldDbFile = File(dbDirectory + dbName)
            // After this delete the database must be reopened. autoBackup does that through
            // openForCurrentCompany.
            oldDbFile.delete()

            // Cập nhật thời gian sao lưu cuối cùng
            MISACache.getDefault()
                .putString("Cached_LastBackUp", Date().formatDate("yyyy-MM-dd'T'HH:mm:ss"))

            // Lấy danh sách các tệp trong thư mục sao lưu để kiểm tra
            val backupFiles: Array<String> = File(dbDirectory + BACKUP_FOLDER).list()
            // This listing only writes debug logs; nothing depends on it.
            for (fileName in backupFiles) {
                // Log tên tệp để kiểm tra
                Log.d("List File Backup", fileName)
            }
        }
    }

    /**
     * Xóa bỏ các bản sao lưu cũ.
     */
    fun deleteOldBackups() {
        // Any exception while listing or deleting is printed and the remaining files are left in
        // place.
        try {
            val backupFiles = getBackupFiles(getBackupPath())
            // Indices 0 and 1 survive. With 5 files, indices 2 to 4 are deleted, but only those
            // whose names start with EventSourcing.
            val countForDelete = 2

            // A missing or empty backup folder gives null, and nothing is deleted.
            backupFiles?.let { files ->
                for (i in files.indices) {
                    // The two survivors are the two newest entries in the folder whatever their
                    // names, so a file not starting with EventSourcing can take one of the two
                    // places.
                    if (i >= countForDelete) {
                        val file = files[i]
                        if (file.name.startsWith("EventSourcing")) {
                            // A failed delete leaves the file in place without any report.
                            file.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Read and written only inside the synchronized getInstance.
         */
        private var instance: EventSourcingDbManager? = null

        /**
         * instance is assigned before openForCurrentCompany runs, because that path calls
         * getInstance again. The lock is reentrant on the same thread, and by then instance is no
         * longer null, so there is no second construction.
         */
        @Synchronized
        fun getInstance(): EventSourcingDbManager {
            if (instance == null) {
                val eventSourcingDbManager = EventSourcingDbManager()
                // The version and its cache key are set before the first open below.
                eventSourcingDbManager.dbVersion = 1
                eventSourcingDbManager.versionCacheKey = "Cached_DB_EventSource_VersionCode"
                instance = eventSourcingDbManager
                // The first construction opens the current company's file without the backup
                // check.
                openForCurrentCompany(false)
            }
            return instance as EventSourcingDbManager
        }

        // Names the callers use for getInstance and openForCurrentCompany.
        fun getEventSourceInstance(): EventSourcingDbManager = getInstance()

        /**
         * getEventSourceInstance and getInstance5 are plain aliases of getInstance.
         */
        fun getInstance5(): EventSourcingDbManager = getInstance()

        fun initConnection(openBackup: Boolean) = openForCurrentCompany(openBackup)

        fun initDatabase(openBackup: Boolean) = openForCurrentCompany(openBackup)

        /**
         * Like initConnection and initDatabase, this only calls openForCurrentCompany; true also
         * runs autoBackup.
         */
        fun resetBackupFlag(openBackup: Boolean) = openForCurrentCompany(openBackup)

        // Mở cơ sở dữ liệu cho công ty hiện tại
        fun openForCurrentCompany(openBackup: Boolean) {
            try {
                val cache = MISACache.getDefault()
                // The same key names the files in createBackup and createZipBackup.
                val companyCode = cache.getString("Cache_Sync_CompanyCode")
                // A missing company code opens EventSourcing_.db.
                if (companyCode != null) {
                    openForCompany(companyCode, openBackup)
                } else {
                    openForCompany("", openBackup)
                }
            } catch (e: Exception) {
                // Failures are only logged, so the caller cannot tell that nothing was opened.
                AppLogger.handleException(e)
            }
        }

        // Mở cơ sở dữ liệu cho từng công ty
        fun openForCompany(companyCode: String, openBackup: Boolean) {
            try {
                // When no instance exists yet, getInstance first opens the cached company's file,
                // and this call then switches to the requested code.
                val manager = getInstance()
                // Colons become underscores, so the code "A:B" opens EventSourcing_A_B.db.
                manager.setDbName("EventSourcing_" + companyCode.replace(":", "_") + ".db")
                // The name is set first, since copyDatabaseFromAssets writes to dbDirectory plus
                // dbName.
                manager.copyDatabaseIfNotExists()
                manager.ensureDatabaseOpen()
                // The backup check runs only when the caller asks for it. getInstance opens
                // without it.
                if (openBackup) {
                    // autoBackup may close, back up and reopen the file just opened.
                    manager.autoBackup()
                }
            } catch (e: Exception) {
                // Any failure in naming, copying or opening is logged and not rethrown.
                AppLogger.handleException(e)
            }
        }
    }
}
