package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.hwangjr.rxbus.RxBus;

import vn.com.cyretro.qlnh.kdsbarcom.app.App;
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.SynchronizeDataDB;
import vn.com.cyretro.qlnh.kdsbarcom.database.dl.DLSynchronizeData;
import vn.com.cyretro.qlnh.kdsbarcom.event.OnClientDataChanged;
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData;
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper;
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache;
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils;

/**
 * Mở, đóng, cập nhật CSDL
 */
public class MSDBManager {

    /**
     * Created lazily by getInstance. ConnectionLogManager keeps its own instance in instance2, so
     * the two managers never share this field.
     */
    public static MSDBManager instance;
    public String dbName;

    public Context context;
    /**
     * This is null until ensureDatabaseOpen runs, and closeDatabase sets it back to null.
     * deleteTable and endTransactionAndNotify use it directly, so call ensureDatabaseOpen after
     * any close.
     */
    public SQLiteDatabase database;

    //Version hiện tại của db
    public int dbVersion = 28;

    /**
     * Ends with "/", so file names are appended directly, e.g. dbDirectory + "cukcuk_blank.db".
     */
    public String dbDirectory;
    public String versionFileName = "DBVersion.txt";
    /**
     * updateDatabase treats a cached -1 here as "no version recorded" and takes the copy branch.
     */
    public String versionCacheKey = "Cache_App_DBVersion";

    /**
     * Holds SynchronizeData rows while the database file is deleted and recopied in
     * updateDatabase. It is set back to null once they are inserted into the new file.
     */
    public List<SynchronizeData> pendingSyncData = null;

    /**
     * Constructor: Khởi tạo đối tượng
     */
    public MSDBManager() {

        // 1. khởi tạo context, instance Application
        context = App.getApp().getApplicationContext();

        // 2. gán default giá trị tên DB
        dbName = "cukcuk_blank.db";

        // 3. Lấy đường dẫn file DB trong thiết bị của người dùng (private)
        dbDirectory = new ContextWrapper(context).getFilesDir().getAbsolutePath() + "/databases/";
    }

