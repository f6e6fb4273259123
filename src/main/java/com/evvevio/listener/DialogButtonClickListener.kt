/*
 * Lambda-friendly callback that reports which dialog button was clicked, by integer id.
 */
package com.evvevio.listener

fun interface DialogButtonClickListener {

    fun onClick(id : Int)

}
