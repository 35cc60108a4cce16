/*
 * Writes a list through the DAO and database given at construction, with update tried first and
 * insert used only when the update reports failure.
 */
package strategy;

import java.util.List;

import vn.com.cyretro.qlnh.kdsbarcom.database.base.AbstractDao;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager;
import vn.com.cyretro.qlnh.kdsbarcom.database.base.strategy.IInsertSyncStrategy;

/**
 * Updates each item, or inserts it when nothing was updated, writing no sync entries. Stops at the first item that
 * fails both and returns false; items already written stay written.
 */
public class UpdateOrInsertStrategy<T> implements IInsertSyncStrategy<T> {
    private final AbstractDao<T> dao;
    private final MSDBManager db;

    public UpdateOrInsertStrategy(AbstractDao<T> dao, MSDBManager db) {
        this.dao = dao;
        this.db = db;
    }

    @Override
    public boolean insertSync(List<T> data) {
        for (T item : data) {
            // With &&, the insert runs only when queryUpdate returned false, so an item that
            // updates is never also inserted.
            if (!dao.queryUpdate(db, item, false) && !dao.queryInsert(db, item, false)) {
                return false;
            }
        }
        // An empty list never enters the loop and reports success.
        return true;
    }
}
