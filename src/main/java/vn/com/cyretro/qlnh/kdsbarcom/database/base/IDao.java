package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import java.util.List;

/**
 * DAO cơ bản cho các dao trong máy khách.
 */
public interface IDao<T> {

    /***
     * delete đối tượng
     */
    boolean delete(T data);

    /***
     * delete đối tượng
     */
    boolean delete(List<T> data);

    /**
     * delete but not update synchronize data
     */
    boolean deleteSync(T data);

    /**
     * delete but not update synchronize data
     */
    boolean deleteSync(List<T> data);

    /***
     * lấy tất cả đối tượng T
     */
    List<T> getAll(String sql);

    /***
     * thêm vào database
     */
    boolean insert(T data);

    /***
     * thêm vào database
     */
    boolean insert(List<T> data);

    /**
     * Insert but not update sync
     */
    boolean insertSync(T data);

    /**
     * insert but not update sync data
     */
    boolean insertSync(List<T> data);

    /***
     * bổ sung thêm các tính năng sync
     */
    boolean saveData(T data);

    /**
     * Lưu đổi tượng
     */
    boolean saveData(T data, boolean isSync);

    /***
     * đồng bộ đối tượng
     */
    boolean saveData(List<T> data);

    /**
     * Lưu đổi tượng
     */
    boolean saveData(List<T> data, boolean isSync);

    /***
     * update đối tượng
     */
    boolean update(T data);

    /***
     * update đối tượng
     */
    boolean update(List<T> data);

    /**
     * Update but not update sync
     */
    boolean updateSync(T data);

    /**
     * update but not update sync data
     */
    boolean updateSync(List<T> data);

    /**
     * Insert data to sync
     */
    boolean insertSync(List<T> data, boolean insertFirst);

    /**
     * Lấy class type
     */
    Class<T> getClassType();

    /**
     * Lấy class List type
     */
    Class<T[]> getClassTypeList();
}
