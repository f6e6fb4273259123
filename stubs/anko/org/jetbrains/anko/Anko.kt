// Stand-in for the parts of Anko (org.jetbrains.anko, not served by the registry) that the app
// calls: alert dialogs with a positive button, and starting an activity by its class.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Builds an AlertDialog with the message, optional title and the buttons that init adds.
 */
class AlertBuilder<out D : DialogInterface>(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun message(message: CharSequence) {
        builder.setMessage(message)
    }

    fun title(title: CharSequence) {
        builder.setTitle(title)
    }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> {
    return AlertBuilder<DialogInterface>(this).apply {
        title?.let { title(it) }
        message(message)
        init?.let { it() }
    }
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
