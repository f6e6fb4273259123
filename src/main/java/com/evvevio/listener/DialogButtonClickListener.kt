package com.evvevio.listener

/**
 * Callback for dialog buttons, keyed by the pressed button's id.
 */
interface DialogButtonClickListener {

    fun onClick(id : Int)

}
