/*
 * Writes a list through the DAO and database given at construction, with insert tried first and
 * update used only when the insert reports failure.
 */
package strategy;

import java.util.List;

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.strategy.IInsertSyncStrategy;

/**
 * Inserts each item, or updates it when the insert fails, writing no sync entries. Stops at the first item that
 * fails both and returns false; items already written stay written.
 */
public class InsertOrUpdateStrategy<T> implements IInsertSyncStrategy<T> {
    private final AbstractDao<T> dao;
    private final MSDBManager db;

    public InsertOrUpdateStrategy(AbstractDao<T> dao, MSDBManager db) {
        this.dao = dao;
        this.db = db;
    }

    @Override
    public boolean insertSync(List<T> data) {
        for (T item : data) {
            // With &&, the update runs only when queryInsert returned false, so an item that
            // inserts is never also updated.
            if (!dao.queryInsert(db, item, false) && !dao.queryUpdate(db, item, false)) {
                return false;
            }
        }
        // An empty list never enters the loop and reports success.
        return true;
    }
}
