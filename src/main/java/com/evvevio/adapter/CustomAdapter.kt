/*
 * Spinner adapter of strings that shows each entry in a single title TextView. The closed and
 * dropdown views both go through getRowView, which inflates spinner_item or spinner_dropdown_item.
 * It keeps the TextView in a holder stored as the view's tag and reuses that holder when a
 * convertView is passed.
 */
package com.evvevio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evvevio.R

class CustomAdapter(context: Context, resouceId: Int, textviewId: Int, list: List<String>) : ArrayAdapter<String>(context, resouceId, textviewId, list) {
	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		return getRowView(position, convertView)
	}

	override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
		return getRowView(position, convertView, true)
	}

	private fun getRowView(position: Int, convertView: View?, dropDown: Boolean = false): View {
		val entry = getItem(position)
		var view = convertView
		val holder: SpinnerViewHolder
		if (view == null) {
			holder = SpinnerViewHolder()
			// Looked up on each fresh inflation and cached in inflater.
			inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
			view = if(dropDown){
				// Inflated with no parent, so the root layout's own layout parameters are not
				// applied.
				inflater!!.inflate(R.layout.spinner_dropdown_item, null, false)
			}else{
				inflater!!.inflate(R.layout.spinner_item, null, false)
			}
			holder.txtTitle = view!!.findViewById<View>(R.id.title) as TextView
			view.tag = holder
		} else {
			// A recycled view already carries its holder as the tag, so no lookup by id is
			// repeated.
			holder = convertView!!.tag as SpinnerViewHolder
		}
		holder.txtTitle!!.text = entry
		return view
	}

	private var inflater: LayoutInflater? = null

	private inner class SpinnerViewHolder {
		var txtTitle: TextView? = null

	}
}
