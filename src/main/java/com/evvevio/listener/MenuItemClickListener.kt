/*
 * Callback that reports a clicked menu item by its integer id.
 */
package com.evvevio.listener

interface MenuItemClickListener {
    fun onMenuItemClicked(id: Int)
}
