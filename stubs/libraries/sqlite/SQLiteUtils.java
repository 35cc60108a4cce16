package libraries.sqlite;

import java.lang.reflect.Field;

/**
 * Stand-in for the maker's private SQLite library (libraries.sqlite), written from how the app calls it.
 */
public class SQLiteUtils {

    /** Value of the object's @IEditMode field (own or inherited); 0 when there is none. */
    public static int getEditModeOfObject(Object data) {
        for (Class<?> c = data.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getAnnotation(IEditMode.class) != null) {
                    try {
                        field.setAccessible(true);
                        Object value = field.get(data);
                        return value instanceof Number ? ((Number) value).intValue() : 0;
                    } catch (IllegalAccessException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
}
