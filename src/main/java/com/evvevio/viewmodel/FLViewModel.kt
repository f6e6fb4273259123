package com.evvevio.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.evvevio.network.ConnectionUtil

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Abstract subclass of {@link androidx.lifecycle.AndroidViewModel}, defining set of basic functionality for subclasses
 */
abstract class FLViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Optional; when it is null, isConnectionAvailable still returns false but no one is told
     * about the connection error.
     */
    var executionListener: ExecutionListener? = null

    /**
     * Check for a network connection.
     *
     * @return {@code true} if connection is available; {@code false} otherwise.
     */
    fun isConnectionAvailable(reqCode: Int): Boolean {
        // The Application context is used, so this check never keeps an Activity alive.
        val context = getApplication<Application>()
        if (ConnectionUtil.isNetworkAvailable(context)) {
            return true
        } else {
            // Passes the same reqCode on, so the listener can tell which request could not start.
            if (executionListener != null) {
                executionListener!!.onConnectionError(reqCode)
            }
            return false
        }
    }

    /**
     * Interface to listen for the execution response of the API calls.
     */
    interface ExecutionListener {
        /**
         * Method called before the start of execution.
         *
         * @param reqCode id of the request.
         */
        fun onPreExecute(reqCode: Int)

        /**
         * Method called after the successful execution.
         *
         * @param reqCode id of the request.
         */
        fun onPostExecute(reqCode: Int)

        /**
         * Method called on error in the request.
         *
         * @param reqCode id of the request.
         */
        fun onError(reqCode: Int)

        /**
         * Method called for connection error.
         *
         * @param reqCode id of the request.
         */
        fun onConnectionError(reqCode: Int)
    }

    companion object {
        /**
         * The screens' cache writes run one at a time, in the order they are asked for: a cache is
         * cleared before its new rows are stored, and on Dispatchers.IO alone the clear could run
         * last and drop them.
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        val databaseWrites: CoroutineDispatcher = Dispatchers.IO.limitedParallelism(1)
    }
}
