/*
 * Dashboard screen that keeps NetworkSchedulerService running while it is in use: onCreate
 * schedules the service as a job, onResume starts it directly after setSyncObjects, and onDestroy
 * stops it. The updateUI and sendMessage overrides do nothing here.
 */
package com.evvevio.controllers

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.evvevio.R
import com.evvevio.sync.NetworkSchedulerService

class DashBoardActivity : BaseActivity() {
    override fun updateUI() {

    }

    override fun sendMessage(tag: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)
        scheduleJob()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        setSyncObjects()
        startService(Intent(this@DashBoardActivity,NetworkSchedulerService::class.java))
    }

    override fun onDestroy() {
        // Stop "always on" service here.
        stopService(Intent(this@DashBoardActivity,NetworkSchedulerService::class.java))
        super.onDestroy()
    }

    /**
     * Schedule the start of the service as soon as possible.
     */
    private fun scheduleJob() {
        // Job id 0 with a 1000 ms minimum latency and a 2000 ms override deadline lets the job run
        // about one to two seconds after scheduling; scheduling again with id 0 on a later
        // onCreate replaces the pending job.
        val jobInfo = JobInfo.Builder(0, ComponentName(this, NetworkSchedulerService::class.java))
            .setMinimumLatency(1000)
            .setOverrideDeadline((2 * 1000).toLong())
            .build()
        val scheduler = getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        scheduler.schedule(jobInfo)
    }
}
