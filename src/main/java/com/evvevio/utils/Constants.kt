/*
 * Fixed integer identifiers 0 through 4, one for each menu item.
 */
package com.evvevio.utils

object Constants {

    const val MENU_ITEM_PRE_START_CHECK_LIST = 0
    const val MENU_ITEM_FIT_TO_WORK = 1
    const val MENU_ITEM_RECORD_INCIDENT = 2
    const val MENU_ITEM_GENERAL_FORM = 3
    const val MENU_ITEM_SETTINGS = 4

}
