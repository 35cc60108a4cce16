/*
 * Generic base DAO that stores entities of type T in a local SQLite database and records each
 * change as a SynchronizeData row. Most write methods call ensureDatabaseOpen, run a query*
 * helper, and call openDatabase in finally. Each query* helper uses the IDAL's own CRUD calls when
 * isUseCRUD is true; otherwise it runs raw SQLite calls on TB_Name, with where clauses from the
 * two ClauseStragory fields and row values from the subclass's createContent. After a successful
 * write with sync on, insertOrUpdateToSyncData or deleteToSyncData reads the annotated primary-key
 * and ref-ID fields by reflection to build the sync record. Exceptions are printed and reported as
 * false, or null for reads.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libraries.sqlite.IDAL;
import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;
import libraries.sqlite.SQLiteUtils;
import libraries.sqlite.entities.EnumEditMode;

import strategy.InsertOrUpdateStrategy;

import strategy.UpdateOrInsertStrategy;

import app.api.EditAction;

import vn.com.cyretro.qlnh.kdsbarcom.app.App;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.annotation.IRefIDAnnotation;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.strategy.IInsertSyncStrategy;
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.SynchronizeDataDB;
import vn.com.cyretro.qlnh.kdsbarcom.sync.SynchronizeData;
import vn.com.cyretro.qlnh.kdsbarcom.util.GsonHelper;
import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils;

/**
 * base cho các dao trong máy khách
 */
public abstract class AbstractDao<T> implements IDao<T> {
    /**
     * Where-clause sources for updates and deletes; when one is null its whereClause method
     * returns null, which makes the raw-SQL path fail and the CRUD update path fall back to
     * idal.update.
     */
    protected ClauseStragory<T> updateClauseStragory;
    protected ClauseStragory<T> deleteClauseStragory;
    protected MSDBManager db;
    /**
     * Table name passed to the raw SQLite insert, update and delete calls; getTB_Name exposes it.
     */
    protected String TB_Name = "";
    protected IDAL idal;
    /**
     * Used by insertSync(List, true); updateOrInsert is used by insertSync(List, false) and
     * insertSync(List).
     */
    private IInsertSyncStrategy<T> insertOrUpdate;
    private IInsertSyncStrategy<T> updateOrInsert;
    /**
     * Field names that genericContentValues matches exactly: ModifiedDate is stamped with the
     * current time, while EditModeSym and serialVersionUID are left out.
     */
    private String ModifiedDate = "ModifiedDate";
    private String EditModeSym = "EditModeSym";
    private String serialVersionUID = "serialVersionUID";

    public AbstractDao() {
        super();
        // Both strategies receive this DAO and the db instance as it is here; a later setDBManager
        // changes only this.db.
        idal = App.getApp().getMainDal();

        // lấy db
        db = MSDBManager.getInstance();

        // khởi tạo các strategy
        insertOrUpdate = new InsertOrUpdateStrategy<>(this, db);
        updateOrInsert = new UpdateOrInsertStrategy<>(this, db);


    }

