/*
 * Shows a list of suggested apps loaded as JSON from a URL string resource, and lets the user open
 * or install each one, or go on to HomeFragment. When the view is created, initView checks
 * connectivity. Online, it starts HomeSuggestionTask, which downloads with doRequestAndExecute and
 * fills subjectDtoList through parsData, then calls setRecyclerView to mark installed apps and
 * bind the adapter. Offline, it parses the response cached in AppSession, or replaces itself with
 * HomeFragment when nothing is cached. subjectDtoList is the state shared by the parser, the
 * adapter and the click callback, so initView must create it before any parse runs.
 */
package com.it.englishspoken

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.it.englishspoken.adapter.SuggestionListAdapter
import com.it.englishspoken.leaveapplication.dto.SubjectDto
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession
import com.it.englishspoken.leaveapplication.utils.BaseInterface
import com.it.englishspoken.utils.OnClickListener

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray

class HomeSuggestion : BaseFragment(), BaseInterface, AppConstants {
    private var mRecyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var suggestionListAdapter: SuggestionListAdapter? = null
    /**
     * Created empty in initView and only ever appended to by parsData; its indexes are the adapter
     * positions that onItemClickCallback receives.
     */
    private var subjectDtoList: MutableList<SubjectDto>? = null
    private var appSession: AppSession? = null
    /**
     * Created in initView before either branch runs, so the continue button and onDestroy have a
     * task to cancel even when it was never started.
     */
    private var homeSuggestionTask: HomeSuggestionTask? = null
    private var mAdView: AdView? = null
    private var tvSeeMore: TextView? = null
    private var rlContinue: RelativeLayout? = null
    private var context1: Context? = null

    /**
     * True only when an active network exists and reports itself connected; a missing context or
     * any exception during the lookup yields false instead of a crash.
     */
    override fun isNetworkAvailable(): Boolean {
        try {
            val cm = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // test for connection
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null
                    && networkInfo.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        var view: View? = null
        // On an inflate failure this returns null; the fragment then has no view, and
        // onViewCreated (and so initView) is not called.
        try {
            view = inflater!!.inflate(R.layout.home_suggestion, container, false)
        } catch (e: InflateException) {
            e.printStackTrace()
        }

        return view
    }

    /**
     * initView reads context1 and appSession, so both are set before it runs.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context1 = activity
        appSession = AppSession(context1!!)
        initView(view)
    }

    private fun initView(view: View?) {
        subjectDtoList = ArrayList()
        mRecyclerView = view!!.findViewById<RecyclerView>(R.id.rv_suggestion)
        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        // Nested scrolling is turned off for the list, so it does not take part in nested
        // scrolling with a scrolling parent.
        mRecyclerView!!.isNestedScrollingEnabled = false
        rlContinue = view.findViewById<RelativeLayout>(R.id.rl_data)
        tvSeeMore = view.findViewById<TextView>(R.id.tv_more_app)
        tvSeeMore!!.setOnClickListener {
            val uri = Uri.parse(this@HomeSuggestion.getString(R.string.more_app))
            val moreAppIntent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(moreAppIntent)
        }
        rlContinue!!.setOnClickListener {
            // Cancelling with interrupt stops a running download before the fragment is swapped
            // out.
            if (!homeSuggestionTask!!.isCancelled) {
                homeSuggestionTask!!.cancel(true)
            }
            val fragment = HomeFragment()
            replaceFragmentWithoutBack(fragment, "HomeFragment")

        }

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView!!.layoutManager = linearLayoutManager
        mRecyclerView!!.setBackgroundColor(ContextCompat.getColor(context1!!, R.color.white))
        homeSuggestionTask = HomeSuggestionTask()
        // The offline branch parses synchronously on the main thread, since the cached text is
        // already local; no ad is loaded in that case.
        if (isNetworkAvailable()) {
            homeSuggestionTask!!.execute()
            addView(view)
        } else {
            if (appSession!!.add != null) {
                parsData(appSession!!.add)
                setRecyclerView()
            } else {
                val fragment = HomeFragment()
                replaceFragmentWithoutBack(fragment, "HomeFragment")
            }
        }

    }

    private fun addView(view: View) {
        mAdView = view.findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.visibility = View.VISIBLE
    }

    /**
     * An app counts as installed only if the package manager returns a launch intent for it, so an
     * installed package with no launcher activity counts as not installed.
     */
    protected fun isAppInstalled(packageName: String): Boolean {
        val mIntent = activity!!.packageManager.getLaunchIntentForPackage(packageName)
        return mIntent != null
    }

    /**
     * Replaces the contents of liner_layout with a fade. commitAllowingStateLoss lets the commit
     * go through even after state has been saved.
     */
    private fun showFragment(targetFragment: Fragment, className: String) {
        activity!!.supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.liner_layout, targetFragment, className)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss()
    }



