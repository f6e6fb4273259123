package com.evvevio.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.evvevio.model.DashboardMenuModel

class DashboardMenuAdapter(private val menuItemClickListener: MenuItemClickListener): ListAdapter<DashboardMenuModel, DashBoardMenuViewHolder>(COMPARATOR) {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DashBoardMenuViewHolder {
		return DashBoardMenuViewHolder.from(parent)
	}
	
	override fun onBindViewHolder(holder: DashBoardMenuViewHolder, position: Int) {
		val item = getItem(position)
		holder.bind(item, position, menuItemClickListener)
	}
	
	companion object {
		/**
		 * Rows are matched by title, so titles should be unique within the list.
		 */
		private val COMPARATOR = object : DiffUtil.ItemCallback<DashboardMenuModel>() {
			override fun areItemsTheSame(oldItem: DashboardMenuModel, newItem: DashboardMenuModel): Boolean =
					oldItem.title == newItem.title
			
			// Only title is compared, so changes to other fields with the same title do not rebind
			// the row.
			override fun areContentsTheSame(oldItem: DashboardMenuModel, newItem: DashboardMenuModel): Boolean =
					oldItem.title == newItem.title
		}
	}
	
	interface MenuItemClickListener {
		/**
		 * position is the adapter position passed in at bind time.
		 */
		fun onMenuItemClicked(position: Int)
	}
}
