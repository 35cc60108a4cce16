/*
 * Adds a display name to Kitchen: the stored name when present, otherwise a localized label picked
 * from kitchenAllType.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import app.resources.StringResources

import vn.com.cyretro.qlnh.kdsbarcom.app.App

import app.api.PrintScope

/**
 * Returns the name of the kitchen in the current language.
 *
 * @return The name of the kitchen.
 */
val Kitchen.kitchenNameLocalize: String
    get() {
        // A non-empty stored name always wins, even for the three fixed IDs.
        if (!kitchenName.isNullOrEmpty()) return kitchenName!!

        // PrintScope values are compared by identity; NONE falls to the else branch and yields an
        // empty string.
        return when {
            kitchenAllType === PrintScope.ALL_KITCHEN -> {
                App.applicationContext().getString(StringResources.text_common_all_kitchens)
            }
            kitchenAllType === PrintScope.ALL_BAR -> {
                App.applicationContext().getString(StringResources.text_common_all_bars)
            }
            kitchenAllType === PrintScope.ALL -> {
                App.applicationContext().getString(StringResources.text_common_all_kitchens_and_bars)
            }
            else -> {
                ""
            }
        }
    }
