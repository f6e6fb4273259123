/*
 * Shows a checklist in a RecyclerView as three kinds of row: section headers, yes/no prompts, and
 * question rows with a comment field plus an optional switch or spinner. getItemCount asks the
 * view model for the visible subset of mValues, and getItemViewType and onBindViewHolder index
 * into that subset, so every position is a visible-list position. Question rows write answers
 * straight back into the bound CheckListItem through listeners and show a tick that follows its
 * isInteracted flag. Prompt answers go to mListener along with the full list. The answer field
 * that last gained focus is kept in keyboardHolder so that later taps on any row can hide the
 * keyboard.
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
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.evvevio.OnListFragmentInteractionListener
import com.evvevio.R
import com.evvevio.extensions.getColorFromId
import com.evvevio.extensions.hideKeyboard
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.CheckListItem
import com.evvevio.viewmodel.GeneralFormQuestionViewModel

class GeneralCheckListAdapter(
    context: Context,
    private val mValues: List<CheckListItem>,
    private val mListener: OnListFragmentInteractionListener?,
    private val viewModel: GeneralFormQuestionViewModel?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both colors are resolved once at construction and reapplied on every prompt bind.
     */
    private val promptButtonTextColorSelected: Int =
        context.resources.getColorFromId(R.color.textColorPromptButtonSelected)
    private val promptButtonTextColor: Int =
        context.resources.getColorFromId(R.color.textColorPromptButtonNormal)
    /**
     * Null until getItemCount first runs; after that it holds the rows on screen, and all
     * positions refer to it rather than to mValues.
     */
    private var filteredValues: List<CheckListItem>? = null
    /**
     * Holds the answer field that last gained focus. Every use checks isInitialized first, because
     * no field may have been focused yet.
     */
    private lateinit var keyboardHolder: View
    /**
     * When true, bind shows an error on any question row that is not yet interacted. Changing it
     * affects only rows bound afterwards.
     */
    var showError = false

    /**
     * These adapter codes differ from CheckListItem.viewType codes: an item whose viewType is 2
     * becomes VIEW_TYPE_SECTION (1), so the two sets must not be mixed.
     */
    companion object {
        const val VIEW_TYPE_SECTION = 1
        const val VIEW_TYPE_ITEM = 2
        const val VIEW_TYPE_PROMPT = 3
    }

    /**
     * Any viewType other than 2 or 3, including unknown codes, is shown as an ordinary question
     * row. The result of the super call is discarded.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        var type = VIEW_TYPE_ITEM
        // The item's own view type code maps 2 to a section and 3 to a prompt
        when (filteredValues!![position].viewType) {
            2 -> {
                type = VIEW_TYPE_SECTION
            }
            3 -> {
                type = VIEW_TYPE_PROMPT
            }
        }
        return type
    }

    /**
     * The default branch inflates the checklist layout, matching the default in getItemViewType,
     * so the casts in onBindViewHolder hold.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_SECTION -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_section, parent, false)
                holder = SectionViewHolder(view)
            }
            VIEW_TYPE_PROMPT -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_section_prompt, parent, false)
                holder = PromptViewHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_checklist, parent, false)
                holder = ItemViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = filteredValues!![position]
        // The type is recomputed from the position rather than read from the holder; it relies on
        // the same mapping that created the holder.
        val type = getItemViewType(position)

        when (type) {
            VIEW_TYPE_SECTION -> (holder as SectionViewHolder).mContentView.text = item.content
            VIEW_TYPE_ITEM -> (holder as ItemViewHolder).bind(item)
            else -> {
                holder as PromptViewHolder
                holder.mContentView.text = item.content
                // Each button carries its item as a tag, so the view passed to onPromptAnswered
                // identifies the prompt.
                holder.yesButton.tag = item
                // A reused holder takes this item's answer: an answered prompt selects the button
                // matching its section's state. Both colors are reset, then the selected one is
                // recoloured.
                val answered = item.promptAnswered == 1
                // Example: with promptAnswered 1 and sectionPrompt["7"] true for
                // dependentSectionId 7, yes is selected and no is not; with promptAnswered 0,
                // neither is selected.
                holder.yesButton.isSelected = answered && CheckListTransaction.sectionPrompt[item.dependentSectionId.toString()] == true
                holder.noButton.isSelected = answered && !holder.yesButton.isSelected
                holder.yesButton.setTextColor(promptButtonTextColor)

                holder.noButton.setTextColor(promptButtonTextColor)
                if (holder.yesButton.isSelected) holder.yesButton.setTextColor(promptButtonTextColorSelected)
                if (holder.noButton.isSelected) holder.noButton.setTextColor(promptButtonTextColorSelected)

                // The listener is told first, with the position captured at bind time and the
                // whole mValues. Only the selection flips here; text colors change when the row is
                // next bound.
                holder.yesButton.setOnClickListener { view ->
                    mListener?.onPromptAnswered(true, view, position, mValues)
                    holder.yesButton.isSelected = true
                    holder.noButton.isSelected = false
                    if (this::keyboardHolder.isInitialized) {
                        keyboardHolder.hideKeyboard()
                    }
                }
                holder.noButton.tag = item
                holder.noButton.setOnClickListener { view ->
                    mListener?.onPromptAnswered(false, view, position, mValues)
                    holder.yesButton.isSelected = false
                    holder.noButton.isSelected = true
                    if (this::keyboardHolder.isInitialized) {
                        keyboardHolder.hideKeyboard()
                    }
                }
            }

        }
    }

    override fun getItemCount(): Int {
        // The visible list is recomputed from mValues on every count query, and getItemViewType
        // and onBindViewHolder read filteredValues, so they depend on this having run first. A
        // null viewModel leaves filteredValues null and the next line throws.
        filteredValues = viewModel?.getVisibleItems(mValues)
        return filteredValues!!.size
    }

    inner class SectionViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mContentView: TextView = mView.findViewById(R.id.content)

        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }

    /**
     * One layout serves every question type; bind shows or hides the switch and spinner per item.
     */
    inner class ItemViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        val tick: View = mView.findViewById(R.id.tickImageView)
        private val mContentView: TextView = mView.findViewById(R.id.questionTextView)
        internal val answerField: EditText = mView.findViewById(R.id.commentEditText)
        private val answerSwitch: SwitchCompat = mView.findViewById(R.id.answerSwitch)
        private val answerSpinner: Spinner = mView.findViewById(R.id.answerSpinner)
        /**
         * Kept per holder so the next bind can remove it before adding a new one.
         */
        private var textWatcher: TextWatcher? = null


        /**
         * Views are reset first, then the field is tagged and the watcher swapped before setText.
         * That order matters because setText fires the new watcher, which writes the stored text
         * back into the item and sets isInteracted and isError. The type-specific widgets and the
         * final tick and error come last.
         */
        fun bind(checkListItem: CheckListItem) {
            tick.visibility = View.VISIBLE
            mContentView.text = checkListItem.content

            answerSwitch.visibility = View.GONE
            answerSpinner.visibility = View.GONE
            // The watcher reads the item from this tag, so it always updates whichever item is
            // currently bound.
            answerField.tag = checkListItem

            answerField.visibility = View.VISIBLE

            // Drop the watcher of a previously bound item before this view is reused
            textWatcher?.let { answerField.removeTextChangedListener(it) }
            textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val tagItem = answerField.tag as CheckListItem
                    val value = answerField.text.toString()
                    tagItem.comment = value
                    // Type 1 keeps its answer in the field, and whitespace alone does not count.
                    // Type 2 counts the switch or any non-blank text. Other types count a chosen
                    // answer or any text. Example: "  " leaves a type 1 item un-interacted but
                    // marks a type 3 item interacted.
                    when (tagItem.questionType) {
                        1 -> {
                            tagItem.answerText = value
                            tagItem.isInteracted = !value.trim().isEmpty()
                        }
                        2 -> {
                            checkListItem.isInteracted = checkListItem.answerBoolean || value.trim().isNotEmpty()
                        }
                        else -> {
                            checkListItem.isInteracted = !checkListItem.answerText.isNullOrEmpty() || value.isNotEmpty()
                        }
                    }
                    changeAnswerState(this@ItemViewHolder, tagItem.isInteracted)
                    // After every edit isError is the inverse of isInteracted.
                    tagItem.isError = !tagItem.isInteracted
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    //Do Nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    //Do Nothing
                }
            }
            answerField.addTextChangedListener(textWatcher)
            // Type 1 shows answerText, and the watcher then also copies it into comment; other
            // types show comment.
            if (checkListItem.questionType == 1) {
                answerField.setText(checkListItem.answerText)
            } else {
                answerField.setText(checkListItem.comment)
            }

            // Gaining focus records this field; losing it hides the keyboard through the last
            // recorded view.
            answerField.onFocusChangeListener =
                View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
                    if (hasFocus) keyboardHolder = view else if (this@GeneralCheckListAdapter::keyboardHolder.isInitialized) keyboardHolder.hideKeyboard()
                }
            when (checkListItem.questionType) {
                3 -> {
                    answerSpinner.visibility = View.VISIBLE
                    val optionsArray = checkListItem.options

                    if (optionsArray != null) {
                        // Position 0 is a prompt entry, so option i of item.options sits at
                        // spinner position i + 1. For example, options ["A","B"] become
                        // [prompt,"A","B"], with "B" at 2.
                        val options = mutableListOf<String>()
                        val prompt = mView.resources.getString(R.string.spinner_select)
                        options.add(prompt)
                        options.addAll(optionsArray)

                        val context = mView.context
                        val adapter = CustomAdapter(context, R.layout.spinner_item, R.id.title, options)
                        answerSpinner.adapter = adapter
                        answerSpinner.tag = checkListItem
                        // When answerText is not among the entries, for instance null, no
                        // selection is set and the spinner keeps its default.
                        val index = options.indexOf(checkListItem.answerText)
                        if (index != -1) {
                            answerSpinner.setSelection(index)
                        }
                        answerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                                if (this@GeneralCheckListAdapter::keyboardHolder.isInitialized)
                                    keyboardHolder.hideKeyboard()

                                val tagItem = parent.tag as CheckListItem
                                // Picking the prompt entry clears the answer; the row then counts
                                // as interacted only if the comment field has text.
                                if (position == 0) {
                                    tagItem.answerText = ""
                                    tagItem.isInteracted = answerField.text.isNotEmpty()
                                } else {
                                    val value = options[position]
                                    tagItem.answerText = value
                                    tagItem.isInteracted = true
                                }
                                changeAnswerState(this@ItemViewHolder, checkListItem.isInteracted)
                                checkListItem.isError = !checkListItem.isInteracted
                            }

                            override fun onNothingSelected(parent: AdapterView<*>) {
                                if (this@GeneralCheckListAdapter::keyboardHolder.isInitialized)
                                    keyboardHolder.hideKeyboard()
                            }
                        }
                    }
                    // Recomputed from the stored values so the tick set at the end of bind matches
                    // them. Example: answerText "A" with an empty comment gives true.
                    checkListItem.isInteracted = (!checkListItem.answerText.isNullOrEmpty()
                            || !checkListItem.comment.isNullOrEmpty())
                }
                2 -> {
                    answerSwitch.tag = checkListItem
                    answerSwitch.visibility = View.VISIBLE
                    // Clearing the listener first keeps the restored isChecked from running the
                    // previous item's listener and writing into that item.
                    answerSwitch.setOnCheckedChangeListener(null)
                    answerSwitch.isChecked = checkListItem.answerBoolean
                    answerSwitch.setOnCheckedChangeListener { button: CompoundButton, value: Boolean ->
                        if (this@GeneralCheckListAdapter::keyboardHolder.isInitialized) keyboardHolder.hideKeyboard()
                        val tagItem = button.tag as CheckListItem
                        tagItem.answerBoolean = value
                        // Example: switch off with an empty comment field gives false, and the
                        // tick shows unanswered.
                        tagItem.isInteracted = value || answerField.text.isNotEmpty()
                        changeAnswerState(this@ItemViewHolder, checkListItem.isInteracted)
                        checkListItem.isError = false
                    }
                    // Same rule as the watcher for type 2, but any non-empty comment counts, blank
                    // or not.
                    checkListItem.isInteracted =
                        (checkListItem.answerBoolean || !checkListItem.comment.isNullOrEmpty())
                }
                else ->  {
                    //Do Nothing
                }
            }
            // The tick and error reflect isInteracted after the type-specific recalculation; error
            // text appears only while showError is set.
            changeAnswerState(this, checkListItem.isInteracted)
            if (!checkListItem.isInteracted && showError) answerField.error =
                answerField.context.getString(R.string.message_add_comment) else answerField.error = null
        }

        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }

    /**
     * Only swaps the tick background; bind and each answer listener call it after updating
     * isInteracted.
     */
    internal fun changeAnswerState(holder: ItemViewHolder, isInteracted: Boolean) {
        if (isInteracted) {
            holder.tick.setBackgroundResource(R.drawable.ic_answered)
        } else {
            holder.tick.setBackgroundResource(R.drawable.ic_unanswered)
        }
    }

    inner class PromptViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mContentView: TextView = mView.findViewById(R.id.promptText)
        val yesButton: Button = mView.findViewById(R.id.yesButton)
        val noButton: Button =
            mView.findViewById(R.id.noButton)

        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }

    /**
     * The index is within the visible list: -1 when the item is not visible, and 0 when no visible
     * list has been computed yet.
     */
    fun getItemPosition(invalidQuestion: CheckListItem): Int = filteredValues?.indexOf(invalidQuestion) ?: 0
}
