package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import android.database.SQLException;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.coroutines.Continuation;

import vn.com.cyretro.qlnh.kdsbarcom.app.App;
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLDBOption;
import vn.com.cyretro.qlnh.kdsbarcom.util.AppLogger;
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache;
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils;
import vn.com.cyretro.qlnh.kdsbarcom.util.ZipHelper;

/**
 * This manager handles the per-company connection log database. It reuses the file handling of
 * MSDBManager, has its own singleton and opens the database through the log data layer.
 */
public class ConnectionLogManager extends MSDBManager {
    public final String logDbFileName;
    public final String logTableName;
    public final String logDocumentPath; //Đường dẫn tập tin zip connection log
    /**
     * deleteOldLogs keeps maxBackupCount - 1 files before a new backup is added, so at most 3
     * backups remain afterwards.
     */
    public final int maxBackupCount;

    public static String lastBackUpKey = "Cached_ConnectionLog_LastBackUp";
    public static ConnectionLogManager instance2;

    public ConnectionLogManager() {
        super();

        logTableName = "ConnectionLog";

        logDocumentPath = "/Document/ConnectionLog";
        //Tên file database log ban đầu
        logDbFileName = "ConnectionLog.db";

        maxBackupCount = 3;
    }

    @NonNull
    public static synchronized ConnectionLogManager getConnectionLogInstance() {
        if (instance2 == null) {
            instance2 = new ConnectionLogManager();
            // A dbVersion of -1 and a separate cache key keep this database's version apart from
            // the main database.
            instance2.dbVersion = -1;
            instance2.versionCacheKey = "Cached_DB_ConnectionLog_VersionCode";

            //Khởi tạo db, init db name
            initForCurrentCompany(false);
        }

        return instance2;
    }

