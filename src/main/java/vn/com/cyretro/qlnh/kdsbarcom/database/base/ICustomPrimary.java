/*
 * Single-method contract for objects that report a primary key name.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base;

public interface ICustomPrimary {
    String getPrimaryName();
}
