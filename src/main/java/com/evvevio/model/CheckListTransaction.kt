/*
 * Single shared, unsynchronized map from String keys to Boolean flags.
 */
package com.evvevio.model

object CheckListTransaction {
        val sectionPrompt= hashMapOf<String,Boolean>()
}
