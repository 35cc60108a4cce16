package libraries.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import libraries.sqlite.entities.EnumEditMode;

/**
 * Stand-in for the maker's private SQLite library (libraries.sqlite), written from how the app calls it,
 * on Android's own SQLite.
 *
 * A procedure such as "dbo.Proc_GetX" is the asset file procFolder + "dbo.Proc_GetX.sql". It may hold
 * several statements separated by ";"; for excuteDataTable and excuteScalar the last one is the query.
 * Each statement binds the procedure's parameters from the first one on, as many as it has
 * placeholders: "?" (next position), "?N" (position N), or a name (":x", "@x", "$x"; each distinct name
 * takes the next position, in order of first use).
 *
 * Rows map onto the fields (own and inherited) of the target class by column name, case-insensitive;
 * a field with @IFieldAnnotation uses its value as the column name, @IIgnoreAnnotation fields are left
 * out. Dates are read and written as text through the IPaserDateTime.
 */
public class SQLiteDAL implements IDAL {
    private static final String TAG = "SQLiteDAL";

    private final String dbPath;
    private final Context context;
    private final String procFolder;
    private final boolean useCRUD;
    private final IPaserDateTime parser;
    private final Map<String, String> procCache = new ConcurrentHashMap<>();
    private SQLiteDatabase database;
    private int openFlags = SQLiteDatabase.OPEN_READWRITE;

    private SQLiteDAL(DaoBuilder builder) {
        dbPath = builder.dbPath;
        context = builder.context;
        procFolder = builder.procFolder;
        useCRUD = builder.useCRUD;
        parser = builder.parser;
    }

    public static class DaoBuilder {
        private final String dbPath;
        private final Context context;
        private String procFolder = "";
        private boolean useCRUD;
        private IPaserDateTime parser;

        public DaoBuilder(String dbPath, Context context) {
            this.dbPath = dbPath;
            this.context = context;
        }

        public DaoBuilder setProcFolder(String procFolder) {
            this.procFolder = procFolder;
            return this;
        }

        public DaoBuilder setUseCRUD(boolean useCRUD) {
            this.useCRUD = useCRUD;
            return this;
        }

        public DaoBuilder setPaserDateTime(IPaserDateTime parser) {
            this.parser = parser;
            return this;
        }

        public IDAL build() {
            return new SQLiteDAL(this);
        }
    }

