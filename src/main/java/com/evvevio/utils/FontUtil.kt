package com.evvevio.utils

import android.content.Context
import android.graphics.Typeface

object FontUtil {

    private val TAG = FontUtil::class.java.simpleName

    fun overrideFont(context: Context, defaultFontNameToOverride: String, customFontFileNameInAssets: String) {
        try {
            val customFontTypeface = Typeface.createFromAsset(context.assets, customFontFileNameInAssets)

            val newMap = HashMap<String, Typeface>()
            newMap[defaultFontNameToOverride] = customFontTypeface
            // Reflection swaps Typeface's static system font map for one holding only this name,
            // so all other system font names leave the map.
            val staticField = Typeface::class.java.getDeclaredField("sSystemFontMap")
            staticField.isAccessible = true
            staticField.set(null, newMap)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException  ) {
            e.printStackTrace()
        }
    }

}
