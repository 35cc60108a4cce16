/*
 * Reads a single kitchen by ID from the main database through IDAL.
 */
package data

import libraries.sqlite.IDAL
import vn.com.cyretro.qlnh.kdsbarcom.app.App
import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen

/**
 * Kitchen lookups from the local database. The ID is bound as a query parameter; a null DAL or no
 * such kitchen gives null.
 */
class KitchenDataSource(private val dal: IDAL? = App.getInstance().getMainDal()) {

    fun getKitchen(kitchenID: String?): Kitchen? {
        val db = dal ?: return null
        // orEmpty keeps null out of the bind arguments, because Android's rawQuery rejects a null
        // selection argument when binding.
        return db.getFromCursor(db.currentDatabase.rawQuery("SELECT * FROM Kitchen WHERE KitchenID = ?",
            arrayOf(kitchenID.orEmpty())), Kitchen::class.java)?.firstOrNull()
    }

    /**
     * Built on first access, so it keeps whatever main DAL App returned at that moment, null
     * included.
     */
    companion object {
        @JvmStatic
        val instance: KitchenDataSource by lazy { KitchenDataSource() }
    }
}
