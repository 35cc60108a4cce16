package libraries.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Stand-in for the maker's private SQLite library (libraries.sqlite), written from how the app calls it.
 * A procedure is a named SQL file under the proc folder of the app's assets; its parameters are
 * bound by position.
 */
public interface IDAL {

    /** Rows of the procedure mapped to new instances of type; null on failure. */
    <T> List<T> excuteDataTable(String procName, List<?> params, Class<T> type);

    /** First column of the first row (Integer, Long, Double, String or byte[]); null when there is none. */
    Object excuteScalar(String procName, List<?> params, Object unused);

    /** Runs the procedure; false on failure. The third argument is not used (callers pass null). */
    boolean excuteNonQuery(String procName, List<?> params, Object unused);

    boolean excuteNonQuery(String procName, List<?> params);

    /** Updates the object's table from the object's fields, for the rows matching whereClause. */
    boolean excuteNonQuery(String whereClause, Object data);

    /** Maps every row of the cursor to a new instance of type, then closes the cursor. */
    <T> List<T> getFromCursor(Cursor cursor, Class<T> type);

    /** Inserts, updates or deletes the object according to its @IEditMode field. */
    boolean saveData(Object data);

    boolean insert(Object data);

    boolean update(Object data);

    boolean delete(Object data);

    boolean isUseCRUD();

    /** The one connection every call of this DAL runs on; reopened when it was closed. */
    SQLiteDatabase getCurrentDatabase();

    SQLiteDatabase getCurrentDatabaseWithNoLocalizedCollators();
}