    /**
     * Kiem tra bảng có cần upload ko
     */
    public boolean checkIsNeedToUpload(String tableName) {
        // The stored procedure's result is ignored and true is returned on success and on
        // exception alike, so every caller always goes on to record sync data.
        try {
            List<String> params = new ArrayList<>();
            params.add(tableName);
            idal.excuteDataTable("dbo.Proc_CheckSendToBackEndByTableName", params, SynchronizeData.class);

            // kết quả truy vấn không ảnh hưởng, luôn cho cập nhật
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean delete(T data) {
        boolean result = false;
        try {
            db.ensureDatabaseOpen();
            result = queryDelete(db, data, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // openDatabase runs after every attempt, including a failed one.
            db.openDatabase();
        }
        return result;
    }

    /**
     * hàm xóa không cập nhật sync
     */
    @Override
    public boolean deleteSync(T data) {
        boolean result = false;
        try {
            db.ensureDatabaseOpen();
            result = queryDelete(db, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.openDatabase();
        }
        return result;
    }

    /**
     * Lưu sync data
     */
    public boolean deleteToSyncData(T data) {
        String tableName = data.getClass().getSimpleName();
        // Table name is the class's simple name minus its last four characters, e.g. OrderData
        // gives Order; a simple name shorter than four characters throws
        // StringIndexOutOfBoundsException.
        tableName = tableName.substring(0, tableName.length() - 4);
        String objectId = null;
        if (checkIsNeedToUpload(tableName)) {
            objectId = getPrimaryKeyOfObject(data);

            // lấy ref id nếu có
            String refId = getRefKeyOfObject(data);

            // bản ghi khác null thì mới thêm
            if (objectId != null) {
                // set giá trị synchronize data
                SynchronizeData synData = new SynchronizeData();

                // Unlike inserts and updates, no JSON payload is set on a delete record.
                synData.setAction((EditAction.DELETE.getValue()));
                synData.setTableName(tableName);
                synData.setObjectID(objectId);
                synData.setSynchronizeID(SystemUtils.generateUuid());
                synData.setRefID(refId);

                // Result is SynchronizeDataDB's insert, whereas insertOrUpdateToSyncData uses its
                // insertSync.
                return SynchronizeDataDB.getInstance().insert(synData);
            }

        }

        return true;
    }

    /**
     * Builds ContentValues from the fields declared on the runtime class itself, so inherited
     * fields are not included; a field whose type matches none of the branches is left out.
     */
    public ContentValues genericContentValues(T data, IParserDateString parser) throws IllegalAccessException, IllegalArgumentException {
        ContentValues values = new ContentValues();
        Field[] fields = data.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // Needed to read private fields.
            field.setAccessible(true);

            // bỏ qua do annotation ignore hoặc serialversionuid
            Annotation ignoreAnnotation = field.getAnnotation(IEditMode.class);
            if (ignoreAnnotation != null) {
                continue;
            }

            // bỏ qua do annotation ignore hoặc serialversionuid
            Annotation ignoreInser = field.getAnnotation(IIgnoreAnnotation.class);
            if (ignoreInser != null) {
                continue;
            }

            // kiểm tra nếu là serialversionUID thì bỏ qua
            if (field.getName().equals(serialVersionUID)) {
                continue;
            }

            // lấy kiểu dữ liệu
            Class<?> fieldType = field.getType();

            // Checked by name before type, so ModifiedDate is always replaced by the current time
            // formatted by parser, whatever the field holds; parser must then be non-null.
            if (field.getName().equals(this.ModifiedDate)) {
                values.put(field.getName(), parser.parserStringToDateTime(new Date()));
            } else if (field.getName().equals(this.EditModeSym)) {
                continue;
            } else if (fieldType.isAssignableFrom(double.class)) {
                values.put(field.getName(), field.getDouble(data));
            } else if (fieldType.isAssignableFrom(Double.class)) {
                values.put(field.getName(), (Double) field.get(data));
            } else if (fieldType.isAssignableFrom(int.class)) {
                values.put(field.getName(), field.getInt(data));
            } else if (fieldType.isAssignableFrom(Integer.class)) {
                values.put(field.getName(), (Integer) field.get(data));
            } else if (fieldType.isAssignableFrom(String.class)) {
                values.put(field.getName(), (String) field.get(data));
            } else if (fieldType.isAssignableFrom(boolean.class)) {
                values.put(field.getName(), field.getBoolean(data));
            } else if (fieldType.isAssignableFrom(Boolean.class)) {
                values.put(field.getName(), (Boolean) field.get(data));
            } else if (fieldType.isAssignableFrom(long.class)) {
                values.put(field.getName(), field.getLong(data));
            } else if (fieldType.isAssignableFrom(Long.class)) {
                values.put(field.getName(), (Long) field.get(data));
            } else if (fieldType.isAssignableFrom(short.class)) {
                values.put(field.getName(), field.getShort(data));
            } else if (fieldType.isAssignableFrom(Short.class)) {
                values.put(field.getName(), (Short) field.get(data));
            } else if (fieldType.isAssignableFrom(Date.class) && parser != null) {
                Object d = field.get(data);

                // chỉ biên toán date khi mà giá trị trả về đúng
                if (d != null && d instanceof Date) {
                    Date date = (Date) d;
                    String parse = parser.parserStringToDateTime(date);
                    values.put(field.getName(), parse);
                }
            }

        }
        return values;
    }

    @Override
    public List<T> getAll(String sql) {
        List<T> list = null;
        try {
            db.ensureDatabaseOpen();
            list = queryGetAll(db, sql);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            db.openDatabase();
        }
        return list;
    }

    public List<T> getFromCursor(Cursor cursor) {
        List<T> result = null;
        try {
            // Row-to-object mapping is delegated to idal using getClassType.
            result = idal.getFromCursor(cursor, getClassType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lấy trường khóa chính của đối tượng truyền vào
     */
    public String getPrimaryKeyOfObject(T data) {

        // đối tượng cần lấy
        String objectId = null;

        try {
            Field[] fields = data.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IPrimaryKeyAnnotation annotation = field.getAnnotation(IPrimaryKeyAnnotation.class);
                if (annotation != null && annotation.isPrimaryKey()) {
                    field.setAccessible(true);
                    objectId = (String) field.get(data);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectId;
    }

    /**
     * Lấy tên trường khóa chính của đối tượng truyền vào
     */
    public String getPrimaryNameOfObject(T data) {

        // đối tượng cần lấy
        String objectId = null;

        try {
            Field[] fields = data.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IPrimaryKeyAnnotation annotation = field.getAnnotation(IPrimaryKeyAnnotation.class);
                if (annotation != null && annotation.isPrimaryKey()) {
                    field.setAccessible(true);
                    objectId = field.getName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectId;
    }

    /**
     * Returns the value of the first field whose IRefIDAnnotation has isRefID true, or null when
     * there is none.
     */
    public String getRefKeyOfObject(T data) {
        String refId = null;

        try {
            Field[] fields = data.getClass().getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                IRefIDAnnotation annotation = field.getAnnotation(IRefIDAnnotation.class);
                if (annotation != null && annotation.isRefID()) {
                    field.setAccessible(true);
                    refId = (String) field.get(data);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refId;
    }

    @Override
    public boolean insert(T data) {
        boolean result = false;
        try {
            db.ensureDatabaseOpen();
            result = queryUpdate(db, data, true);
            if (!result) {
                result = queryInsert(db, data, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.openDatabase();
        }
        return result;
    }

    /**
     * Lưu sync data
     */
    public boolean insertOrUpdateToSyncData(T data, EditAction action) {
        // get table name
        String tableName = data.getClass().getSimpleName();
        tableName = tableName.substring(0, tableName.length() - 4);

        if (checkIsNeedToUpload(tableName)) {
            String objectId = getPrimaryKeyOfObject(data);

            // lấy ref id nếu có
            String refId = getRefKeyOfObject(data);

            // bản ghi khác null thì mới thêm
            if (objectId != null) {
                // set giá trị synchronize data
                SynchronizeData synData = new SynchronizeData();
                // A non-zero edit mode stored on the object overrides the action argument; e.g.
                // with edit mode 0, action UPDATE gives EditAction.UPDATE's value.
                int editMode = SQLiteUtils.getEditModeOfObject(data);
                if (editMode != 0) {
                    synData.setAction(editMode);
                } else {
                    synData.setAction((action.getValue()));
                }
                synData.setTableName(tableName);
                synData.setData(GsonHelper.getInstance().toJson(data));
                synData.setObjectID(objectId);
                synData.setSynchronizeID(SystemUtils.generateUuid());
                synData.setRefID(refId);

                return SynchronizeDataDB.getInstance().insertSync(synData);

            }
        }

        return true;
    }

    @Override
    public boolean insertSync(List<T> data) {
        return insertSync(data, false);
    }

    /**
     * Deletes one row, then records the delete only if isSync is true; deleteToSyncData runs
     * outside the try, so its exceptions reach the caller.
     */
    public boolean queryDelete(MSDBManager msdbManager, T data, boolean isSync) {
        try {
            // xóa đói tượng
            if (idal.isUseCRUD()) {
                if (!idal.delete(data)) {
                    return false;
                }
            } else {
                // Raw-SQL mode needs a non-empty where clause and at least one deleted row to
                // count as success.
                String toDelete = whereClauseDelete(data);
                // không có mệnh đề where thì không xóa
                if (toDelete == null || toDelete.equals("")) {
                    return false;
                }
                // whereArgs is null, so the clause must carry its values inline.
                if (msdbManager.database.delete(TB_Name, toDelete, null) <= 0) {
                    return false;
                }
            }

            // bỏ qua không cập nhật bảng
            if (!isSync) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // cập nhật bảng sync data để đồng bộ nhanh
        return deleteToSyncData(data);
    }

    public List<T> queryGetAll(MSDBManager msdbManager, String sql) {
        // Runs the SQL with no bound arguments and maps the cursor through getFromCursor.
        return getFromCursor(msdbManager.database.rawQuery(sql, null));
    }

    /**
     * Inserts one row; ins stays false on exception, and sync data is recorded only after a
     * successful insert with isSync true.
     */
    public boolean queryInsert(MSDBManager msdbManager, T data, boolean isSync) {
        boolean ins = false;

        try {
            if (idal.isUseCRUD()) {
                ins = idal.insert(data);
            } else {
                ContentValues contentValues = createContent(data);
                long result = msdbManager.database.insert(TB_Name, null, contentValues);
                // SQLiteDatabase.insert returns -1 on error.
                if (result != -1) {
                    ins = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // nếu cho sync thì đồng bộ ko thì bỏ qua
        if (ins && isSync) {
            return insertOrUpdateToSyncData(data, EditAction.INSERT);
        }

        // kết quả
        return ins;
    }



    /**
     * The where clause is computed before the try, so an exception from the clause strategy
     * reaches the caller.
     */
    public boolean queryUpdate(MSDBManager msdbManager, T data, boolean isSync) {
        // mênh đề where
        String toUpdate = whereClauseUpdate(data);
        try {
            if (idal.isUseCRUD()) {
                // nếu cập nhật khac null
                if (toUpdate != null && !toUpdate.equals("")) {
                    // In CRUD mode a non-empty clause is executed through excuteNonQuery together
                    // with data; otherwise idal.update is used.
                    if (!idal.excuteNonQuery(toUpdate, data)) {
                        return false;
                    }
                } else if (!idal.update(data)) {
                    return false;
                }
            } else {
                // không có mệnh đề where thì không cập nhật
                if (toUpdate == null || toUpdate.equals("")) {
                    // Returning false here is what makes insert and insertSync fall back to
                    // queryInsert.
                    return false;
                }

                // không có bản ghi nào được cập nhật thì trả về false
                int result = msdbManager.database.update(TB_Name, createContent(data), toUpdate, null);
                if (result <= 0) {
                    return false;
                }
            }

            // bỏ qua không cập nhật bảng
            if (!isSync) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // cập nhật bảng sync data để đồng bộ nhanh
        return insertOrUpdateToSyncData(data, EditAction.UPDATE);
    }

    @Override
    public boolean saveData(T data) {

        boolean result = false;

        try {
            result = saveData(data, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean update(T data) {
        boolean result = false;
        try {
            db.ensureDatabaseOpen();
            result = queryUpdate(db, data, true);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            db.openDatabase();
        }
        return result;

    }

    /**
     * Update không update sync
     */
    @Override
    public boolean updateSync(List<T> data) {
        boolean result = true;
        try {
            db.ensureDatabaseOpen();
            for (int i = 0; i < data.size(); i++) {
                result = queryUpdate(db, data.get(i), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            db.openDatabase();
        }
        return result;
    }

    /**
     * Null when no delete strategy is set, which blocks raw-SQL deletes.
     */
    public String whereClauseDelete(T data) {
        if (deleteClauseStragory == null) {
            return null;
        }
        return deleteClauseStragory.getClause(data);
    }

    /**
     * @return where cho hàm update.
     */
    public String whereClauseUpdate(T data) {
        if (updateClauseStragory == null) {
            return null;
        }

        return updateClauseStragory.getClause(data);
    }

    @Override
    public boolean insertSync(List<T> data, boolean isInsertFirst) {
        try {
            db.ensureDatabaseOpen();
            if (isInsertFirst) {
                return insertOrUpdate.insertSync(data);
            } else {
                return updateOrInsert.insertSync(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.openDatabase();
        }
        return false;
    }

    /***
     * phân loại để save data
     */
    @Override
    public boolean saveData(T data, boolean isSync) {
        boolean result = false;
        try {

            // The edit mode is read before idal.saveData runs.
            EnumEditMode editMode = EnumEditMode.getEditMode(SQLiteUtils.getEditModeOfObject(data));

            result = idal.saveData(data);
            if (isSync) {
                // With isSync and edit mode INSERT, UPDATE or DELETE, the returned value is the
                // sync-recording result; any other mode keeps idal.saveData's result.
                switch (editMode) {
                    case INSERT:
                        result = insertOrUpdateToSyncData(data, EditAction.INSERT);
                        break;
                    case UPDATE:
                        result = insertOrUpdateToSyncData(data, EditAction.UPDATE);
                        break;
                    case DELETE:
                        result = deleteToSyncData(data);
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean delete(List<T> data) {
        boolean result = true;
        try {
            db.ensureDatabaseOpen();
            for (T d : data) {
                result = queryDelete(db, d, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {

            db.openDatabase();
        }
        return result;
    }

    /**
     * Delete ko update sync
     */
    @Override
    public boolean deleteSync(List<T> data) {
        boolean result = true;
        try {
            db.ensureDatabaseOpen();
            for (T d : data) {
                result = queryDelete(db, d, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {

            db.openDatabase();
        }
        return result;
    }

    /**
     * Lets the caller choose whether the update records sync data.
     */
    public boolean update(T data, boolean isSync) {
        try {
            db.ensureDatabaseOpen();
            return queryUpdate(db, data, isSync);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.openDatabase();
        }
        return false;
    }

    @Override
    public boolean insert(List<T> data) {
        boolean result = true;
        try {
            db.ensureDatabaseOpen();
            for (int i = 0; i < data.size(); i++) {
                result = queryUpdate(db, data.get(i), true);
                if (!result) {
                    result = queryInsert(db, data.get(i), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {

            db.openDatabase();
        }
        return result;
    }

    /**
     * Update ko update sync
     */
    @Override
    public boolean updateSync(T data) {
        boolean result = false;
        try {
            db.ensureDatabaseOpen();
            result = queryUpdate(db, data, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.openDatabase();
        }
        return result;
    }

    /**
     * Insert ko update sync
     */
    @Override
    public boolean insertSync(T data) {
        boolean result = false;
        try {
            db.ensureDatabaseOpen();
            result =queryUpdate(db, data, false);
            if (!result) {
                result = queryInsert(db, data, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.openDatabase();
        }
        return result;
    }

    @Override
    public boolean saveData(List<T> data) {
        boolean result = true;
        for (T d : data) {
            result = saveData(d);
            if (!result) {
                return false;
            }
        }
        return result;
    }

    @Override
    public boolean saveData(List<T> data, boolean isSync) {
        boolean result = true;
        for (T d : data) {
            result = saveData(d, isSync);
            if (!result) {
                return false;
            }
        }
        return result;
    }

    @Override
    public boolean update(List<T> data) {
        boolean result = true;
        try {
            db.ensureDatabaseOpen();
            for (int i = 0; i < data.size(); i++) {
                result = queryUpdate(db, data.get(i), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            db.openDatabase();
        }
        return result;
    }

    /**
     * Subclasses build the row values for the raw SQLite insert and update paths.
     */
    public abstract ContentValues createContent(T data);

    public String getTB_Name() {
        return TB_Name;
    }

    /**
     * Replaces the DAL used for CRUD mode, row mapping and the upload check.
     */
    public void setDAL(IDAL idal) {
        this.idal = idal;
    }

    public void setDBManager(MSDBManager dbManager) {
        this.db = dbManager;
    }

    /**
     * Supplies the where clause that raw-SQL deletes require.
     */
    public void setDeleteClauseStragory(ClauseStragory<T> deleteClauseStragory) {
        this.deleteClauseStragory = deleteClauseStragory;
    }

    /**
     * Supplies the where clause for updates; in CRUD mode a non-empty clause switches to
     * excuteNonQuery.
     */
    public void setUpdateClauseStragory(ClauseStragory<T> updateClauseStragory) {
        this.updateClauseStragory = updateClauseStragory;
    }
}
