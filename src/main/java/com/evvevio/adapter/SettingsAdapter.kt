/*
 * Shows the settings list in a RecyclerView where only the row at position 0 gets the screen-mode
 * layout with day, night and auto choices, and every later row gets an empty layout.
 * onCreateViewHolder picks the holder type from getItemViewType, and onBindViewHolder hands each
 * holder its position and Settings item through the Binder cast. The mode holder reads and writes
 * the PREF_KEY_THEME preference through AppPreference, so the checked radio button and the message
 * follow the stored mode after a bind or a click, and each click is reported to the listener.
 */
package com.evvevio.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvevio.R
import com.evvevio.extensions.toFormattedString
import com.evvevio.listener.RecyclerViewClickListener
import com.evvevio.model.Settings
import com.evvevio.utils.AppPreference
import com.evvevio.utils.Log

import java.text.SimpleDateFormat

class SettingsAdapter (
    private val myDataSet: List<Settings>,
    private val listener: RecyclerViewClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_SETTINGS = 0
        const val VIEW_TYPE_NONE = -1
    }

    /**
     * Both holders created in onCreateViewHolder implement Binder, so the cast holds; the item at
     * the same position is passed along.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Binder).bind(position, myDataSet[position])
    }

    override fun getItemCount() = myDataSet.size

    /**
     * Only position 0 is a settings row: a list of three Settings gives types 0, -1, -1, so rows 1
     * and 2 inflate item_empty.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position){
            0 -> VIEW_TYPE_SETTINGS
            else -> VIEW_TYPE_NONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SETTINGS -> SettingViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_settings_theme, parent, false),
                viewType,
                listener
            )
            else -> EmptyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_empty, parent, false), viewType
            )
        }
    }

    /**
     * Holder for the screen-mode row; the three FrameLayouts are the click targets, and each
     * contains the RadioButton that shows whether its mode is chosen.
     */
    class SettingViewHolder(
        val view: View,
        private val viewType: Int,
        val listener: RecyclerViewClickListener
    )
        : RecyclerView.ViewHolder(view), Binder {

        private val dayLayout:FrameLayout = view.findViewById(R.id.dayLayout)
        private val nightLayout:FrameLayout = view.findViewById(R.id.nightLayout)
        private val autoLayout:FrameLayout = view.findViewById(R.id.autoLayout)
        private val messageText: TextView = view.findViewById(R.id.modeMessage)

        /**
         * Unchecks the radio buttons of all screen modes.
         */
        private fun reset() {
            dayLayout.findViewById<RadioButton>(R.id.dayMode).isChecked = false
            nightLayout.findViewById<RadioButton>(R.id.nightMode).isChecked = false
            autoLayout.findViewById<RadioButton>(R.id.autoMode).isChecked = false
        }

        /**
         * Calls when layout click
         *
         * @param v clicked item
         */
        private fun onLayoutClicked(v: View) {
            // Clearing all three buttons first keeps at most one checked, because saveMode only
            // sets the chosen one.
            reset()
            when (v) {
                dayLayout -> {
                    saveMode(1)
                }
                nightLayout -> {
                    saveMode(2)
                }
                autoLayout -> {
                    saveMode(3)
                }
            }

            // The listener gets the fixed arguments 0 and an empty string after the new mode is
            // stored.
            listener.onItemClicked(0,"")
        }


        // 1 = day, 2 = night, 3 = auto (custom night mode time range)
        private fun saveMode(currentTheme: Int) {
            val resource = dayLayout.context.resources
            // A value outside 1 to 3 checks no button and leaves the message unchanged, but it is
            // still saved below.
            when(currentTheme){
                1 -> {
                    dayLayout.findViewById<RadioButton>(R.id.dayMode).isChecked = true
                    messageText.text = Html.fromHtml(resource.getString(R.string.message_screen_mode_day))
                }
                2 -> {
                     nightLayout.findViewById<RadioButton>(R.id.nightMode).isChecked = true
                    messageText.text = Html.fromHtml(resource.getString(R.string.message_screen_mode_night))
                }
                3 -> {
                    autoLayout.findViewById<RadioButton>(R.id.autoMode).isChecked = true
                    // Both custom night-mode keys must hold times in HH:mm form: a missing value
                    // throws at the !! and unparseable text makes parse throw, both before the
                    // theme is saved. Each time is reformatted with the pattern hh:mm a and placed
                    // into the auto message.
                    val fromTime = SimpleDateFormat("HH:mm").parse(AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM")!!).toFormattedString("hh:mm a")
                    val toTime = SimpleDateFormat("HH:mm").parse(AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_TO")!!).toFormattedString("hh:mm a")
                    messageText.text = Html.fromHtml(String.format(resource.getString(R.string.message_screen_mode_auto),fromTime,toTime))
                }
            }
            // Because bind calls this with the stored value, every bind writes that same value
            // back.
            AppPreference.save("PREF_KEY_THEME", currentTheme)
        }

        /**
         * Shows the saved screen mode and sets the click
         * listeners of the mode layouts.
         */
        override fun bind(position: Int, value: Any?) {
            Log.i("Settings",viewType.toString())

            // Defaults to 1 (day) when no theme has been stored.
            val currentTheme = AppPreference.getInt("PREF_KEY_THEME", 1)

            reset()
            saveMode(currentTheme)

            // The listeners are set on every bind and replace those left from an earlier bind of a
            // recycled holder.
            dayLayout.setOnClickListener {  view->
                onLayoutClicked(view)
            }

            nightLayout.setOnClickListener {  view->
                onLayoutClicked(view)
            }

            autoLayout.setOnClickListener {  view->
                onLayoutClicked(view)
            }
        }
    }

    /**
     * Holder for rows after position 0; it inflates item_empty and shows no data.
     */
    class EmptyViewHolder(
        val view: View,
        viewType: Int
    )
        : RecyclerView.ViewHolder(view), Binder {

        /**
         * The empty row has nothing to bind.
         */
        override fun bind(position: Int, value: Any?) {

        }
    }
}
