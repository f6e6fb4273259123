/*
 * Android UI helpers on View, Resources, Toolbar and Activity: hiding the keyboard, reading colors
 * on any API level, centering a toolbar title, showing a snackbar or OK/cancel dialogs, swapping
 * fragments, and choosing night mode. updateTheme holds the real logic: it reads PREF_KEY_THEME
 * and, in custom mode, tests the current time of day against a stored HH:mm window that may cross
 * midnight. The plain functions at the end forward to the extensions for callers that pass the
 * receiver as the first argument.
 */
package com.evvevio.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.evvevio.R
import com.evvevio.controllers.fragments.BaseFragment
import com.evvevio.listener.DialogButtonClickListener
import com.evvevio.network.ConnectionUtil
import com.evvevio.utils.AppPreference
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

fun View.hideKeyboard(clearFocus: Boolean = true) {
    val inputMethodManager: InputMethodManager =
        this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // A flags value of 0 hides the keyboard without conditions; the call targets the window this
    // view is attached to.
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)

    if (clearFocus) this.clearFocus()
}

/**
 * getColor(id, theme) exists from API 23; older devices use the deprecated one-argument form,
 * which applies no theme.
 */
fun Resources.getColorFromId(id: Int): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    getColor(id, null)
} else {
    @Suppress("DEPRECATION")
    getColor(id)
}

@SuppressLint("RtlHardcoded")
fun Toolbar.alignTitleToCenter() {
    val title = this.title

    val views = ArrayList<View>(1)
    // Collects views whose text contains the title. The first match is taken as the title view,
    // and the cast throws if it is not a TextView.
    findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT)

    if (!views.isNullOrEmpty()) {
        val titleView = views[0] as TextView
        titleView.gravity = Gravity.CENTER
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies toolbar_text_size
        // without scaling it a second time.
        findViewById<Toolbar>(R.id.toolbar).run {
            val titleSize = resources.run {
                getDimension(R.dimen.toolbar_text_size)
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        }
        val layoutParams = titleView.layoutParams as Toolbar.LayoutParams

        // Stretching the title to the toolbar width lets center gravity center it across the whole
        // bar; requestLayout applies the changed params.
        layoutParams.width = Toolbar.LayoutParams.MATCH_PARENT
        requestLayout()
    }
}

fun Activity.showSnackbar(@StringRes mainTextStringId: Int, @StringRes actionStringId: Int, listener: View.OnClickListener) {
    // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed, for example by its
    // action.
    Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE).setAction(getString(actionStringId), listener).show()
}

fun Activity.buildAlertDialog(message: String, positiveListener: DialogButtonClickListener? = null, negativeListener: DialogButtonClickListener? = null): AlertDialog {
    val dialogBuilder = this.let { AlertDialog.Builder(it) }
    dialogBuilder.setMessage(message)
    // Cancelable, so the back button closes the dialog without calling either listener.
    dialogBuilder.setCancelable(true)
    dialogBuilder.setPositiveButton(getString(R.string.ok),
            { dialog, id ->
                dialog.cancel()
                // Listeners tell the buttons apart by the code passed: 1 for positive and 0 for
                // negative. Each listener runs after the dialog is cancelled.
                positiveListener?.onClick(1)
            })
    dialogBuilder.setNegativeButton(getString(R.string.cancel),
            { dialog, id ->
                dialog.cancel()
                negativeListener?.onClick(0)
            })
    val alert = dialogBuilder.create()
    alert.show()

    return alert
}

fun Activity.buildAlertDialogWithPositiveButton(message: String, btnText:String, positiveListener: DialogButtonClickListener? = null): AlertDialog {
    val dialogBuilder = this.let { AlertDialog.Builder(it) }
    dialogBuilder.setMessage(message)
    dialogBuilder.setCancelable(true)
    dialogBuilder.setPositiveButton(btnText,
            { dialog, id ->
                dialog.cancel()
                positiveListener?.onClick(1)
            })
    val alert = dialogBuilder.create()
    alert.show()

    return alert
}

/**
 * The dialog is returned without being shown; the caller shows it.
 */
fun Activity.buildAlertDialogWithPositiveButtonDoNotShow(message: String, btnText:String, positiveListener: DialogButtonClickListener? = null): AlertDialog {
    val dialogBuilder = this.let { AlertDialog.Builder(it) }
    dialogBuilder.setMessage(message)
    dialogBuilder.setCancelable(true)
    dialogBuilder.setPositiveButton(btnText,
        { dialog, id ->
            dialog.cancel()
            positiveListener?.onClick(1)
        })
    val alert = dialogBuilder.create()

    return alert
}

