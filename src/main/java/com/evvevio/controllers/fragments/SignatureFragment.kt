package com.evvevio.controllers.fragments

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import com.evvevio.R
import com.evvevio.extensions.getColorFromId
import com.evvevio.signature.SignaturePad
import com.evvevio.utils.Log

import java.io.ByteArrayOutputStream

/**
 * Full-screen dialog in which the user draws on a SignaturePad and submits the drawing as PNG
 * bytes to signatureListener. The pad's signed and cleared callbacks show and hide the save and
 * reset menu items. Those items exist only after onCreateOptionsMenu runs, so the callbacks use
 * null-safe calls. The toolbar serves as the activity's action bar, and its close icon dismisses
 * the dialog. If no listener is set, the bytes are built and then discarded.
 */
class SignatureFragment : DialogFragment() {

    /**
     * Set by the caller before showing the dialog; it gets the bytes once per submit.
     */
    var signatureListener : SignatureListener? = null
    var saveMenu: MenuItem? = null
    var resetMenu: MenuItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_signature, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu never runs and saveMenu and resetMenu stay null.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SignaturePad>(R.id.signaturePad).setPenColor(resources.getColorFromId(R.color.signaturePenColor));

        requireView().findViewById<SignaturePad>(R.id.signaturePad).setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {

            }

            // Drawing reveals save and reset, and clearing hides them again, so an empty pad
            // offers no submit.
            override fun onSigned() {
                saveMenu?.isVisible = true
                resetMenu?.isVisible = true
            }

            override fun onClear() {
                saveMenu?.isVisible = false
                resetMenu?.isVisible = false
            }

        })
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.add_signature)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_action_close)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before the dialog shows its content, so this happens
        // when the dialog is created.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Stretches the window to MATCH_PARENT in both directions each time the dialog resumes.
        val window = dialog!!.window
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items already in the menu, so only the signature actions appear.
        menu.clear()
        inflater.inflate(R.menu.menu_signature, menu)
        saveMenu = menu.findItem(R.id.action_declaration_submit)
        resetMenu = menu.findItem(R.id.action_declaration_reset)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                dismiss()
            }
            R.id.action_declaration_submit -> {
                // Encode the signature as PNG bytes and hand them to the listener
                val bitmap = requireView().findViewById<SignaturePad>(R.id.signaturePad).getTransparentSignatureBitmap(true)
                Log.i("###", "bitmap size ${bitmap?.byteCount}")
                val out = ByteArrayOutputStream()
                // If the pad returns no bitmap, compress is skipped and the listener receives an
                // empty array.
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                val bytes = out.toByteArray()
                // The dialog is dismissed before the listener is called.
                dismiss()
                signatureListener?.onSigned(bytes)
            }
            R.id.action_declaration_reset -> {
                requireView().findViewById<SignaturePad>(R.id.signaturePad).clear()
            }
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item)
    }

    interface SignatureListener {
        fun onSigned(imageData: ByteArray)
    }
}
