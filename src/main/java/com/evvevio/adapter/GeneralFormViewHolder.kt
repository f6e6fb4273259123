/*
 * Row holder for the general forms list, backed by data binding. from inflates
 * list_item_general_forms without attaching it to the parent. bind passes the form item, its
 * position and the click listener to the binding for the layout's expressions.
 */
package com.evvevio.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.R
import com.evvevio.databinding.ListItemGeneralFormsBinding
import com.evvevio.model.FormData

class GeneralFormViewHolder(private val binding: ListItemGeneralFormsBinding) : RecyclerView.ViewHolder(
    binding.root
) {
    fun bind(
        item: FormData,
        position: Int,
        listener: GeneralFormsMenuAdapter.GeneralFormClickListener
    ) {
        // Overwritten on each rebind, so a recycled row shows only its new item.
        binding.item = item
        binding.position = position
        binding.listener = listener
    }

    companion object {
        fun from(parent: ViewGroup): GeneralFormViewHolder {
            val binding: ListItemGeneralFormsBinding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.list_item_general_forms, parent, false
                )
            return GeneralFormViewHolder(
                binding
            )
        }
    }
}
