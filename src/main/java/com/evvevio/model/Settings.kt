/*
 * Pairs a setting id, such as SETTINGS_THEME, with an untyped value.
 */
package com.evvevio.model

data class Settings(val id: Int, val args: Any){

    companion object{
        const val SETTINGS_THEME: Int = 1
    }
}
