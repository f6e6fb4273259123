/*
 * Row holder for the dashboard menu list, backed by data binding. from inflates
 * list_item_dashboard_menu without attaching it to the parent. bind hands the item, position and
 * click listener to the binding and sets the icon view's background.
 */
package com.evvevio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.R
import com.evvevio.databinding.ListItemDashboardMenuBinding
import com.evvevio.model.DashboardMenuModel

class DashBoardMenuViewHolder(private val binding: ListItemDashboardMenuBinding) :
		RecyclerView.ViewHolder(binding.root) {
	/**
	 * Called on every rebind, so all values are overwritten for the reused row.
	 */
	fun bind(item: DashboardMenuModel, position: Int, listener: DashboardMenuAdapter.MenuItemClickListener) {
		binding.item = item
		binding.position = position
		binding.listener = listener
		// A null icon clears the background a recycled row may still show.
		binding.iconView.setBackgroundResource(item.icon ?: 0)
		
	}
	
	
	companion object {
		fun from(parent: ViewGroup): DashBoardMenuViewHolder {
			val binding: ListItemDashboardMenuBinding =
					DataBindingUtil.inflate(LayoutInflater.from(parent.context),
							 R.layout.list_item_dashboard_menu, parent, false)
			return DashBoardMenuViewHolder(
					binding
			)
		}
	}
}
