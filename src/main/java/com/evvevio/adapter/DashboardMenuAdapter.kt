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
		// The row reports the position it holds when tapped, which moves as rows are added or
		// removed above it without a rebind.
		holder.bind(item, position, object : MenuItemClickListener {
			override fun onMenuItemClicked(position: Int) = menuItemClickListener.onMenuItemClicked(holder.adapterPosition)
		})
	}
	
	companion object {
		/**
		 * Rows are matched by title, so titles should be unique within the list.
		 */
		private val COMPARATOR = object : DiffUtil.ItemCallback<DashboardMenuModel>() {
			override fun areItemsTheSame(oldItem: DashboardMenuModel, newItem: DashboardMenuModel): Boolean =
					oldItem.title == newItem.title
			
			// All fields are compared, so a row whose icon or other field changes is rebound.
			override fun areContentsTheSame(oldItem: DashboardMenuModel, newItem: DashboardMenuModel): Boolean =
					oldItem == newItem
		}
	}
	
	interface MenuItemClickListener {
		/**
		 * position is the row's adapter position when it is tapped.
		 */
		fun onMenuItemClicked(position: Int)
	}
}
