/*
 * Callback carrying a prompt's boolean answer, row view, position and list.
 */
package com.evvevio

import android.view.View

interface OnListFragmentInteractionListener {
	fun onPromptAnswered(state: Boolean, view: View, position: Int, list: Any?)
}
