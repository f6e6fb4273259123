/*
 * Packs the single required formData navigation argument into a Bundle under the key "formData"
 * and reads it back. toBundle picks putParcelable or putSerializable by checking at runtime which
 * interface FormData implements. fromBundle reverses this and throws when the key is missing or
 * its value is null, so a bundle made by toBundle reads back as an equal args object.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.evvevio.model.FormData
import java.io.Serializable

data class GeneralFormDetailsFragmentArgs(

    val formData: FormData
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a FormData that implements both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(FormData::class.java)) {
            result.putParcelable("formData", this.formData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FormData::class.java)) {
            result.putSerializable("formData", this.formData as Serializable)
        } else {
            throw UnsupportedOperationException(FormData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GeneralFormDetailsFragmentArgs {
            // The bundle needs this class loader before reading so it can rebuild FormData objects
            // with this app's classes.
            bundle.classLoader = GeneralFormDetailsFragmentArgs::class.java.classLoader
            val __formData : FormData?
            if (bundle.containsKey("formData")) {
                if (Parcelable::class.java.isAssignableFrom(FormData::class.java) ||
                        Serializable::class.java.isAssignableFrom(FormData::class.java)) {
                    // Bundle.get returns the value in whichever form it was stored, so one read
                    // covers both paths; a value of another type under this key fails the cast
                    // with ClassCastException.
                    __formData = bundle.get("formData") as FormData?
                } else {
                    throw UnsupportedOperationException(FormData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected like a missing key, because
                // formData is non-nullable.
                if (__formData == null) {
                    throw IllegalArgumentException("Argument \"formData\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"formData\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return GeneralFormDetailsFragmentArgs(__formData)
        }
    }
}