/*
* EASY FRAGMENT REPLACING*/
fun AppCompatActivity.replaceFragment(container : Int, fragment: BaseFragment): BaseFragment {
    val fragmentManager = this@replaceFragment.supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.replace(container, fragment)
    // commit() schedules the replace rather than running it at once, and throws if called after
    // the activity state is saved. The fragment passed in is returned unchanged.
    transaction.commit()
    return fragment
}

/*
* USE TO APPLY ALL THEME INSTANTLY */
fun AppCompatActivity.updateTheme() {
    val themeId = AppPreference.getInt("PREF_KEY_THEME", 1) // default to MODE_NIGHT_NO.
    // Any stored value other than the two AppCompat modes or 3 leaves localNightMode as it is.
    when (themeId) {
        AppCompatDelegate.MODE_NIGHT_NO -> this@updateTheme.delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        AppCompatDelegate.MODE_NIGHT_YES -> this@updateTheme.delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        // custom night-mode time range
        3 -> {
            // All three times are parsed with this HH:mm format onto the same base day, so only
            // the time of day is compared. Both !! reads throw if either preference is missing.
            val fmt = "HH:mm"
            val startingTimeStr = AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM")!!;
            val endingTimeStr = AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_TO")!!;
            val sdf = SimpleDateFormat(fmt)

            val startingTimeDateObj = sdf.parse(startingTimeStr)
            val startingTimeCal = Calendar.getInstance()
            startingTimeCal.time = startingTimeDateObj

            val endingTimeDateObj = sdf.parse(endingTimeStr)
            val endingTimeCal = Calendar.getInstance()
            endingTimeCal.time = endingTimeDateObj
            // Example: for a window from 22:00 to 06:00, the end is not after the start, so it
            // moves to 06:00 the next day.
            if (!endingTimeCal.after(startingTimeCal)) endingTimeCal.add(Calendar.DAY_OF_MONTH, 1)  // Go To Next Day

            // The current time is cut down to HH:mm through the same format, so it lands on the
            // same base day as the two bounds.
            val currentTimeDateObj = sdf.parse(Date().toFormattedString(fmt))
            val currentCal = Calendar.getInstance()
            currentCal.time = currentTimeDateObj
            // Before the start, now is on the next day: past midnight, or past a same-day end.
            if (currentCal.before(startingTimeCal)) currentCal.add(Calendar.DAY_OF_MONTH, 1)

            // Both bounds are inclusive. With 22:00–06:00, a time of 02:00 moves to the next day
            // and falls inside, giving night; 12:00 stays put and is before 22:00, giving day.
            // With 08:00–18:00, 07:00 moves to the next day, past 18:00, and gives day.
            if ((currentCal.time.after(startingTimeCal.time) || currentCal.time == startingTimeCal.time)
                && (currentCal.time.before(endingTimeCal.time) || currentCal.time == endingTimeCal.time)) {
                this@updateTheme.delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
            }else{
                this@updateTheme.delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
            }
        }
    }
}

fun Application.isConnectionAvailable(): Boolean {
    // Returns the result of ConnectionUtil.isNetworkAvailable for this application unchanged.
    return if (ConnectionUtil.isNetworkAvailable(this)) true  else false
}

/*
 * Some screens call these helpers as plain functions with the receiver as the first argument;
 * each forwards to the extension above.
 */
@JvmName("getColorFromIdOf")
fun getColorFromId(resources: Resources, id: Int): Int = resources.getColorFromId(id)

@JvmName("buildAlertDialogOf")
fun buildAlertDialog(activity: Activity?, message: String, positiveListener: DialogButtonClickListener? = null, negativeListener: DialogButtonClickListener? = null): AlertDialog? =
    activity?.buildAlertDialog(message, positiveListener, negativeListener)

/**
 * Unlike the wrapper above, this one needs a non-null activity and always returns a dialog that is
 * already shown.
 */
@JvmName("buildAlertDialogWithPositiveButtonOf")
fun buildAlertDialogWithPositiveButton(activity: Activity, message: String, btnText: String, positiveListener: DialogButtonClickListener? = null): AlertDialog =
    activity.buildAlertDialogWithPositiveButton(message, btnText, positiveListener)

@JvmName("updateThemeOf")
fun updateTheme(activity: AppCompatActivity) = activity.updateTheme()
