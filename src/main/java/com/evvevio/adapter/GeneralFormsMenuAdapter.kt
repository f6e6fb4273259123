/*
 * Feeds FormData rows to GeneralFormViewHolder through a ListAdapter and treats two items as the
 * same row when their names match. onBindViewHolder wraps the outer click listener in a per-row
 * listener.
 */
package com.evvevio.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evvevio.model.FormData

class GeneralFormsMenuAdapter(private val menuItemClickListener: GeneralFormClickListener): ListAdapter<FormData, GeneralFormViewHolder>(COMPARATOR) {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralFormViewHolder {
		return GeneralFormViewHolder.from(parent)
	}
	
	override fun onBindViewHolder(holder: GeneralFormViewHolder, position: Int) {
		val item = getItem(position)
		// The row reports the position it holds when tapped, which moves as rows are added or
		// removed above it without a rebind.
		holder.bind(item, position, object : GeneralFormClickListener {
			// adapterPosition is NO_POSITION (-1) if the row is tapped while it is being removed.
			override fun onMenuItemClicked(position: Int) = menuItemClickListener.onMenuItemClicked(holder.adapterPosition)
		})
	}
	
	companion object {
		private val COMPARATOR = object : DiffUtil.ItemCallback<FormData>() {
			override fun areItemsTheSame(oldItem: FormData, newItem: FormData): Boolean =
					oldItem.name == newItem.name
			
			// Only the name is compared, so a change to any other FormData field does not rebind a
			// row whose name is unchanged.
			override fun areContentsTheSame(oldItem: FormData, newItem: FormData): Boolean =
					oldItem.name == newItem.name
		}
	}
	
	interface GeneralFormClickListener {
		fun onMenuItemClicked(position: Int)
	}
}