    /**
     * ":" becomes "_", e.g. code "abc:01" gives "ConnectionLog_abc_01.db". A null code throws, and
     * the exception is caught below.
     */
    public static void initForCompany(String companyCode, boolean isSlient) {
        try {
            ConnectionLogManager connectionLogMng = getConnectionLogInstance();
            String subfixName = companyCode.replace(":", "_");
            //Set tên db: ConnectionLog_[DATABASE_CODE].db
            connectionLogMng.setDbName(connectionLogMng.logTableName + "_" + subfixName + ".db");

            //Copy dataase nếu chưa có
            connectionLogMng.copyDatabaseIfNotExists();

            //Mở lại db nếu đóng
            connectionLogMng.ensureDatabaseOpen();

            // The backup check runs only when isSlient is true.
            if (isSlient) {
                //Backup log
                connectionLogMng.backupLogIfDue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no cached code the name becomes "ConnectionLog_.db".
     */
    public static void initForCurrentCompany(boolean isSlient) {
        try {
            //Lấy company code từ cache
            String companyCode = MISACache.getDefault().getString("Cache_Sync_CompanyCode", "");
            initForCompany(companyCode, isSlient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get thư mục chứa log (không có dấu "/" cuối)
     * @return
     */
    @NonNull
    public final String getLogDirectory() {
        //Return log directory
        return dbDirectory + logTableName;
    }

    /**
     * Export zip log file
     * @param callback Trả về path của zip
     * @return luôn null
     */
    public File exportLogZip(Continuation<File> callback) {
        try {
            String code = MISACache.getDefault().getString("Cache_Sync_CompanyCode");
            // A null code puts "null" in the name. The timestamp follows the pattern
            // ddMMyyyy_HHmmss.
            String zipName = this.logTableName + "_" + (code != null ? code.replace(":", "_") : code) +
                    "_" + formatDate(new Date(), "ddMMyyyy_HHmmss") + ".zip";

            List<File> exportFiles = new ArrayList<>();
            exportFiles.add(new File(dbDirectory + dbName));

            //Write zip file
            prepareDirectory(AppLogger.getDocumentPath(context) + "//Document/ConnectionLog");
            // prepareDirectory empties its folder first. The zip path is delivered through the
            // callback, also when the zip finishes without suspending.
            Object zip = ZipHelper.getOrCreate().zipFiles(exportFiles, AppLogger.getDocumentPath(context), zipName, callback);
            if (zip != kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) callback.resumeWith(zip);
        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }

        // Always returns null; callers must use the callback.
        return null;
    }

    /**
     * Kiểm tra và tạo thư mục chứa log
     *
     * @param logDirectory thư mục chứa log
     */
    public final void prepareLogDirectory(String logDirectory) {
        //Kiểm tra xem thư mục chứa log đã tồn tại hay chưa
        File logDir = new File(logDirectory);
        if (!logDir.exists()) {
            logDir.mkdir();
        }

        //Xóa bớt các file log cũ
        deleteOldLogs(logDirectory);
    }

    public final void prepareDirectory(String dir)
    {
        //Kiểm tra xem thư mục chứa log đã tồn tại hay chưa
        File logDir = new File(dir);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        //Xóa toàn bộ file trong thư mục
        deleteAllFiles(logDir);
    }

    /**
     * Xóa bớt file log, gì đó. nếu thư mục chứa hơn 2 file log
     *
     * @param logDirectory
     */
    public void deleteOldLogs(String logDirectory) {
        try {
            //Lấy 2 file mới nhất để giữ, còn lại xóa
            List<File> logFiles = listLogFiles(logDirectory);
            if (logFiles != null) {
                for (int i = 0; i < logFiles.size(); i++) {
                    // The list is newest first, so with maxBackupCount 3 indexes 0 and 1 stay.
                    // Five files would lose the three oldest.
                    if (i >= maxBackupCount - 1) {
                        logFiles.get(i).delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lấy danh sách file log
     *
     * @param logDirectory
     * @return
     */
    public final List<File> listLogFiles(String logDirectory) {
        File folder = new File(logDirectory);
        File[] listFiles = folder.listFiles();
        // Returns null for an empty or missing folder, so callers must check for null.
        if (listFiles != null && listFiles.length > 0) {

            //Để giữ được thứ tự ban đầu của files lấy được là arraylist, check lastModify, ...
            List fileList = new ArrayList(Arrays.asList(listFiles));

            //Sắp xếp các file lại, mới nhất hiện lên trước
            Collections.sort(fileList, (file1, file2) -> compareByLastModified((File) file1, (File) file2));

            return fileList;
        }
        return null;
    }

    public static int compareByLastModified(File f1, File f2) {
        // The arguments are swapped to sort descending, newest first.
        return Long.compare(f2.lastModified(), f1.lastModified());
    }

    /**
     * Every company file starts from the same logDbFileName asset but is written under the current
     * dbName.
     */
    @Override
    public void copyDatabaseFromAssets() throws IOException {
        //Lấy dữ liệu database trong assets
        InputStream myInput = context.getAssets().open(logDbFileName);

        //Đường dẫn tới Database vừa tạo ở trên
        String outFileName = dbDirectory + dbName;

        //Mở luồng kết xuất đến đường dẫn vừa tạo ở trên
        OutputStream myOutput = new FileOutputStream(outFileName);

        //Transfer byte từ inputFile đến outputFile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Đóng các luồng
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * The log database holds only the connection states, none of the main database's tables.
     */
    @Override
    public boolean clearAllTables() {
        deleteTable("ConnectionState");
        return true;
    }

    @Override
    public void ensureDatabaseOpen() throws SQLException {
        if (database == null || !database.isOpen()) {
            database = App.getApp().getLogDal().getCurrentDatabase();
        }
    }

    public void backupLogIfDue() {
        try {

            //Kiểm tra xem có bật firebase log lên hay không
            boolean getConnectionLog = MISACache.getDefault().getBoolean("KEY_FIREBASE_GET_CONNECTION_LOG", true);
            // Backup is on by default when the flag is absent.
            if (!getConnectionLog)
                return;

            //Thời gian lưu bị quá hạn
            //Kiểm tra xem đã có lần lưu log gần nhất chưa, nếu chưa bắt đầu đếm lần lưu gần nhất
            String lastBackupDateStr = MISACache.getDefault().getString(lastBackUpKey);
            // The first call only records a timestamp, so a backup can happen only on a later
            // call.
            if (lastBackupDateStr == null) {
                MISACache.getDefault().putString(lastBackUpKey, formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
            } else {
                Date nextStartBackupDateTime = DLDBOption.getInstance().getStartDateTime(new Date());

                Date lastBackupDate = parseDate(lastBackupDateStr, "yyyy-MM-dd'T'HH:mm:ss");

                Calendar calendar = Calendar.getInstance();

                //Lùi ngày bắt đầu ghi log 7 ngày nếu calendar.after(...) đúng, ngược lại lùi 8 ngày
                Calendar calendarStartLog = Calendar.getInstance();
                calendarStartLog.setTime(nextStartBackupDateTime);

                int dayOfYearStartLog = calendarStartLog.get(Calendar.DAY_OF_YEAR);

                // The cutoff is moved back 7 days if now is after the start time and 8 days
                // otherwise, e.g. day 100 becomes 93 or 92. A lenient Calendar rolls values of 0
                // or less into the previous year.
                if (calendar.after(nextStartBackupDateTime)) {
                    dayOfYearStartLog -= 7;
                    calendarStartLog.set(Calendar.DAY_OF_YEAR, dayOfYearStartLog);
                } else {
                    dayOfYearStartLog -= 8;
                    calendarStartLog.set(Calendar.DAY_OF_YEAR, dayOfYearStartLog);
                }

                // A backup happens only if the last one is older than the cutoff. An unparseable
                // stored date makes after(null) throw, and the exception is caught below.
                if (calendarStartLog.getTime().after(lastBackupDate)) {
                    //Close db
                    getConnectionLogInstance().database.close();
                    backupLogToDir(getLogDirectory(), this.dbDirectory + this.dbName);
                }
            }
        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }
    }

    /**
     * Order of steps: prune old backups, copy, record the time, delete the live file, then
     * reinitialise only if the delete succeeded. Nothing happens without a company code.
     */
    public final void backupLogToDir(String backupDirectory, String logFile) {
        try {
            String companyCode = MISACache.getDefault().getString("Cache_Sync_CompanyCode");
            if (companyCode != null) {
                //Kiểm tra thư mục, nếu chưa có tạo mới
                prepareLogDirectory(backupDirectory);

                File dbFile = new File(logFile);

                // The backup file name has no extension.
                String backupFileName = this.logTableName + "_" + companyCode.replace(":", "_") + "_" + formatDate(new Date(), "ddMMyyyy_HHmmss");

                //Copy db đến thư mục backup
                copyFile(dbFile, backupDirectory + "/" + backupFileName);
                File backupFile = new File(backupDirectory + "/" + backupFileName);
                if (!backupFile.exists() || backupFile.length() != dbFile.length()) {
                    return;
                }

                //Ghi lại vào cache
                MISACache.getDefault().putString(lastBackUpKey, formatDate(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));

                //Xóa file db
                if (dbFile.delete()) {
                    //Backup thành công, khởi tạo lại với db new
                    ConnectionLogManager.initForCurrentCompany(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault())
                .format(date);
    }

    public final Date parseDate(String date, String format) {
        DateFormat VNDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        // Parsing uses the default zone and locale, matching formatDate, so stored timestamps read
        // back in the same way.
        VNDateFormat.setTimeZone(TimeZone.getDefault());

        Date parseDate = null;
        try {
            parseDate = VNDateFormat.parse(date);
        } catch (Exception ignored) {

        }

        return parseDate;
    }

    public final void copyFile(File sourceFile, String outFileName) {
        try {
            // The null check throws into the catch below, so a null source is only logged.
            if (sourceFile == null)
                throw new NullPointerException("File log trạng thái mạng null!");
            InputStream myInput = new FileInputStream(sourceFile);

            //Mở kết xuất đến đường dẫn vừa tạo ở trên
            OutputStream myOutput = new FileOutputStream(outFileName);

            //Transfer byte từ inputFile đến outputFile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Đóng các luồng
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }
    }
}
