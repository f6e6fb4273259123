/*
 * Lists declarations as a numbered timeline. Each position's view type comes from TimelineView and
 * is passed into the holder, so the timeline line is set up once, when the holder is created.
 * Binding then fills only the declaration text and the number.
 */
package com.evvevio.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvevio.R
import com.evvevio.model.DeclarationText
import com.evvevio.widget.FLTimeLineView
import com.github.vipulasri.timelineview.TimelineView

class DeclarationAdapter(private val myDataset: List<DeclarationText>) :
	RecyclerView.Adapter<DeclarationAdapter.DeclarationViewHolder>() {

	override fun getItemViewType(position: Int): Int {
		// The type depends on both the position and the total item count.
		return TimelineView.getTimeLineViewType(position, itemCount)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeclarationViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_declaration, parent, false)
		return DeclarationViewHolder(view, viewType)
	}

	override fun onBindViewHolder(holder: DeclarationViewHolder, position: Int) {
		holder.view.findViewById<TextView>(R.id.declarationMessage).text = myDataset.get(position).declaration
		// Numbers are 1-based: position 0 shows "1", and position 4 shows "5".
		holder.itemView.findViewById<FLTimeLineView>(R.id.timeline).text = (position+1).toString()
	}

	override fun getItemCount(): Int {
		return myDataset.size
	}

	class DeclarationViewHolder(val view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
		init {
			itemView.findViewById<FLTimeLineView>(R.id.timeline).initLine(viewType)
		}
	}
}
