/*
 * Fetches JSON replies from remote endpoints through the inherited doGetAndExecute and turns them
 * into Content, Category and Application objects. Each fetch member sends an empty parameter list
 * with AppConstants.API_KEY. It returns null if the call throws or the reply is null or empty.
 * Otherwise it hands the reply to a parser that reads the top-level "data" key. Category and
 * content lists expect "data" to be an array, a single category expects an object, and appData
 * returns the raw string for parseAppData to read.
 */
package com.it.englishspoken.dao

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.it.englishspoken.dto.Application
import com.it.englishspoken.dto.Category
import com.it.englishspoken.dto.Content
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.utils.RemoteRequestResponse
import org.json.JSONException
import org.json.JSONObject

class ServerDAO(internal var context: Context) : RemoteRequestResponse(), AppConstants {
    
    private val TAG = "name"
   
    /**
     * This is a getter, so every read sends a new request and no result is cached.
     */
    val contentJson: List<Content>?
        get() {
            var responce: String? = null
            try {
                val nameValuePairs = ArrayList<HashMap<String, String>>()
                responce = doGetAndExecute(AppConstants.API_CONTENT, nameValuePairs, AppConstants.API_KEY)
                Log.e(TAG, "Responce")
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            if (responce != null && responce != "") {
                Log.e(TAG, "---------------------$responce")

                // parseContent never returns null, so a null here means the request failed or the
                // reply was empty. An empty list means the reply was parsed but gave nothing.
                return parseContent(responce)
            }
            return null
        }
    /**
     * This is also a getter that sends a new request on every read. The reply is not parsed here;
     * pass it to parseAppData to get an Application.
     */
    val appData: String?
        get() {
            var responce: String? = null
            Log.e(TAG, "nulllllllllllllllllllllll")
            try {
                val nameValuePairs = ArrayList<HashMap<String, String>>()
                responce = doGetAndExecute(AppConstants.API_AppData, nameValuePairs, AppConstants.API_KEY)

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            if (responce != null && responce != "") {
                Log.e(TAG, "&&&&&&&&&&&&&&&&&&&&&&&$responce")
                return responce
            }
            return null
        }

    /**
     * This follows the same steps as contentJson. A Gson JsonSyntaxException from parseCategory is
     * not caught here and reaches the caller.
     */
    fun getcategoryJson(): List<Category>? {
        var responce: String? = null
        Log.e(TAG, "nulllllllllllllllllllllll")
        try {
            val nameValuePairs = ArrayList<HashMap<String, String>>()
            responce = doGetAndExecute(AppConstants.API_CATEGORY, nameValuePairs, AppConstants.API_KEY)

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        if (responce != null && responce != "") {
            Log.e(TAG, "&&&&&&&&&&Call&&&&&&&&&&&&&$responce")
            return parseCategory(responce)
        }
        return null
    }

    /**
     * Expects a "data" array, e.g. {"data":[{"id":1,"title":"A"}]} gives one Category with id 1.
     * Null input, a reply without "data" or a JSONException gives an empty list. Only
     * JSONException is caught here.
     */
    fun parseCategory(response: String?): List<Category> {
        var list: List<Category> = ArrayList()
        if (response != null) {
            try {
                val jsonObject = JSONObject(response)
                val gson = Gson()
                list = gson.fromJson(jsonObject.getJSONArray("data").toString(), object : TypeToken<ArrayList<Category>>() {}.type)
                Log.i(TAG, "&&&&&&&&==========list==========&&&&&&&&&&&&&&&" + list.size)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return list
    }

    /**
     * This works like parseCategory: {"data":[{"id":3,"title":"B"}]} gives one Content with id 3.
     * Null input, a reply without "data" or a JSONException gives an empty list, while a Gson
     * JsonSyntaxException is not caught.
     */
    fun parseContent(response: String?): List<Content> {
        var list: List<Content> = ArrayList()
        if (response != null) {
            try {
                val jsonObject = JSONObject(response)
                val gson = Gson()
                // The anonymous TypeToken subclass keeps the generic ArrayList<Content> type,
                // which erasure would otherwise lose.
                list = gson.fromJson(jsonObject.getJSONArray("data").toString(), object : TypeToken<ArrayList<Content>>() {}.type)
                Log.i(TAG, "&&&&&&&&==========list==========&&&&&&&&&&&&&&&" + list.size)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return list
    }

    /**
     * For {"data":{"title":"T","description":"D","version":"1"}} this returns one Application. The
     * list holds at most one item.
     */
    fun parseAppData(response: String?): List<Application> {


        val applicationlist = ArrayList<Application>()
        // The !! runs before the try, so a null response throws NullPointerException to the caller
        // instead of giving an empty list.
        Log.e(TAG, "Response from url: " + response!!)

        try {
            val jsonObject = JSONObject(response)

            // Read title, description and version from the "data" object
            val app = jsonObject.getJSONObject("data")

            // getString throws JSONException if any of the three keys is missing. It is caught
            // below, and the list comes back empty.
            val appName = app.getString("title")
            val description = app.getString("description")
            val version = app.getString("version")

            val application1 = Application()

            application1.title = appName
            application1.description = description
            application1.version = version


            applicationlist.add(application1)
        } catch (e: JSONException) {
            Log.e(TAG, "Json parsing error: " + e.message)
        }

        return applicationlist

    }

    fun getCatagoryResponseById(id: String): Category? {
        var jsnonString: String? = null
        try {
            val nameValuePairs = ArrayList<HashMap<String, String>>()
            // The id is appended as a path segment, so id "5" requests API_CATEGORY + "/5".
            val categoryUrl = AppConstants.API_CATEGORY + "/" + id
            jsnonString = doGetAndExecute(categoryUrl, nameValuePairs, AppConstants.API_KEY)

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        if (jsnonString != null && jsnonString != "") {
            Log.e(TAG, "&&&&&&&&&&&&&&&&&&&&&&&$jsnonString")
            return jsonCatagoryParse(jsnonString)
        }
        return null
    }

    /**
     * Expects "data" to be a single object, not an array. Null input, a reply without "data" or a
     * JSONException gives null.
     */
    fun jsonCatagoryParse(response: String?): Category? {
        var category: Category? = null
        if (response != null) {
            try {
                val jsonObject = JSONObject(response)
                val gson = Gson()
                category = gson.fromJson(jsonObject.getJSONObject("data").toString(), object : TypeToken<Category>() {}.type)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return category
    }
}
