/*
 * Shows a checklist in a RecyclerView as three kinds of row: section headers, yes/no prompts and
 * answerable items, picked from each item's viewType. The visible list is rebuilt from mValues
 * through the view model whenever the count is requested, and binding reads positions from that
 * rebuilt list. Answer edits are written straight back into the CheckListItem held in each view's
 * tag, updating its answer, isInteracted and isError. The tick view then shows whether the item is
 * answered. Prompt answers go out to the listener. The focused answer field is remembered so later
 * taps on buttons, switches or spinners can hide the keyboard.
 */
package com.evvevio.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.evvevio.OnListFragmentInteractionListener
import com.evvevio.R
import com.evvevio.extensions.getColorFromId
import com.evvevio.extensions.hideKeyboard
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.CheckListItem
import com.evvevio.viewmodel.QuestionViewModel

/**
 * context is read only here, to resolve the two prompt button colours. mValues is the full list
 * that is filtered for display and handed unfiltered to the listener on prompt answers.
 */
class CheckListAdapter(context: Context, private val mValues: List<CheckListItem>,
                       private val mListener: OnListFragmentInteractionListener?,
                       private val viewModel: QuestionViewModel?
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
   /**
    * Null until getItemCount first runs. Every position used for view types, binding and
    * getItemPosition indexes this list, not mValues.
    */
   private var filteredValues: List<CheckListItem>? = null
   /**
    * The answer field that last gained focus. The focus listener sets it, and every button, switch
    * and spinner handler uses it to hide the keyboard.
    */
   internal var keyboardHolder: View? = null
   private val promptButtonTextColorSelected = context.resources.getColorFromId(R.color.textColorPromptButtonSelected)
   private val promptButtonTextColor = context.resources.getColorFromId(R.color.textColorPromptButtonNormal)
   /**
    * When true, binding an item whose isInteracted is false puts an error message on its answer
    * field. A change affects only rows bound afterwards.
    */
   var showError: Boolean = false

   // Maps the item's own view type onto the adapter's holder types
   override fun getItemViewType(position: Int): Int {
      // The base result is discarded. Only the item's viewType decides.
      super.getItemViewType(position)
      // Example: item viewType 2 gives VIEW_TYPE_SECTION (1), 3 gives VIEW_TYPE_PROMPT (3), and 1
      // or any other value gives VIEW_TYPE_ITEM (2). The item codes and holder codes differ, so 2
      // means section on the item but item row afterwards.
      return when (filteredValues!![position].viewType) {
         2 -> VIEW_TYPE_SECTION
         3 -> VIEW_TYPE_PROMPT
         else -> VIEW_TYPE_ITEM
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
      // Each holder type inflates its own layout with attachToRoot false, because RecyclerView
      // attaches the view itself.
      when (viewType) {
         VIEW_TYPE_SECTION  -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_section, parent, false)
            return SectionViewHolder(view)
         }
         VIEW_TYPE_PROMPT -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_section_prompt, parent, false)
            return PromptViewHolder(view)
         }
         else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_checklist, parent, false)
            return ItemViewHolder(view)
         }
      }
   }

   override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
      val checkListItem = filteredValues!![position]
      when (getItemViewType(position)) {
         VIEW_TYPE_SECTION -> (holder as SectionViewHolder).mContentView.text = checkListItem.content
         VIEW_TYPE_PROMPT -> {
            holder as PromptViewHolder
            holder.mContentView.text = checkListItem.content
            // The tag ties each button to its item, so a listener receiving the view can recover
            // the item.
            holder.yesButton.tag = checkListItem
            // Holders are recycled, so the buttons take this item's answer: an answered prompt
            // selects the button matching its section's state.
            val answered = checkListItem.promptAnswered == 1
            // Example: promptAnswered 1 with the sectionPrompt entry for the dependent section id
            // true selects yes. An entry that is false or missing selects no, and any
            // promptAnswered other than 1 selects neither.
            holder.yesButton.isSelected = answered && CheckListTransaction.sectionPrompt[checkListItem.dependentSectionId.toString()] == true
            holder.noButton.isSelected = answered && !holder.yesButton.isSelected
            // Both buttons are first reset to the normal colour. Only the button marked selected
            // is then recoloured.
            holder.yesButton.setTextColor(promptButtonTextColor)
            holder.noButton.setTextColor(promptButtonTextColor)
            if (holder.yesButton.isSelected) holder.yesButton.setTextColor(promptButtonTextColorSelected)
            if (holder.noButton.isSelected) holder.noButton.setTextColor(promptButtonTextColorSelected)
            // The click handlers capture the bind-time position and pass the unfiltered mValues.
            // They change only the selected state, not the text colours, which catch up on the
            // next bind.
            holder.yesButton.setOnClickListener { view ->
               mListener?.onPromptAnswered(true, view, position, mValues)
               holder.yesButton.isSelected = true
               holder.noButton.isSelected = false
               keyboardHolder?.hideKeyboard()
            }
            holder.noButton.tag = checkListItem
            holder.noButton.setOnClickListener { view ->
               mListener?.onPromptAnswered(false, view, position, mValues)
               holder.yesButton.isSelected = false
               holder.noButton.isSelected = true
               keyboardHolder?.hideKeyboard()
            }
         }
         else -> (holder as ItemViewHolder).bind(checkListItem)
      }
   }

   // The visible items are recomputed every time the count is requested
   override fun getItemCount(): Int {
     // filteredValues is assigned only here. getItemViewType and onBindViewHolder read it with !!,
     // so they rely on a count having been taken first. Each call rebuilds the list from mValues,
     // so items hidden by the view model drop out of positions.
     filteredValues = viewModel?.getVisibleItems(mValues)

      return filteredValues!!.size
   }

   /**
    * Swaps the tick background between the answered and unanswered drawables. Bind and every
    * answer listener call it.
    */
   internal fun changeAnswerState(holder: ItemViewHolder, isInteracted: Boolean) {
      if (isInteracted) holder.tick.setBackgroundResource(R.drawable.ic_answered)
      else holder.tick.setBackgroundResource(R.drawable.ic_unanswered)
   }

   /**
    * Gives -1 when the item is not currently visible, and 0 when no count has been taken yet,
    * which is indistinguishable from the first row.
    */
   fun getItemPosition(invalidQuestion: CheckListItem): Int {
      return filteredValues?.indexOf(invalidQuestion) ?: 0
   }

   inner class ItemViewHolder(private val mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
      private val mContentView: TextView = mView.findViewById(R.id.questionTextView)
      internal val answerField: EditText = mView.findViewById(R.id.commentEditText)
      private val answerSwitch: SwitchCompat = mView.findViewById(R.id.answerSwitch)
      private val answerSpinner: Spinner = mView.findViewById(R.id.answerSpinner)
      val tick: View = mView.findViewById(R.id.tickImageView)
      /**
       * The watcher registered for the currently bound item, kept so that a rebind can remove it.
       */
      private var textWatcher: TextWatcher? = null

      override fun toString(): String {
         return super.toString() + " '" + mContentView.text + "'"
      }

      fun bind(checkListItem: CheckListItem) {
        // Every bind resets visibility, because the recycled holder may have shown a switch or
        // spinner for another item.
        tick.visibility = View.VISIBLE
         mContentView.text = checkListItem.content
         answerSwitch.visibility = View.GONE
         answerSpinner.visibility = View.GONE
         answerField.tag = checkListItem
         answerField.visibility = View.VISIBLE
         // The watcher is added before setText below, so restoring the stored text runs
         // afterTextChanged. That recomputes isInteracted and isError for the item. The watcher of
         // a previously bound item is dropped first.
         textWatcher?.let { answerField.removeTextChangedListener(it) }
         textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
               // The item comes from the field's tag, so the watcher always writes to whichever
               // item is bound now.
               val cli = answerField.tag as CheckListItem
               val text = answerField.text.toString()
               cli.comment = text
               // Example: type 1 with text " " stores the answer but sets isInteracted false. Type
               // 2 with the switch on stays answered even with an empty comment. Other types count
               // either a stored answerText or any text, spaces included.
               when {
                  cli.questionType == 1 -> {
                     cli.answerText = text
                     cli.isInteracted = text.trim().isNotEmpty()
                  }
                  cli.questionType == 2 -> cli.isInteracted = cli.answerBoolean || text.trim().isNotEmpty()
                  else -> cli.isInteracted = cli.answerText.isNotEmpty() || text.isNotEmpty()
               }
               changeAnswerState(this@ItemViewHolder, cli.isInteracted)
               // isError is always the inverse of isInteracted after a text change.
               cli.isError = !cli.isInteracted
            }
         }
         answerField.addTextChangedListener(textWatcher)
         // Type 1 items keep their text in answerText and all others in comment, matching where
         // the watcher writes.
         if (checkListItem.questionType == 1) answerField.setText(checkListItem.answerText)
         else answerField.setText(checkListItem.comment)
         // Gaining focus records this field for later keyboard hiding. Losing focus hides the
         // keyboard through the recorded view.
         answerField.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) keyboardHolder = view
            else keyboardHolder?.hideKeyboard()
         }
         when (checkListItem.questionType) {
            3 -> {
               answerSpinner.visibility = View.VISIBLE
               // With null options the spinner is shown empty and gets no selection listener.
               val list = checkListItem.options
               if (list != null) {
                  val options = ArrayList<String>()
                  // Index 0 is the placeholder, shifting real options by one: options [A, B] sit
                  // at spinner positions 1 and 2.
                  options.add(mView.resources.getString(R.string.spinner_select))
                  options.addAll(list)
                  val adapter = CustomAdapter(mView.context,
                        R.layout.spinner_item, R.id.title, options)
                  answerSpinner.adapter = adapter
                  answerSpinner.tag = checkListItem
                  // An answerText that is not among the options leaves the spinner at its current
                  // selection.
                  val position = options.indexOf(checkListItem.answerText)
                  if (position != -1) answerSpinner.setSelection(position)
                  answerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                     override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                        keyboardHolder?.hideKeyboard()
                        val cli = adapterView.tag as CheckListItem
                        // Picking the placeholder clears the answer. The item stays answered only
                        // if the comment field holds text.
                        if(position == 0) {
                           cli.answerText = ""
                           cli.isInteracted = answerField.text.isNotEmpty()
                        }
                        else {
                           cli.answerText = options[position]
                           cli.isInteracted = true
                        }
                        changeAnswerState(this@ItemViewHolder, checkListItem.isInteracted)
                        checkListItem.isError = !checkListItem.isInteracted
                     }

                     override fun onNothingSelected(adapterView: AdapterView<*>) {
                        keyboardHolder?.hideKeyboard()
                     }
                  }
               }
               // Recomputed from stored data after the setText run of the watcher, overriding it.
               // A type 3 item counts as answered with either a stored option or a comment.
               checkListItem.isInteracted = checkListItem.answerText.isNotEmpty() || checkListItem.comment.isNotEmpty()
            }
            2 -> {
               answerSwitch.tag = checkListItem
               answerSwitch.visibility = View.VISIBLE
               // The old listener is removed before isChecked is set, so restoring the stored
               // value does not fire it against the previous item.
               answerSwitch.setOnCheckedChangeListener(null)
               answerSwitch.isChecked = checkListItem.answerBoolean
               answerSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                  keyboardHolder?.hideKeyboard()
                  val cli = compoundButton.tag as CheckListItem
                  cli.answerBoolean = isChecked
                  cli.isInteracted = isChecked || answerField.text.isNotEmpty()
                  changeAnswerState(this@ItemViewHolder, checkListItem.isInteracted)
                  // Any switch change clears isError, even when turning it off leaves the item
                  // unanswered.
                  checkListItem.isError = false
               }
               // A type 2 item counts as answered when switched on or when it has a comment, again
               // overriding the watcher's result.
               checkListItem.isInteracted = checkListItem.answerBoolean || checkListItem.comment.isNotEmpty()
            }
         }
         // Applied after the type-specific recomputation, so the tick matches the final
         // isInteracted.
         changeAnswerState(this, checkListItem.isInteracted)
         if(!checkListItem.isInteracted && showError) {
           answerField.error = answerField.context.getString(R.string.message_add_comment)
         } else {
            answerField.error = null
         }

      }
   }

   inner class SectionViewHolder(mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
      val mContentView: TextView = mView.findViewById(R.id.content)

      override fun toString(): String {
         return super.toString() + " '" + mContentView.text + "'"
      }
   }

   inner class PromptViewHolder(mView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
      val mContentView: TextView = mView.findViewById(R.id.promptText)
      val yesButton: Button = mView.findViewById(R.id.yesButton)
      val noButton: Button = mView.findViewById(R.id.noButton)

      override fun toString(): String {
         return super.toString() + " '" + mContentView.text + "'"

      }
   }

   /**
    * Holder type codes returned by getItemViewType. They are not the item viewType values they are
    * mapped from.
    */
   companion object {
      const val VIEW_TYPE_SECTION = 1
      const val VIEW_TYPE_ITEM = 2
      const val VIEW_TYPE_PROMPT = 3
   }
}
