/*
 * Subclasses inherit a mutable isInteracted flag that starts false.
 */
package com.evvevio.model

open class RecyclerViewItem(var isInteracted: Boolean = false)
