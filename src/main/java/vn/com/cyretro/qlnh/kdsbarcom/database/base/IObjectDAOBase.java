/*
 * Contract for entities exposing creator and modifier names with their dates, plus a setter for an
 * integer edit mode.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import java.util.Date;

public interface IObjectDAOBase {

    String getCreatedBy();

    void setCreatedBy(String value);

    Date getCreatedDate();

    void setCreatedDate(Date value);

    String getModifiedBy();

    void setModifiedBy(String value);

    Date getModifiedDate();

    void setModifiedDate(Date value);

    void setEditMode(int editMode);
}
