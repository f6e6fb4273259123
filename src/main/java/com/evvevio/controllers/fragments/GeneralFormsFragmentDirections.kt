/*
 * Builds the navigation action from the general forms list to the form details screen, carrying
 * the chosen FormData. The private data class supplies the action id and packs the form into a
 * Bundle under "formData"; callers reach it only through the companion factory.
 */
package com.evvevio.controllers.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.evvevio.R
import com.evvevio.model.FormData
import java.io.Serializable

class GeneralFormsFragmentDirections private constructor() {
  private data class ActionGeneralFormsFragmentToGeneralFromDetailsFragment(
    val formData: FormData
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_generalFormsFragment_to_generalFromDetailsFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The check is made on the FormData class, not on the instance, so every call takes the same
      // branch; Parcelable wins when both interfaces apply, and if neither does, getArguments
      // throws when the arguments are requested.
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
  }

  companion object {
    fun actionGeneralFormsFragmentToGeneralFromDetailsFragment(formData: FormData): NavDirections =
        ActionGeneralFormsFragmentToGeneralFromDetailsFragment(formData)
  }
}