    /**
     * Khởi tạo đối tượng
     *
     * @return
     */
    @NonNull
    public static synchronized MSDBManager getInstance() {
        // The method is synchronized so that concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new MSDBManager();
        }
        return instance;
    }

    /**
     * Kiểm tra xem có tồn tại file DBname hay chưa
     *
     * @return
     */
    public final boolean isDefaultDbExists() {
        // Any exception counts as "not present", which makes copyDatabaseIfNotExists try a fresh
        // copy.
        try {
            return isDbFileExists(dbName);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Kiểm tra xem có tồn tại file theo tên dbFile tryền vào hay không
     *
     * @return
     */
    public boolean isDbFileExists(String dbFile) {
        try {
            //Gọi kiểm tra xem có tồn tại file DBFile đươc truyền vào hay không
            return ensureFileExists(dbDirectory + dbFile, dbDirectory);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Kiểm tra xem có tồn tại file hay không
     *
     * @param file  đường dẫn file
     * @param dbDir đường dẫn thư mục
     * @return true nếu đã tồn tại, false nếu chưa tồn tại
     */
    public boolean ensureFileExists(String file, String dbDir) {
        // When the file is missing, this also creates the directory so a following copy can write
        // into it. It still returns false in that case.
        try {
            File dbFile = new File(file);
            if (dbFile.exists()) {
                return true;
            }
            File d = new File(dbDir);
            // mkdir creates only the last path segment and its result is ignored. The files dir is
            // the parent and already exists.
            d.mkdir();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Xóa toàn bộ dữ liệu trong db
     (Chỉ xóa data, không xóa cấu trúc)
     *
     * @return
     */
    public boolean clearAllTables() {
        //reset ngày đồng bộ cuối cùng
        DLSynchronizeData.getInstance().resetLastSyncTime();

        //table AutoID
        deleteTable("AutoID");

        //table Booking
        deleteTable("Booking");

        //table BookingDetail
        deleteTable("BookingDetail");

        //table DBOption
        deleteTable("DBOption");

        //table Order
        deleteTable("Order");

        //table OrderDetail
        deleteTable("OrderDetail");

        //table Feature
        deleteTable("Feature");

        //table FeatureApply
        deleteTable("FeatureApply");

        //table InventoryItemAddition
        deleteTable("InventoryItemAddition");

        //table InventoryItemBranchApply
        deleteTable("InventoryItemBranchApply");

        //table InventoryItemCategory
        deleteTable("InventoryItemCategory");

        //table InventoryItemCategoryReference
        deleteTable("InventoryItemCategoryReference");

        //table InventoryItem
        deleteTable("InventoryItem");

        //table InventoryItemDetailAddition
        deleteTable("InventoryItemDetailAddition");

        //table InventoryItemForKitchen
        deleteTable("InventoryItemForKitchen");

        //table InventoryItemMaterial
        deleteTable("InventoryItemMaterial");

        //table InventoryItemOutOfStock
        deleteTable("InventoryItemOutOfStock");

        //table AreaService
        deleteTable("AreaService");

        //table KitchenAreaReference
        deleteTable("KitchenAreaReference");

        //table National
        deleteTable("National");

        //table NationalLanguage
        deleteTable("NationalLanguage");

        //table Notification
        deleteTable("Notification");

        //table SettingStatus
        deleteTable("SettingStatus");

        //table SynchronizeData
        deleteTable("SynchronizeData");

        //Table DateTimeSendKitchenBarReference
        deleteTable("DateTimeSendKitchenBarReference");
        //table Kitchen
        deleteTable("Kitchen");
        // Every name listed here must exist in the schema. deleteTable catches nothing, so a
        // missing table throws and the remaining deletes are skipped.
        deleteTable("Unit");
        deleteTable("InventoryItemMaterialOutOfStockReference");
        deleteTable("InventoryItemUnitConvert");
        deleteTable("ActionHistory");

        // Always returns true; failures come out as exceptions instead.
        return true;
    }

    /**
     * Mở CSDL
     *
     * @throws SQLException
     */
    public void openDatabase() throws SQLException {

    }

    /**
     * Đóng CSDL
     */
    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
        // Setting the field to null makes the next ensureDatabaseOpen fetch a database again, and
        // it lets this method be called more than once.
        database = null;
    }

    /**
     * Copy file DB từ assets
     *
     * @throws IOException
     */
    public void copyDatabaseFromAssets() throws IOException {
        //Lấy dữ liệu database trong assets
        InputStream myInput = context.getAssets().open(dbName);

        //Đường dẫn tới Database vừa tạo ở trên
        String outFileName = dbDirectory + dbName;

        //Mở kết xuất đến đường dẫn vừa tạo ở trên
        OutputStream myOutput = new FileOutputStream(outFileName);

        //Transfer bytes từ inputfile đên outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks, e.g. 2500 bytes go as 1024, 1024 and 452. read returns -1 at
        // the end of the stream.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Đóng các luồng và hoàn thành đóng kết xuất
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Copy file DB từ assets nếu chưa tồn tại
     *
     * @return true nếu file DB đã tồn tại, false nếu vừa copy
     */
    public boolean copyDatabaseIfNotExists() throws IOException {
        // Returns true if the file was already there and false if it was just copied.
        boolean dbExist = true;
        if (!isDefaultDbExists()) {
            dbExist = false;
            try {
                copyDatabaseFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
                // Error is not an Exception, so callers' catch (Exception) blocks, including those
                // in updateDatabase, do not catch it.
                throw new Error("Error copying database");
            }
        }

        return dbExist;
    }

    /**
     * Xóa toàn bộ dữ liệu table
     *
     * @param tableName
     * @return
     */
    public int deleteTable(String tableName) {
        int recordDel = 0;
        // The brackets quote the name so that reserved words like "Order" work. A null where
        // clause deletes every row, and the row count is returned.
        recordDel = database.delete("[" + tableName + "]", null, null);
        return recordDel;
    }

    /**
     * Xóa toàn bộ file
     *
     * @param folder
     */
    public void deleteAllFiles(File folder) {
        // A null prefix counts as blank, so every entry directly in the folder is deleted.
        deleteFilesWithPrefix(folder, null);
    }

    /**
     * Xóa file có tiền tố
     * @param folder
     * @param prefix
     */
    public void deleteFilesWithPrefix(File folder, String prefix) {
        try {
            if (folder != null && folder.isDirectory()) {
                // Only the top level is handled. File.delete fails on a non-empty subdirectory, so
                // such folders stay.
                for (File file : folder.listFiles()) {
                    if (SystemUtils.isBlank(prefix))
                    {
                        Log.d("MSDBManager", "Delete file: " + file.getAbsolutePath());
                        file.delete();
                    }
                    else if (file.getName().startsWith(prefix))
                    {
                        Log.d("MSDBManager", "Delete file: " + file.getAbsolutePath());
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Kết thúc transaction với DB đang mở
     */
    public void endTransactionAndNotify() {
        // endTransaction commits only if setTransactionSuccessful was called and otherwise rolls
        // back. The event is posted in both cases.
        database.endTransaction();
        try {
            RxBus.get().post(new OnClientDataChanged(false));
        } catch (Exception ex) {
            SystemUtils.logException(ex);
        }
    }

    /**
     * Đọc danh sách phiên bản database trong file txt
     *
     * @return
     */
    public ArrayList<DBVersion> readVersionList() {
        try {
            //Mở file phiên bản
            InputStream myInput = context.getAssets().open(versionFileName);
            // readStream joins the lines with no separator, so the file must be JSON whose line
            // breaks carry no meaning.
            String json = readStream(myInput);

            // Đọc file phiên bản thành array
            Type dbVersions = new TypeToken<ArrayList<DBVersion>>() {
            }.getType();
            return GsonHelper.getInstance().fromJson(json, dbVersions);
        } catch (Exception e) {
            // Returns null when the asset is missing or cannot be parsed. updateDatabase then runs
            // no scripts but still stores dbVersion in the cache.
            return null;
        }
    }

    /**
     * Lấy đường dẫn file db
     *
     * @return
     */
    public String getDbPath() {
        return dbDirectory + dbName;
    }

    /**
     * Đọc inputstream thành string
     *
     * @param is
     * @return
     * @throws Exception
     */
    public String readStream(InputStream is) throws Exception {
        //Đọc inputStream thành string
        BufferedReader bfReader = new BufferedReader(new InputStreamReader(is));
        String temp = null;
        String response = "";
        // Line terminators are dropped, e.g. "[", "{...}", "]" on three lines become "[{...}]".
        while ((temp = bfReader.readLine()) != null) {
            response += temp;
        }
        return response;
    }


    /**
     * Cập nhật database theo version config
     */
    public void updateDatabase() {
        int currentVersion = -1;
        try {
            currentVersion = MISACache.getDefault().getInt(versionCacheKey);
            File db = new File(dbDirectory + dbName);
            // The upgrade runs only if both the file and a recorded version exist. Otherwise the
            // copy branch keeps any existing file and stamps it with dbVersion.
            if (db.exists() && currentVersion != -1) {
                //Open db
                ensureDatabaseOpen();
                // Nothing happens when the cached version is equal to or newer than dbVersion.
                if (dbVersion > currentVersion) {
                    try {
                        // All scripts run in one transaction, so a failing upgrade leaves no
                        // partial schema changes.
                        database.beginTransaction();
                        //Lấy danh sách version
                        ArrayList<DBVersion> versionList = null;

                        versionList = readVersionList();


                        if (versionList != null) {
                            Log.i("CUKCUK_UPDATE_DB_LOG", "Current version: " + currentVersion);
                            //Duyệt từng version để update
                            for (int i = 0; i < versionList.size(); i++) {
                                DBVersion versionInfo = versionList.get(i);

                                //Lấy được thong tin version
                                if (versionInfo != null && versionInfo.getScripts() != null) {
                                    // Only versions newer than the cache run, in list order, so
                                    // DBVersion.txt must be sorted ascending. Example: cached 26
                                    // with dbVersion 28 runs the scripts of 27 and then 28.
                                    if (versionInfo.getVersion() > currentVersion) {
                                        Log.i("CUKCUK_UPDATE_DB_LOG", "Start execute script " + versionInfo.getVersion());
                                        //Truy vấn câu sql và exec
                                        for (final String sql : versionInfo.getScripts()) {
                                            try {
                                                database.execSQL(sql);
                                                Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script: " + sql);
                                            } catch (SQLException e) {
                                                Log.d("QUERY ERROR", sql);
                                                Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script: " + sql + " failed!");
                                                // The transaction is ended without success, which
                                                // rolls it back before the file is deleted.
                                                database.endTransaction();

                                                //Xóa db cũ, Tạo lại db mới
                                                try {
                                                    // Pending sync rows are read before closeDatabase
                                                    // because the file is deleted next.
                                                    pendingSyncData = SynchronizeDataDB.getInstance().getAll("SELECT * FROM SynchronizeData");
                                                    closeDatabase();
                                                    db = new File(dbDirectory + dbName);
                                                    db.delete();
                                                    // The cached sync date and login flag are cleared
                                                    // together with the old file.
                                                    MISACache.getDefault().removeByKey("Cache_Sync_LastSyncDate", false);
                                                    MISACache.getDefault().removeByKey("Cache_Sync_Is_Login", false);
                                                    getInstance().copyDatabaseIfNotExists();
                                                    getInstance().ensureDatabaseOpen();

                                                    // The fresh asset copy is stamped with dbVersion, so
                                                    // the bundled file must already have the latest
                                                    // schema.
                                                    MISACache.getDefault().putInt(versionCacheKey, dbVersion);

                                                    if (pendingSyncData != null) {
                                                        SynchronizeDataDB.getInstance().insert(pendingSyncData);
                                                        pendingSyncData = null;
                                                    }

                                                    Log.i("CUKCUK_UPDATE_DB_LOG", "ERROR: CUKCUK is created a new database successfully!");
                                                    // The return leaves through the finally block below
                                                    // and skips the remaining versions.
                                                    return;
                                                } catch (Exception ex) {
                                                    SystemUtils.logException(ex);
                                                    return;
                                                }
                                            }
                                        }
                                        Log.i("CUKCUK_UPDATE_DB_LOG", "Exec script version: " + versionInfo.getVersion() + " successfully!");
                                    }
                                }
                            }
                        }
                        // The cache write is separate from SQLite and is not part of the
                        // transaction.
                        MISACache.getDefault().putInt(versionCacheKey, dbVersion);
                        database.setTransactionSuccessful();
                        Log.i("CUKCUK_UPDATE_DB_LOG", "DB Updated from: " + currentVersion + " to: " + dbVersion + " successfully!");
                    } catch (Exception e) {
                        //Log ra exception
                        SystemUtils.logException(e);
                    } finally {
                        database.endTransaction();
                    }
                }
            } else {
                //Khởi tạo db copy từ database
                try {
                    // copyDatabaseIfNotExists keeps an existing file. Only a missing one is copied
                    // from assets.
                    getInstance().copyDatabaseIfNotExists();
                    getInstance().ensureDatabaseOpen();

                    MISACache.getDefault().putInt(versionCacheKey, dbVersion);
                    Log.i("CUKCUK_UPDATE_DB_LOG", "DB is not exist, CUKCUK is created a new database successfully!");
                } catch (IOException e) {
                    //Log lỗi
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            SystemUtils.logException(e);
        }
    }


    /**
     * Kiểm tra xem db đã đc mở haỵ chưa, chưa thì lấy từ factory
     *
     * @throws SQLException
     */
    public void ensureDatabaseOpen() throws SQLException {
        // The handle comes from the main data layer, not from dbName. The subclass overrides this
        // to use the log data layer.
        if (database == null || !database.isOpen()) {
            database = App.getApp().getMainDal().getCurrentDatabase();
        }
    }

    /**
     * Set tên database
     *
     * @param dbName
     */
    public void setDbName(String dbName) {
        // This only changes the path used by the file operations. An already open database is left
        // as it is.
        this.dbName = dbName;
    }

}
