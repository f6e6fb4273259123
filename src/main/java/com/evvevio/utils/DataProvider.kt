package com.evvevio.utils

import android.content.Context

import com.evvevio.R
import com.evvevio.model.CheckListResult
import com.evvevio.model.IncidentTypeResult
import com.evvevio.model.LoginResult
import com.evvevio.model.Parameter
import com.evvevio.model.WorkEntry
import com.evvevio.model.WorkHistoryResult
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * This class contains methods to manipulate data within the application
 */
object DataProvider{

    const val TAG = "DataProvider"

    /**
     * Get Asset object in a JSON format as a String
     * @param filename is the asset file;
     * @param context is the app context;
     * @return the JSON file as a String;
     */
    @Throws(IOException::class)
    fun assetJSONFile(filename: String, context: Context): String {
        val file = context.assets.open(filename)
        val buffer = ByteArray(file.available())
        file.read(buffer)
        file.close()
        // Assets are decoded as UTF-8 whatever the platform default charset is.
        return buffer.toString(charset("UTF-8"))
    }

    /**
     * Get the mocked safety check data from the assets
     *
     * @param context is the app context
     */
    @Throws(IOException::class)
    fun getCheckList(context: Context): CheckListResult {
        val json = assetJSONFile("check_list.json", context)
        // Gson fills model fields by JSON key name, so keys missing from the file leave those
        // fields at their defaults.
        return Gson().fromJson(json, CheckListResult::class.java)
    }

    /**
     * Get the mocked login data from the assets
     *
     * @param context is the app context
     */
    @Throws(IOException::class)
    fun login(context: Context): LoginResult {
        val json = assetJSONFile("login.json", context)
        return Gson().fromJson(json, LoginResult::class.java)
    }

    /**
     * Get the list of mocked incident types from the assets
     *
     * @param context is the app context
     */
    fun getIncidentTypes(context: Context): IncidentTypeResult {
        val json = assetJSONFile("incident_type.json", context)
        return Gson().fromJson(json, IncidentTypeResult::class.java)
    }

    /**
     * Get workder diary mocked data
     *
     * @param context is the app context
     */
    @Throws(IOException::class)
    fun getWorkHistory(context: Context): WorkHistoryResult {
        val json = assetJSONFile("workdiary.json", context)
        return Gson().fromJson(json, WorkHistoryResult::class.java)
    }

    /**
     * Build default settings values from the configuration
     * resources, only for keys that have no value yet
     *
     * @param context is the app context
     */
    fun buildDefaultSettings(context: Context){
        val configValues = context.resources.getStringArray(R.array.configuration_values)
        val configKeys = context.resources.getStringArray(R.array.configuration_keys)
        val configTypes = context.resources.getIntArray(R.array.configuration_types)

        // The keys, values and types arrays are read by the same index, so they must stay in the
        // same order, and values and types must be at least as long as keys.
        configKeys.forEachIndexed { index, key ->
            // Type 2 marks a string setting, any other type is an int setting
            if (configTypes[index] == 2) {
                // Save to shared preferences
                if (AppPreference.getString(key).isNullOrEmpty()) {
                    AppPreference.save(key, configValues[index])
                }
            } else {
                // -1 marks an unset int, so a stored value of -1 is overwritten by the default on
                // every call.
                if (AppPreference.getInt(key, -1) ==  -1) {
                    // toInt throws NumberFormatException when a value not typed 2 is not an
                    // integer.
                    AppPreference.save(key, configValues[index].toInt())
                }
            }
        }
    }

    /**
     * Build setting values from the given parameters
     * DO NOTICE: that it only updates parameters whose control
     * key maps to a known configuration key
     *
     * @param context is the app context
     * @param data is the parameter list;
     */
    fun buildSettings(context: Context, data: ArrayList<Parameter>) {
        val controlKeys = context.resources.getStringArray(R.array.control_keys)
        val configKeys = context.resources.getStringArray(R.array.configuration_keys)
        data.forEach{ item ->
            var key = item.controlKey
            // Control keys pair with configuration keys by position. Unknown keys (index -1) and
            // positions past configuration_keys are skipped.
            val index = controlKeys.indexOf(key)
            if (index != -1 && index < configKeys.size) {
                key = configKeys[index]
                Log.i("TAG", "#### {$key- ${item.value}")
                // Integer text is saved as an int and anything else as a string; "30" saves 30,
                // "30.5" saves the text.
                val value = item.value.toIntOrNull()
                if(value == null){
                    AppPreference.save(key, item.value)
                } else{
                    AppPreference.save(key, value)
                }
            }
        }
    }

/**
 * Get the workder history mocked data
 * @return list of work entries from the history
 */
    fun getHistoryList(): ArrayList<WorkEntry> {

        val list = ArrayList<WorkEntry>()
        // disposed alternates from false, giving five entries of each, every other one disposed.
        var first = false;
        repeat(10) {
            list.add(WorkEntry("2018-02-01T12:40:00", 480.0, 60.0, disposed = first))
            first = !first
        }
        return list
    }

    var calculationTime: Long = 0

    /**
     * Save a file from a given set of data (json)
     * @param context is the app context
     * @param fileName is the file name
     * @param jsonString is the file data
     * @return true if saved, false otherwise
     */
    fun saveFile(context: Context, fileName: String, jsonString: String?): Boolean {
        try {
            // MODE_PRIVATE replaces any existing content of the file.
            val outputStream: FileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            // A null jsonString still creates or empties the file and returns true; the stream is
            // closed whether or not the write fails.
            outputStream.use { jsonString?.let { outputStream.write(it.toByteArray()) } }
            return true
        } catch (e: IOException) {
        }
        return false
    }

    /**
     * Read a specific file from the internal storage
     * @param context is the app context
     * @param fileName is the name of the file to be read
     * @return the file content, or null if it could not be read
     */
    fun readFile(context: Context, fileName: String): String? {
        try {
            val inputStream: FileInputStream = context.openFileInput(fileName)
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val stringBuilder = StringBuilder()
            var text: String? = null
            // The lambda stores the next line and yields it, so the loop ends at end of file; line
            // breaks are not kept. The reader and its stream are closed on success and on error.
            bufferedReader.use {
                while ({ text = bufferedReader.readLine(); text }() != null) {
                    stringBuilder.append(text)
                }
            }
            return  stringBuilder.toString()
        } catch (e: IOException) {
        }
        // Any IOException, including a missing file, gives null.
        return null
    }
}