    @Override
    public synchronized SQLiteDatabase getCurrentDatabase() {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(dbPath, null, openFlags);
        }
        return database;
    }

    @Override
    public synchronized SQLiteDatabase getCurrentDatabaseWithNoLocalizedCollators() {
        openFlags = SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS;
        return getCurrentDatabase();
    }

    @Override
    public boolean isUseCRUD() {
        return useCRUD;
    }

    // region procedures

    @Override
    public <T> List<T> excuteDataTable(String procName, List<?> params, Class<T> type) {
        try {
            return getFromCursor(runQuery(procName, params), type);
        } catch (Exception e) {
            Log.e(TAG, procName, e);
            return null;
        }
    }

    @Override
    public Object excuteScalar(String procName, List<?> params, Object unused) {
        try (Cursor cursor = runQuery(procName, params)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            switch (cursor.getType(0)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    long value = cursor.getLong(0);
                    return value == (int) value ? (Object) Integer.valueOf((int) value) : (Object) Long.valueOf(value);
                case Cursor.FIELD_TYPE_FLOAT:
                    return cursor.getDouble(0);
                case Cursor.FIELD_TYPE_STRING:
                    return cursor.getString(0);
                case Cursor.FIELD_TYPE_BLOB:
                    return cursor.getBlob(0);
                default:
                    return null;
            }
        } catch (Exception e) {
            Log.e(TAG, procName, e);
            return null;
        }
    }

    @Override
    public boolean excuteNonQuery(String procName, List<?> params, Object unused) {
        return excuteNonQuery(procName, params);
    }

    @Override
    public boolean excuteNonQuery(String procName, List<?> params) {
        try {
            Object[] args = params == null ? new Object[0] : params.toArray();
            for (String sql : splitStatements(loadProc(procName))) {
                getCurrentDatabase().execSQL(sql, argsFor(sql, args));
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, procName, e);
            return false;
        }
    }

    /** Runs all statements but the last, and returns the cursor of the last. */
    private Cursor runQuery(String procName, List<?> params) throws Exception {
        Object[] args = params == null ? new Object[0] : params.toArray();
        List<String> statements = splitStatements(loadProc(procName));
        SQLiteDatabase db = getCurrentDatabase();
        for (int i = 0; i < statements.size() - 1; i++) {
            db.execSQL(statements.get(i), argsFor(statements.get(i), args));
        }
        String sql = statements.get(statements.size() - 1);
        final Object[] bound = argsFor(sql, args);
        return db.rawQueryWithFactory((d, driver, editTable, query) -> {
            bind(query, bound);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    private String loadProc(String procName) throws Exception {
        String sql = procCache.get(procName);
        if (sql == null) {
            try (InputStream in = context.getAssets().open(procFolder + procName + ".sql")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                sql = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            procCache.put(procName, sql);
        }
        return sql;
    }

    /** Values bound like SQLiteDatabase.execSQL does: null, numbers, booleans as 1/0, byte[], else text. */
    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Double || arg instanceof Float) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) arg ? 1 : 0);
            } else if (arg instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) arg);
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    /** The first parameters, as many as the statement has placeholders. */
    private static Object[] argsFor(String sql, Object[] args) {
        int count = 0;
        Set<String> names = new HashSet<>();
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"' || c == '[' || c == '`') {
                i = skipQuoted(sql, i);
            } else if (c == '-' && sql.startsWith("--", i)) {
                i = endOf(sql.indexOf('\n', i), sql.length());
            } else if (c == '/' && sql.startsWith("/*", i)) {
                i = endOf(sql.indexOf("*/", i), sql.length()) + 1;
            } else if (c == '?' || c == ':' || c == '@' || c == '$') {
                int j = i + 1;
                while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_')) {
                    j++;
                }
                String name = sql.substring(i + 1, j);
                if (c == '?') {
                    count = name.isEmpty() ? count + 1 : Math.max(count, Integer.parseInt(name));
                } else if (!name.isEmpty() && names.add(name)) {
                    count++;
                }
                i = j - 1;
            }
        }
        Object[] result = new Object[Math.min(count, args.length)];
        System.arraycopy(args, 0, result, 0, result.length);
        return result;
    }

    /** Statements split at ";" outside quotes and comments; blank ones dropped. */
    private static List<String> splitStatements(String sql) {
        List<String> statements = new ArrayList<>();
        int start = 0;
        for (int i = 0; i <= sql.length(); i++) {
            char c = i < sql.length() ? sql.charAt(i) : ';';
            if (c == '\'' || c == '"' || c == '[' || c == '`') {
                i = skipQuoted(sql, i);
            } else if (c == '-' && sql.startsWith("--", i)) {
                i = endOf(sql.indexOf('\n', i), sql.length()) - 1;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                i = endOf(sql.indexOf("*/", i), sql.length() - 2) + 1;
            } else if (c == ';') {
                String statement = sql.substring(start, Math.min(i, sql.length())).trim();
                if (!statement.isEmpty()) {
                    statements.add(statement);
                }
                start = i + 1;
            }
        }
        return statements;
    }

    private static int skipQuoted(String sql, int i) {
        char close = sql.charAt(i) == '[' ? ']' : sql.charAt(i);
        return endOf(sql.indexOf(close, i + 1), sql.length() - 1);
    }

    private static int endOf(int index, int fallback) {
        return index < 0 ? fallback : index;
    }

    // endregion

    // region row mapping

    @Override
    public <T> List<T> getFromCursor(Cursor cursor, Class<T> type) {
        List<T> list = new ArrayList<>();
        try {
            Map<String, Field> columns = columns(type);
            String[] names = cursor.getColumnNames();
            Field[] fields = new Field[names.length];
            for (int i = 0; i < names.length; i++) {
                fields[i] = columns.get(names[i].toLowerCase(Locale.ROOT));
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] != null) {
                        readField(item, fields[i], cursor, i);
                    }
                }
                list.add(item);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Column name (lower case) to field, for the class's own fields first, then inherited ones. */
    private static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> columns = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.getAnnotation(IIgnoreAnnotation.class) != null) {
                    continue;
                }
                field.setAccessible(true);
                String key = columnName(field).toLowerCase(Locale.ROOT);
                if (!columns.containsKey(key)) {
                    columns.put(key, field);
                }
            }
        }
        return columns;
    }

    private static String columnName(Field field) {
        IFieldAnnotation annotation = field.getAnnotation(IFieldAnnotation.class);
        return annotation != null ? annotation.value() : field.getName();
    }

    private void readField(Object item, Field field, Cursor cursor, int i) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (cursor.isNull(i)) {
            if (!t.isPrimitive()) {
                field.set(item, null);
            }
        } else if (t == String.class) {
            field.set(item, cursor.getString(i));
        } else if (t == int.class || t == Integer.class) {
            field.set(item, cursor.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(item, cursor.getLong(i));
        } else if (t == double.class || t == Double.class) {
            field.set(item, cursor.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            field.set(item, cursor.getFloat(i));
        } else if (t == short.class || t == Short.class) {
            field.set(item, cursor.getShort(i));
        } else if (t == boolean.class || t == Boolean.class) {
            if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
                String s = cursor.getString(i).trim();
                field.set(item, s.equals("1") || s.equalsIgnoreCase("true"));
            } else {
                field.set(item, cursor.getLong(i) != 0);
            }
        } else if (t == Date.class && parser != null) {
            String s = cursor.getString(i);
            Date date = parser.parserStringToDateTime(s);
            field.set(item, date != null ? date : parser.parserStringToDateTimeWithMinisecond(s));
        }
    }

    // endregion

    // region CRUD (table = class name without a "Base" suffix, key = column <table>ID)

    @Override
    public boolean saveData(Object data) {
        switch (EnumEditMode.getEditMode(SQLiteUtils.getEditModeOfObject(data))) {
            case INSERT:
                return insert(data);
            case UPDATE:
                return update(data);
            case DELETE:
                return delete(data);
            default:
                return true;
        }
    }

    @Override
    public boolean insert(Object data) {
        try {
            return getCurrentDatabase().insert(table(data), null, values(data)) != -1;
        } catch (Exception e) {
            Log.e(TAG, "insert", e);
            return false;
        }
    }

    @Override
    public boolean update(Object data) {
        try {
            Field key = keyField(data);
            return getCurrentDatabase().update(table(data), values(data), "[" + columnName(key) + "] = ?",
                    new String[]{String.valueOf(key.get(data))}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "update", e);
            return false;
        }
    }

    @Override
    public boolean delete(Object data) {
        try {
            Field key = keyField(data);
            return getCurrentDatabase().delete(table(data), "[" + columnName(key) + "] = ?",
                    new String[]{String.valueOf(key.get(data))}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "delete", e);
            return false;
        }
    }

    @Override
    public boolean excuteNonQuery(String whereClause, Object data) {
        try {
            return getCurrentDatabase().update(table(data), values(data), whereClause, null) > 0;
        } catch (Exception e) {
            Log.e(TAG, "update", e);
            return false;
        }
    }

    private static String tableName(Object data) {
        String name = data.getClass().getSimpleName();
        return name.endsWith("Base") ? name.substring(0, name.length() - 4) : name;
    }

    private static String table(Object data) {
        return "[" + tableName(data) + "]";
    }

    private static Field keyField(Object data) {
        Map<String, Field> columns = columns(data.getClass());
        Field key = columns.get((tableName(data) + "ID").toLowerCase(Locale.ROOT));
        return key != null ? key : columns.values().iterator().next();
    }

    private ContentValues values(Object data) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(data.getClass()).values()) {
            if (field.getAnnotation(IEditMode.class) != null) {
                continue;
            }
            String column = columnName(field);
            Object value = field.get(data);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof String) {
                values.put(column, (String) value);
            } else if (value instanceof Integer || value instanceof Short) {
                values.put(column, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value);
            } else if (value instanceof Date && parser != null) {
                values.put(column, parser.parserDateTimeToString((Date) value));
            }
        }
        return values;
    }

    // endregion
}
