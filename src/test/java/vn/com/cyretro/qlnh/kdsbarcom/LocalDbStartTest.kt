/*
 * Checks how the three local databases start. A real launch through the splash must create them
 * from the assets, the splash must pick its layout from the stored national language, and an older
 * stored version must be upgraded. Each test begins with the singletons dropped, so the managers
 * open files in that test's App. Each test ends by failing on any SQLite error that was logged.
 */
package vn.com.cyretro.qlnh.kdsbarcom

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.database.base.ConnectionLogManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.EventSourcingDbManager
import vn.com.cyretro.qlnh.kdsbarcom.database.base.MSDBManager
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.NationalDB
import vn.com.cyretro.qlnh.kdsbarcom.database.dao.OrderDB
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.NationalBase
import vn.com.cyretro.qlnh.kdsbarcom.database.entities.OrderBase
import vn.com.cyretro.qlnh.kdsbarcom.ui.splash.SplashActivity
import vn.com.cyretro.qlnh.kdsbarcom.util.MISACache
import java.io.File

/** Start-up of the local databases: the shipped assets, the splash's language and the version upgrade. */
@RunWith(RobolectricTestRunner::class)
class LocalDbStartTest {
    @Before fun fresh() = LocalDb.forgetSingletons()
    @After fun done() { LocalDb.assertNoSqlErrors(); LocalDb.forgetSingletons() }

    @Test
    fun freshInstallCreatesTheThreeDatabasesFromTheAssets() {
        // Permissions come first so the splash moves past its request to the database steps.
        Launch.grantStartPermissions()
        Launch.fromSplash()
        val dir = File(App.getApp().filesDir, "databases")
        // Only .db files are compared; any other files in the directory are ignored.
        assertEquals(setOf("ConnectionLog_.db", "EventSourcing_.db", "cukcuk_blank.db"),
            dir.list()!!.filter { it.endsWith(".db") }.toSet())
        // 28 is the version the upgrade test below also expects after start.
        assertEquals(28, MISACache.getDefault().getInt("Cache_App_DBVersion"))
        val tables = { db: android.database.sqlite.SQLiteDatabase, name: String ->
            db.rawQuery("SELECT count(*) FROM [$name]", null).use { it.moveToFirst(); it.getInt(0) }
        }
        // Each database is reached through its own manager, and each starts with an empty main
        // table.
        assertEquals(0, tables(MSDBManager.getInstance().database, "SynchronizeData"))
        assertEquals(0, tables(EventSourcingDbManager.getInstance().database, "Event"))
        assertEquals(0, tables(ConnectionLogManager.getConnectionLogInstance().database, "ConnectionState"))
    }

    @Test
    fun splashLayoutFollowsTheStoredNational() {
        // A new splash is built for each read, so the second one sees the row inserted in between.
        val splash = { Robolectric.buildActivity(SplashActivity::class.java).create().get() }
        assertEquals(R.layout.activity_splash, splash().getLayoutId())
        // A stored National with Language vi-VN switches the splash to its Vietnamese layout.
        NationalDB.getInstance().insertSync(NationalBase().apply { Language = "vi-VN"; NationalName = "Việt Nam" })
        assertEquals(R.layout.activity_splash_vi, splash().getLayoutId())
    }

    @Test
    fun olderStoredVersionIsUpgradedTo28AndKeepsTheData() {
        // The order is written while the cached version reads 26; start must then upgrade to 28
        // without losing the row.
        MISACache.getDefault().putInt("Cache_App_DBVersion", 26)
        OrderDB.getInstance().insertSync(OrderBase().apply { OrderID = "o-1"; OrderNo = "A1" })
        LocalDb.start()
        assertEquals(28, MISACache.getDefault().getInt("Cache_App_DBVersion"))
        // The brackets are needed because Order is an SQL keyword.
        assertTrue(OrderDB.getInstance().getAll("SELECT * FROM [Order]")!!.any { it.OrderNo == "A1" })
    }
}