    /**
     * Reads the whole body line by line and joins the lines with no separator. For example,
     * "[\n{...}\n]" becomes "[{...}]", which JSON parsing still accepts. Any Error or Exception is
     * logged and gives null, and the finally block disconnects and closes the stream on every
     * path.
     */
    @Throws(IOException::class)
    fun doRequestAndExecute(serviceUrl: String): String? {
        var urlConnection: HttpURLConnection? = null
        var iStream: InputStream? = null
        try {
            Log.i(javaClass.name, "serviceUrl : $serviceUrl")
            val url = URL(serviceUrl)
            // Creating an http connection to communcate with url
            urlConnection = url.openConnection() as HttpURLConnection

            // Connecting to url
            urlConnection.connect()

            // Reading data from url
            iStream = urlConnection.inputStream
            val br = BufferedReader(InputStreamReader(iStream))
            val sb = StringBuffer()
            var line = br.readLine()
            while (line != null){
                sb.append(line)
                line = br.readLine()
            }
            val data = sb.toString()
            br.close()
            Log.i(javaClass.name, "Response : $data")
            return data
        } catch (e: Error) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                urlConnection?.disconnect()
                iStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Appends one SubjectDto per array element, so parsing twice gives duplicate entries. A
     * missing key or bad element ends the loop there but keeps the entries already added. Null or
     * malformed data adds nothing.
     */
    private fun parsData(data: String?) {
        try {
            val jsonArray = JSONArray(data)
            val jsonArrayLength = jsonArray.length()
            for (i in 0 until jsonArrayLength) {
                val jsonObject = jsonArray.getJSONObject(i)
                // The value is discarded. An element without "id" still throws here and ends
                // parsing at that element.
                jsonObject.getString("id")
                val appId = jsonObject.getString("app_id")
                val appName = jsonObject.getString("name")
                val icon = jsonObject.getString("icon")
                val linkPrefix = resources.getString(R.string.app_link_url_prefix)
                // The link is the prefix from resources with app_id appended. For example, a
                // prefix P and an app_id "x.y" give "Px.y".
                val link = linkPrefix + appId
                val subjectDto = SubjectDto(appName, link, icon, appId)
                Log.i(javaClass.name, "==============" + appId + "------------" + "com.it.englishspoken")
                // Entries whose app_id equals this file's own package string are left out of the
                // list.
                if (appId != "com.it.englishspoken") {
                    subjectDtoList!!.add(subjectDto)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each click re-reads the entry at that position. Installed apps are launched directly, and
     * others open classLink, the link built in parsData, with an ACTION_VIEW intent.
     */
    private val onItemClickCallback = object : OnClickListener.OnClickCallback {
        override fun onClicked(view: View, position: Int, type: String) {
            if (subjectDtoList != null) {
                if (subjectDtoList!![position].isAppInstall) {
                    openAnotherApp(context, subjectDtoList!![position].appId)
                } else {
                   val uri = Uri.parse(subjectDtoList!![position].classLink)
                    val myIntent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(myIntent)
                }
            }
        }
    }

    /**
     * Re-checks the install state of every entry on each call, so the launch-or-view choice
     * matches the device at bind time. It then builds a fresh adapter over the same list and
     * attaches the fall-down layout animation.
     */
    fun setRecyclerView() {
        for (i in 0 until subjectDtoList!!.size) {
            if (isAppInstalled(subjectDtoList!![i].appId)) {
                subjectDtoList!![i].isAppInstall = true
            } else {
                subjectDtoList!![i].isAppInstall = false
            }
        }

        suggestionListAdapter = SuggestionListAdapter(context!!, subjectDtoList!!, onItemClickCallback)
        mRecyclerView!!.adapter = suggestionListAdapter
        val animation = AnimationUtils.loadLayoutAnimation(activity!!, R.anim.layout_animation_fall_down)
        mRecyclerView!!.layoutAnimation = animation
        suggestionListAdapter!!.notifyDataSetChanged()
    }

    /**
     * doInBackground runs off the main thread, so parsData fills the list there. onPreExecute and
     * onPostExecute run on the main thread, where they show and hide the progress bar and bind the
     * list.
     */
    inner class HomeSuggestionTask : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
            progressBar!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg param: String): String {
            // The URL comes from a string resource, read through the fragment's context while it
            // is still attached.
            val url = context!!.resources.getString(R.string.url)
            var responseStr: String? = ""
            try {
                responseStr = doRequestAndExecute(url)
                // Parsing finishes before onPostExecute binds the list, so setRecyclerView sees
                // every entry from this response.
                parsData(responseStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A failed request gives null, which is turned into an empty string, so onPostExecute
            // always gets a non-null value.
            return responseStr ?: ""
        }
        override fun onPostExecute(response: String) {
            progressBar!!.visibility = View.GONE
            // The list is bound even when the download failed, showing whatever parsData managed
            // to add, which may be nothing.
            setRecyclerView()
            // The raw response is cached so the offline branch in initView can rebuild the list
            // from it without a network; a failed request keeps the last one.
            if (response.isNotEmpty()) {
                appSession!!.add = response
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The download's result needs this fragment's activity, so it ends with the fragment.
        homeSuggestionTask?.cancel(true)
    }

    companion object {
        /**
         * Returns false without starting anything when the package has no launch intent. Otherwise
         * it adds the launcher category, starts the app with the given context, and returns true.
         */
        fun openAnotherApp(context: Context?, packageName: String): Boolean {
            val manager = context!!.packageManager
            val launchIntent = manager.getLaunchIntentForPackage(packageName)
            return if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                context.startActivity(launchIntent)
                true
            } else {
                false
            }
        }
    }

}
