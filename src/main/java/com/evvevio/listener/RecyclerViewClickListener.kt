/*
 * Callback for a list item click, giving its position and an untyped argument.
 */
package com.evvevio.listener

interface RecyclerViewClickListener {
    fun onItemClicked(position: Int, arg: Any)
}
