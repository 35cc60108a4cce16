/*
 * Formats a Date as a String; AbstractDao uses it for Date and ModifiedDate columns.
 */
package vn.com.cyretro.qlnh.kdsbarcom.database.base;

import java.util.Date;

public interface IParserDateString {

    String parserStringToDateTime(Date date);
}
