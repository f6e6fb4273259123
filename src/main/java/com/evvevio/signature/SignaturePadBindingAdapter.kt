/*
 * Data-binding adapters that let layouts attach start, signed and clear callbacks to a
 * SignaturePad. Each adapter ends in the four-argument form, which wraps the supplied listeners in
 * one SignaturePad.OnSignedListener and forwards each event only to a listener that was given.
 */
package com.evvevio.signature

import androidx.databinding.BindingAdapter

object SignaturePadBindingAdapter {


    interface OnStartSigningListener {
        fun onStartSigning()
    }

    interface OnClearListener {
        fun onClear()
    }

    interface OnSignedListener {

        fun onSigned()
    }

    @BindingAdapter("onStartSigning")
    fun setOnSignedListener(view: SignaturePad, onStartSigningListener: OnStartSigningListener) {
        setOnSignedListener(view, onStartSigningListener, null, null)
    }

    @BindingAdapter("onSigned")
    fun setOnSignedListener(view: SignaturePad, onSignedListener: OnSignedListener) {
        setOnSignedListener(view, null, onSignedListener, null)
    }

    @BindingAdapter("onClear")
    fun setOnSignedListener(view: SignaturePad, onClearListener: OnClearListener) {
        setOnSignedListener(view, null, null, onClearListener)
    }


    /**
     * With requireAll = false, any subset of the three attributes selects this adapter. Missing
     * attributes arrive as null, and the safe calls drop their events. Each call builds a fresh
     * wrapper holding only the listeners passed in.
     */
    @BindingAdapter(value = ["onStartSigning", "onSigned", "onClear"], requireAll = false)
    fun setOnSignedListener(view: SignaturePad, onStartSigningListener: OnStartSigningListener?, onSignedListener: OnSignedListener?, onClearListener: OnClearListener?) {
        view.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                onStartSigningListener?.onStartSigning()
            }

            override fun onSigned() {
                onSignedListener?.onSigned()
            }

            override fun onClear() {
                onClearListener?.onClear()
            }
        })

    }
}
