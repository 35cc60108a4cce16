/*
 * Prepares the app's local databases for Robolectric tests and checks them afterwards.
 * forgetSingletons clears cached instances by reflection. start repeats the splash's database
 * steps, and assertNoSqlErrors reads the log Robolectric captured. Tests call forgetSingletons
 * before start so the managers open files under the current App.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowLog
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import java.io.File
import java.lang.reflect.Modifier

/** Test support for the local databases. */
object LocalDb {
    /**
     * The app keeps its managers, DAOs and DL classes in static fields, and Robolectric keeps static
     * state from one test to the next while each test gets a new App and files dir. Dropping those
     * instances lets the next call build them again on the current App, as on a real start.
     */
    fun forgetSingletons() {
        val loader = LocalDb::class.java.classLoader!!
        val names = ArrayList<String>()
        for (pkg in listOf("vn/com/cyretro/qlnh/kdsbarcom/database", "app/kitchen/data", "app/dao", "app/core")) {
            // A package with no resource on the test classpath is skipped.
            val root = File(loader.getResource(pkg)?.toURI() ?: continue)
            root.walk().filter { it.name.endsWith(".class") }.forEach {
                // The path relative to the package root, with slashes turned to dots, gives the
                // binary name, so nested classes come out as Outer$Inner.
                names.add(pkg.replace('/', '.') + it.path.removePrefix(root.path).removeSuffix(".class").replace('/', '.'))
            }
        }
        // These two util classes sit outside the scanned packages but hold instances too.
        names += listOf("vn.com.cyretro.qlnh.kdsbarcom.util.MISACache", "vn.com.cyretro.qlnh.kdsbarcom.util.LanguageHandler")
        for (name in names) {
            // Passing false loads the class without running its static initialisers, so listing
            // fields does not itself build a singleton.
            val cls = Class.forName(name, false, loader)
            for (f in cls.declaredFields) {
                val m = f.modifiers
                // Only a static, non-final reference field whose type is the class itself, a
                // supertype or a subtype counts as an instance holder. So a static field of type X
                // inside X is cleared, while a static field of an unrelated type is kept.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.type.isPrimitive &&
                    (f.type.isAssignableFrom(cls) || cls.isAssignableFrom(f.type))) {
                    f.isAccessible = true
                    // With a null receiver, set writes the static field.
                    f.set(null, null)
                }
            }
        }
    }

    /** The splash's database steps (LoadDataTask): copy the main database if missing, then update it. */
    fun start() {
        // updateDatabase works on whatever copy exists, so rows written earlier in the same test
        // are upgraded in place rather than replaced.
        MSDBManager.getInstance().copyDatabaseIfNotExists()
        MSDBManager.getInstance().updateDatabase()
    }

    /** Every procedure the test ran loaded and executed: the SQLite layer logged no failure. */
    fun assertNoSqlErrors() {
        // Comparing against an empty list makes a failure print every logged message with its
        // exception.
        assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("SQLiteDAL").map { it.msg + ": " + it.throwable })
    }
}
