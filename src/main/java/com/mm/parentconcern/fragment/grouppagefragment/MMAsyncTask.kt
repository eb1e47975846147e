package com.mm.parentconcern.fragment.grouppagefragment

import android.app.Activity
import android.os.AsyncTask

import com.mm.parentconcern.R
import com.mm.parentconcern.model.FetchObjectListener

import org.json.JSONObject

import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends one node request (node_base_url + actionName, JSON body) off the main thread when
 * executed, and hands the JSON reply to the listener on the main thread: onFetchStart before,
 * then onFetchComplete, or onFetchFailure when the request fails.
 */
class MMAsyncTask(
    private val activity: Activity?,
    private val requestParams: JSONObject,
    private val listener: FetchObjectListener?,
    private val actionName: String
) : AsyncTask<Void, Void, JSONObject?>() {
    /**
     * Read once when the task is built. When activity is null this is null and the URL string
     * starts with "null", which sends the request down the onFetchFailure path.
     */
    private val baseUrl: String? = activity?.getString(R.string.node_base_url)
    private var error: String? = null

    override fun onPreExecute() {
        listener?.onFetchStart()
    }

    override fun doInBackground(vararg params: Void?): JSONObject? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(baseUrl + actionName).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(requestParams.toString().toByteArray()) }
            // HttpURLConnection throws here for error statuses (400 and up), so those replies also
            // end in onFetchFailure, not onFetchComplete.
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            JSONObject(body)
        } catch (e: Exception) {
            // Some exceptions have no message, so toString() gives the listener some text instead
            // of null.
            error = e.message ?: e.toString()
            null
        } finally {
            // Runs on success and failure alike. The connection stays null if building the URL or
            // opening it threw.
            connection?.disconnect()
        }
    }

    override fun onPostExecute(result: JSONObject?) {
        // JSONObject(body) never yields null, so a null result always follows the catch block,
        // where error was set. The "" only keeps the argument non-null.
        if (result != null) listener?.onFetchComplete(result) else listener?.onFetchFailure(error ?: "")
    }
}
