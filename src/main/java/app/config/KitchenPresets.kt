/*
 * Builds three preset Kitchen records used as scope filters. Each call returns a new Kitchen with
 * a fixed kitchenID, a fixed areaServiceID and the kitchen type taken from one PrintScope entry,
 * so callers can change the result without affecting later calls.
 */
package app.config

import app.api.PrintScope

import vn.com.cyretro.qlnh.kdsbarcom.model.Kitchen

object KitchenPresets {
    fun createAllKitchen(): Kitchen {
        val kitchen = Kitchen()
        kitchen.kitchenID = "6db0a98a-d34d-4ec8-0000-2215bce00eff"
        kitchen.areaServiceID = "00000000-0000-0000-0000-000000000000"
        kitchen.kitchenType = PrintScope.ALL_KITCHEN.type
        return kitchen
    }

    fun createAllBarKitchen(): Kitchen {
        val kitchen = Kitchen()
        kitchen.kitchenID = "72d03c4c-a0fd-48f2-0000-2d701d3b0afe"
        kitchen.areaServiceID = "00000000-0000-0000-0000-000000000000"
        kitchen.kitchenType = PrintScope.ALL_BAR.type
        return kitchen
    }

    fun createAllTypesKitchen(): Kitchen {
        val kitchen = Kitchen()
        kitchen.kitchenID = "00000000-0000-0000-0000-000000000000"
        kitchen.areaServiceID = "00000000-0000-0000-0000-000000000000"
        kitchen.kitchenType = PrintScope.ALL.type
        return kitchen
    }
}
