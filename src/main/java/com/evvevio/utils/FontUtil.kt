/*
 * Makes one system font family name resolve to a typeface loaded from an asset file, for the rest
 * of the process; if the field is missing or cannot be reached, the stack trace is printed and
 * fonts stay as they were.
 */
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
            // Reflection swaps Typeface's static system font map for a copy in which only this
            // name is replaced.
            val staticField = Typeface::class.java.getDeclaredField("sSystemFontMap")
            staticField.isAccessible = true
            (staticField.get(null) as? Map<String, Typeface>)?.forEach { (name, font) -> newMap.putIfAbsent(name, font) }
            staticField.set(null, newMap)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException  ) {
            e.printStackTrace()
        }
    }

}
