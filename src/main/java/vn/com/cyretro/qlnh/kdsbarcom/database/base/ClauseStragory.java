/*
 * Supplies a where clause for one entity, used by AbstractDao updates and deletes.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base;

public interface ClauseStragory<T> {
    String getClause(T data);
}
