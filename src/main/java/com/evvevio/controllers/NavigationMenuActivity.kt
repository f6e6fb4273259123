/*
 * Runs the main screen: a side drawer whose list entries swap pages into a fragment container,
 * with the last entry logging the driver out. A tap in the drawer list records the chosen position
 * and calls loadFragment. loadFragment builds the page, rebuilds the toolbar and drawer toggle
 * through configureToolbar, and remembers the position so a repeat tap does nothing. The selected
 * position is saved when the activity is recreated and restored in onCreate. Logout sends a
 * request on an IO thread; on a positive status clearAll cancels scheduled jobs, empties the
 * database tables, resets preferences except a few kept keys and opens the login screen. A sync
 * service runs between onStart and onStop, and onCreate also schedules a job for it.
 */
package com.evvevio.controllers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvevio.FLApplication
import com.evvevio.R
import com.evvevio.controllers.fragments.BaseFragment
import com.evvevio.controllers.fragments.CheckListFragment
import com.evvevio.controllers.fragments.FitToWorkFragment
import com.evvevio.controllers.fragments.IncidentFragment
import com.evvevio.controllers.fragments.SettingsFragment
import com.evvevio.database.FLDatabase
import com.evvevio.extensions.alignTitleToCenter
import com.evvevio.extensions.getColorFromId
import com.evvevio.extensions.replaceFragment
import com.evvevio.extensions.serverDateString
import com.evvevio.extensions.updateTheme
import com.evvevio.model.CheckListTransaction
import com.evvevio.model.Driver
import com.evvevio.model.Response
import com.evvevio.model.responseStatus
import com.evvevio.network.LogoutRequest
import com.evvevio.sync.NetworkSchedulerService
import com.evvevio.tracker.UserLocation
import com.evvevio.utils.AppPreference
import com.evvevio.utils.Log
import com.google.android.material.navigation.NavigationView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.AsyncSubject

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals

class NavigationMenuActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer positions are indexes into R.array.account_options, since the adapter passes each
     * row's array index straight to loadFragment, so these constants must follow that array's
     * order.
     */
    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores selectedPosition and onCreate reads it
         * back.
         */
        const val LAST_LOADED_FRAGMENT = "LAST_LOADED_FRAGMENT"
        const val NAV_MENU_CHECKLIST = 0
        const val NAV_MENU_DECLARATION = 1
        const val NAV_MENU_INCIDENT = 2
        const val NAV_MENU_SETTINGS = 3
        const val NAV_MENU_LOGOUT = 4

        const val NAV_MENU_DASHBOARD = 2
        const val BACK_PRESS_TIME = 2000L
    }

    private var doubleBackToExitPressedOnce = false
    /**
     * Set in onCreateOptionsMenu; invalidateOptionsMenu in loadFragment makes the system build it
     * again for the new page.
     */
    var menu: Menu? = null
    var selectedFragment: BaseFragment? = null
    /**
     * Row the drawer highlights and the page restored after recreation; a logout tap never writes
     * it.
     */
    var selectedPosition = 0
    /**
     * Position of the page now shown, compared in loadFragment to skip reloads; -1 matches no
     * position, so the first load in each new instance always runs.
     */
    var selectedId = -1
    var toolBarTitle: String = ""
    var autoSwitch: Boolean = false
    /**
     * Kept so configureToolbar can detach the previous toggle before adding a new one.
     */
    private var lastDrawerToggle: ActionBarDrawerToggle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_navigation_menu)
        updateTheme()
        title = ""

        // Bundle.getInt returns 0 for a missing key, but this only runs on recreation, where
        // onSaveInstanceState has written the key; a fresh start keeps the default 0, the
        // checklist page.
        savedInstanceState?.let {
            selectedPosition = it.getInt(LAST_LOADED_FRAGMENT)
        }

        val menuItems = resources.getStringArray(R.array.account_options)
        val iconArray =resources.getStringArray(R.array.menu_icons)
        val iconArraySelected =resources.getStringArray(R.array.menu_icons_selected)
        val recyclerView: RecyclerView = findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Labels, normal icon names and selected icon names are read by the same index, so the
        // three arrays need at least as many entries as the label array.
        recyclerView.adapter = ItemArrayAdapter(recyclerView.context, menuItems,iconArray,iconArraySelected)

        // Example: after a rotation with the settings page open, selectedPosition comes back as 3
        // and, because selectedId is -1 in the new instance, SettingsFragment is loaded again.
        loadFragment(selectedPosition)
        val nameTextView = findViewById<TextView>(R.id.nameTextView)
        nameTextView.text = Driver.userName
        val vehicleTextView = findViewById<TextView>(R.id.vehicleTextView)
        vehicleTextView.text = Driver.vehicleName
        // Runs after the page is loaded and uses the Driver ids as they stand at that moment.
        clearTimerPreference()

        val logoContainer = findViewById<RelativeLayout>(R.id.sliding_menu_logo_container)
        // An empty listener still makes the logo container clickable, so taps on it are taken by
        // the container.
        logoContainer.setOnClickListener { }

        scheduleJob()
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_declaration, menu)
        this.menu = menu
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("DC-124", "ONDESTROY")
        selectedFragment = null
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Loads the page for selectedPosition; loadFragment returns at once when that page is
        // already shown.
        loadFragment(selectedPosition)

        this.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)

        return true
    }


    /**
     * Turns a drawer position into a page: pages 0 to 3 set the toolbar colour and title, build
     * their fragment, show it and record the position, while logout starts the request and builds
     * no page.
     */
    fun loadFragment(clickedPosition: Int) {
        // Stops a second tap on the current page from creating a fresh fragment and throwing away
        // its state.
        if (selectedId == clickedPosition) {
            return
        }
        val newFragment: BaseFragment? = when (clickedPosition) {
            NAV_MENU_CHECKLIST -> {
                toolBarTitle = getString(R.string.title_pre_start_checklist)

                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.colorPrimary)
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).title = toolBarTitle
                CheckListFragment()
            }

            NAV_MENU_DECLARATION -> {
                toolBarTitle = getString(R.string.title_declaration)

                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.colorPrimary)
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).title = toolBarTitle
                FitToWorkFragment()
            }
            NAV_MENU_INCIDENT -> {
                toolBarTitle = getString(R.string.title_incident)

                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.colorPrimary)
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).title = toolBarTitle
                IncidentFragment()
            }
            NAV_MENU_SETTINGS -> {
                toolBarTitle = getString(R.string.title_settings)

                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.color.colorPrimary)
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(resources.getColorFromId(R.color.textColorToolbar))
                this@NavigationMenuActivity.findViewById<Toolbar>(R.id.toolbar).title = toolBarTitle
                SettingsFragment()
            }
            NAV_MENU_LOGOUT -> {
                // true makes clearAll open the login screen once the server confirms the logout.
                requestForLogout(true)
                null
            }
            else -> null

        }

        // Logout (4) and unknown positions build no fragment, so selectedFragment,
        // selectedPosition and selectedId stay as they were.
        if (newFragment != null) {
            selectedFragment = newFragment
            replaceFragment(R.id.fragmentContainer, newFragment)
            invalidateOptionsMenu()
            // Must come after toolBarTitle is set above, because configureToolbar writes that
            // field to the toolbar again.
            configureToolbar()
            selectedPosition = clickedPosition
            selectedId = clickedPosition
        }
    }

    /**
     * Makes the toolbar the action bar and ties a new drawer toggle to it, so the navigation
     * button opens the drawer and shows the drawer's state.
     */
    private fun configureToolbar() {
        setSupportActionBar(this.findViewById<Toolbar>(R.id.toolbar))
        val drawerToggle = ActionBarDrawerToggle(this, this.findViewById<DrawerLayout>(R.id.drawerLayout), this.findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle of the page loaded before is replaced, not kept beside the new one
        lastDrawerToggle?.let { this.findViewById<DrawerLayout>(R.id.drawerLayout).removeDrawerListener(it) }
        lastDrawerToggle = drawerToggle
        this.findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(drawerToggle)
        // syncState matches the indicator to whether the drawer is open right now.
        drawerToggle.syncState()

        drawerToggle.drawerArrowDrawable.color = resources.getColorFromId(R.color.textColorToolbar)
        // Replaces the toggle's arrow icon with the app's own drawable; the tint set just above
        // applies only to the arrow drawable.
        this.findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_nav_open)
        this.findViewById<Toolbar>(R.id.toolbar).title = toolBarTitle
        this.findViewById<Toolbar>(R.id.toolbar).alignTitleToCenter()
    }

    private fun isAllowedToNavigate(showAlert: Boolean = true): Boolean {
        return true
    }

    /**
     * Stops the sync service started in onStart, so it runs only while the activity is visible.
     */
    override fun onStop() {
        stopService(Intent(this, NetworkSchedulerService::class.java))
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // setSyncObjects is called before the service starts.
        setSyncObjects()

        val startServiceIntent = Intent(this, NetworkSchedulerService::class.java)
        startService(startServiceIntent)
    }

    private fun scheduleJob() {
        // Job id 0 with a 1 to 2 second window; it waits for charging and any network connection,
        // and scheduling again under id 0 replaces the pending job.
        val myJob = JobInfo.Builder(0, ComponentName(this, NetworkSchedulerService::class.java))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()

        val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.schedule(myJob)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun updateUI() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
    }

    fun loadLogin() {
        AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
    }

    /**
     * Sends the logout request with the driver ids, last known location and current server time
     * string. The network call runs on an IO thread, and its result passes through an AsyncSubject
     * that hands only the final value on to the main thread once the call completes.
     */
    private fun requestForLogout(loadLogin: Boolean) {
        val apiService = (application as FLApplication).apiService
        val subject = AsyncSubject.create<Any>()
        // The subscriber is attached before the request is started so the subject's result is not
        // missed.
        subject.observeOn(AndroidSchedulers.mainThread())?.subscribe ({
            val response = it as Response
            Log.i("####","Logout Result  $it")
            // Only a positive responseStatus wipes local data; a zero or negative status leaves
            // the session in place and only hides the progress indicator.
            if (response.responseStatus > 0) {
                clearAll(loadLogin)
            }
            (selectedFragment)?.dismissProgress()
        },{
            // On a failed call the user sees a generic error alert and the local data is kept.
            this.alert(this.getString(R.string.error_something_went_wrong)).show()
            (selectedFragment)?.dismissProgress()
        })
        apiService.logout(LogoutRequest(Driver.userId, Driver.loginId, UserLocation.latitude, UserLocation.longitude, serverDateString(Date()))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subject)
    }

    /**
     * Wipes the session in a fixed order: scheduled jobs, then all local tables, then closing this
     * screen and opening login, then in-memory driver state and preferences.
     */
    private fun clearAll(loadLogin: Boolean) {
        finishJob()
        cancelAllJobs()
        // runBlocking holds the calling thread until the deletes spread over the listed DAOs
        // finish, so finish() and the login screen never run before the tables are empty.
        runBlocking {
            val job = GlobalScope.async {
                FLDatabase.getDatabase(application).answerDao().deleteAll()
                FLDatabase.getDatabase(application).formDao().deleteAll()
                FLDatabase.getDatabase(application).checkListDao().deleteAll()
                FLDatabase.getDatabase(application).incidentTypeDao().deleteAll()
                FLDatabase.getDatabase(application).userDao().deleteAll()
                FLDatabase.getDatabase(application).declarationDao().deleteAll()
                FLDatabase.getDatabase(application).declarationTextDao().deleteAll()
                FLDatabase.getDatabase(application).vehicleLocationDao().deleteAll()
                FLDatabase.getDatabase(application).workLogDao().deleteAll()
                FLDatabase.getDatabase(application).incidentDao().deleteAll()
                FLDatabase.getDatabase(application).workDiaryDao().deleteAll()
                FLDatabase.getDatabase(application).workDiaryHistoryLogDao().deleteAll()
                FLDatabase.getDatabase(application).breachDao().deleteAll()
            }
            job.await()
            finish()
            if (loadLogin)
                loadLogin()


        }

        // -1 marks that no user and no login are active; the same ids are used in the idle timer
        // key built by clearTimerPreference.
        Driver.userId = -1L
        Driver.loginId = -1L

        // Theme, night mode window and breach threshold survive the preference reset
        val currentTheme = AppPreference.getInt("PREF_KEY_THEME", 1)
        // These reads must come before AppPreference.clear, which would wipe the values; if
        // getString returns null, the !! throws and stops the reset.
        val nightModeFromTime = AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_FROM")!!
        val nightModeToTime = AppPreference.getString("KEY_CUSTOM_NIGHT_MODE_TO")!!
        val breachTime = AppPreference.getInt("PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD",-1)

        AppPreference.clear()
        AppPreference.save("PREF_KEY_THEME",currentTheme)
        AppPreference.save("PREF_KEY_BREACH_LOGIN_TIME_THRESHOLD",breachTime)
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_FROM",nightModeFromTime)
        AppPreference.save("KEY_CUSTOM_NIGHT_MODE_TO",nightModeToTime)

        // Driver.refresh and clearing sectionPrompt run after the preferences are reset.
        Driver.refresh()
        CheckListTransaction.sectionPrompt.clear()
    }


    private fun cancelAllJobs() {
        val tm = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        tm.cancelAll()
    }

    /**
     * Cancels only the first pending job by its id; cancelAllJobs, called right after in clearAll,
     * removes the rest.
     */
    private fun finishJob() {
        val jobScheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val allPendingJobs = jobScheduler.allPendingJobs
        if (allPendingJobs.size > 0) {
            jobScheduler.cancel(allPendingJobs.first().id)
        }

    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Written after the call to super, into the same bundle that onCreate reads from.
        savedInstanceState.putInt(LAST_LOADED_FRAGMENT, selectedPosition)
    }

    /**
     * Whatever the tag, the only effect is to hide the current page's progress indicator.
     */
    override fun sendMessage(tag: Int) {
        (selectedFragment)?.dismissProgress()
    }

    /**
     * Resets the idle-in-work start time for this user and shift to 0. Example: user 42 on shift 7
     * gives key 42_7_PREF_KEY_IDLE_IN_WORK_START_TIME.
     */
    private fun clearTimerPreference() {

        val key = "%s_%s_PREF_KEY_IDLE_IN_WORK_START_TIME".format(Driver.userId.toString(), Driver.shiftId.toString())
        AppPreference.save(key, 0L)
    }

    fun checkAndLoadWorkDiary() {
    }

    /**
     * Feeds the drawer list: one row per label, with the row at selectedPosition given the
     * selected icon and text colour.
     */
    inner class ItemArrayAdapter(
            val context: Context,
            private val itemList: Array<String>,
            val iconArray: Array<String>,
            val iconArraySelected: Array<String>
    ) : RecyclerView.Adapter<ItemArrayAdapter.MenuViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.navigation_menu_item, parent, false)
            return MenuViewHolder(v)
        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(viewHolder: MenuViewHolder, position: Int) {
            viewHolder.item.text = itemList[position]
            // The position is stored in the tag so the click handler reads the row's index when
            // tapped.
            viewHolder.view.tag = position
            viewHolder.view.setOnClickListener { view: View ->
                val clickedPosition = view.tag as Int
                // Positions outside 0 to 4 are refused but still close the drawer.
                val allowed = when (clickedPosition) {
                    NAV_MENU_CHECKLIST, NAV_MENU_DECLARATION -> true
                    NAV_MENU_INCIDENT, NAV_MENU_SETTINGS -> isAllowedToNavigate()
                    NAV_MENU_LOGOUT -> true
                    else -> false
                }
                if (allowed) {
                    // Logout is not a selectable page, so the highlight stays where it was
                    if (clickedPosition != NAV_MENU_LOGOUT) {
                        selectedPosition = clickedPosition
                    }
                    // Rebinds every row so the highlight moves to the new selectedPosition before
                    // the page is swapped.
                    notifyDataSetChanged()
                    loadFragment(clickedPosition)
                }
                findViewById<DrawerLayout>(R.id.drawerLayout)!!.closeDrawer(Gravity.LEFT)
            }
            // Icons are looked up by name as drawables in this package; each bind first sets the
            // normal look, then switches to the selected look for the selected row.
            viewHolder.icon.setImageResource(resources.getIdentifier(iconArray[position], "drawable", packageName))
            viewHolder.item.setTextColor(resources.getColorFromId(R.color.textColorSideMenu))
            if (position == selectedPosition) {
                viewHolder.icon.setImageResource(resources.getIdentifier(iconArraySelected[position], "drawable", packageName))
                viewHolder.item.setTextColor(resources.getColorFromId(R.color.textColorSideMenuSelected))
            }
        }

        inner class MenuViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            var container: View = view.findViewById<LinearLayout>(R.id.itemView)
            var item: TextView = view.findViewById(R.id.menuText)
            var icon: ImageView = view.findViewById(R.id.icon)
        }
    }
}
