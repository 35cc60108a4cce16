package vn.com.cyretro.qlnh.kdsbarcom.database.base.strategy;

import java.util.List;

/**
 * Lớp triển khai chiến lược lấy dữ liệu để lưu database
 *
 */

public interface IInsertSyncStrategy<T> {
    /**
     * Each implementation decides what the result means and how null or empty lists are handled.
     */
    boolean insertSync(List<T> data);
}
