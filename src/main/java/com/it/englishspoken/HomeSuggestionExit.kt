/*
 * Shows an exit screen that suggests other apps in a list, with buttons to rate the app, stay, or
 * quit. When the view is built it checks connectivity: online, a background task downloads a JSON
 * array from the URL in the string resources, parses it into SubjectDto items, then marks which
 * apps are installed and binds the list; offline, it rebuilds the list from the response text
 * cached in AppSession, or moves to HomeFragment when nothing is cached. subjectDtoList is shared
 * state: parsData fills it, setRecyclerView and the item click callback read it, so parsing must
 * come before binding. Tapping an item launches the installed app or opens its link.
 */
package com.it.englishspoken

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.it.englishspoken.adapter.SuggestionListAdapter
import com.it.englishspoken.leaveapplication.dto.SubjectDto
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession
import com.it.englishspoken.utils.OnClickListener

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray

class HomeSuggestionExit : BaseFragment(), AppConstants, View.OnClickListener {

    private var context1: Context? = null
    private var appSession: AppSession? = null

    private var progressBar: ProgressBar? = null

    private var mRecyclerView: RecyclerView? = null
    /**
     * Created empty in initView; parsData only appends to it and never clears it, and the adapter
     * is given this same list, so adapter positions index it directly.
     */
    private var subjectDtoList: MutableList<SubjectDto>? = null
    private var suggestionListAdapter: SuggestionListAdapter? = null
    /**
     * Assigned in initView on both the online and offline paths, because loadfragment and
     * onDestroy cancel it whichever path ran.
     */
    private lateinit var homeSuggestionTask: HomeSuggestionTask
    private var animation: Animation? = null
    internal lateinit var mAdView: AdView
    private var tvSeeMore: TextView? = null
    internal lateinit var tvRateUs: TextView
    internal lateinit var tvNo: TextView
    internal lateinit var tvYes: TextView

    /**
     * Returns true only when there is an active network and it reports connected; any exception,
     * such as a detached fragment, gives false and sends initView down the offline path.
     */
    override fun isNetworkAvailable(): Boolean {
        try {
            val conMgr = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = conMgr.activeNetworkInfo
            if (info != null && info.isConnected) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * An inflation failure is logged and null is returned, so the fragment then has no view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view: View? = null
        try {
            view = inflater.inflate(R.layout.home_suggestion_exit, container, false)
        } catch (ie: InflateException) {
            ie.printStackTrace()
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context1 = activity
        // Requires the fragment to be attached, since the context is read with a non-null
        // assertion.
        appSession = AppSession(context!!)
        animation = AnimationUtils.loadAnimation(context, R.anim.translate)
        initView(view)
        val animSequentially = AnimationUtils.loadAnimation(activity, R.anim.bounce)
        // initView must run first, because it assigns tvRateUs before the bounce animation starts
        // on it.
        tvRateUs.startAnimation(animSequentially)
    }


    private fun initView(view: View) {
        mRecyclerView = view.findViewById<RecyclerView>(R.id.rv_suggestion)
        tvRateUs = view.findViewById<TextView>(R.id.tv_rate_us)
        tvNo = view.findViewById<TextView>(R.id.tv_no)
        tvYes = view.findViewById<TextView>(R.id.tv_yes)

        progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView!!.layoutManager = linearLayoutManager
        mRecyclerView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))

        mAdView = view.findViewById<AdView>(R.id.s_adView)

        subjectDtoList = ArrayList()

        tvSeeMore = view.findViewById<TextView>(R.id.tv_more_app)
        tvSeeMore!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val moreAppIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.see_more_app_link))
                )
                startActivity(moreAppIntent)
            }
        })

        val linearLayoutManager1 = LinearLayoutManager(activity)
        linearLayoutManager1.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView!!.layoutManager = linearLayoutManager1
        mRecyclerView!!.setBackgroundColor(ContextCompat.getColor(context!!, R.color.white))


        homeSuggestionTask = HomeSuggestionTask()

        // Online, the download starts and the banner ad is requested; binding of the list waits
        // for the task's onPostExecute.
        if (isNetworkAvailable()) {
            homeSuggestionTask.execute()
            addView(view)
        } else {
            // Offline: fall back to the last cached suggestion list
            if (appSession!!.add != null) {
                parsData(appSession!!.add)
                setRecyclerView()
                // The banner is hidden offline, where no ad request is made.
                mAdView.visibility = View.GONE
            } else {
                val homeFragment = HomeFragment()
                // With no network and no cached response there is nothing to list, so the screen
                // is replaced by HomeFragment.
                replaceFragmentWithoutBack(homeFragment, "HomeFragment")
            }
        }

        tvRateUs.setOnClickListener(this)
        tvNo.setOnClickListener(this)
        tvYes.setOnClickListener(this)
    }

    private fun addView(view: View) {
        //---------banner ad integration----------------
        mAdView = view.findViewById<AdView>(R.id.s_adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mAdView.visibility = View.VISIBLE
    }

    /**
     * position indexes subjectDtoList, and isAppInstall on each item is set by setRecyclerView
     * just before the adapter is built.
     */
    private val onItemClickCallback = object : OnClickListener.OnClickCallback {
        override fun onClicked(view: View, position: Int, type: String) {
            if (subjectDtoList != null) {
                if (subjectDtoList!![position].isAppInstall) {
                    // The Boolean from openAnotherApp is not checked here; it is false when the
                    // package has no launch intent.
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
     * An app counts as installed only if the package manager gives a launch intent for it, so an
     * installed package without a launcher entry counts as not installed.
     */
    protected fun isAppInstalled(packageName: String): Boolean {
        val mIntent = activity!!.packageManager.getLaunchIntentForPackage(packageName)
        return mIntent != null
    }


    /**
     * Cancels any running download, then swaps in HomeFragment, which is the path for choosing not
     * to exit.
     */
    private fun loadfragment() {
        if (!homeSuggestionTask.isCancelled) {
            homeSuggestionTask.cancel(true)
        }

        val selectionScreen = HomeFragment()
        replaceFragmentWithoutBack(selectionScreen, "HomeFragment")
        fragmentManager!!.beginTransaction().replace(R.id.liner_layout, selectionScreen).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // As in loadfragment: a late response must not bind views once this screen is gone.
        homeSuggestionTask.cancel(true)
    }

    /**
     * tv_rate_us opens the store link and ends the process, tv_no returns to HomeFragment, and
     * tv_yes ends the process at once.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_rate_us -> {
                val intent1 = Intent(Intent.ACTION_VIEW)
                intent1.data = Uri.parse(resources.getString(R.string.app_link))
                startActivity(intent1)
                // The view intent is sent with startActivity before the process is ended, so the
                // store page still opens.
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(1)
            }

            R.id.tv_no -> loadfragment()

            R.id.tv_yes -> {
                android.os.Process.killProcess(android.os.Process.myPid())
                System.exit(1)
            }
        }
    }

    /**
     * Performs a plain request to serviceUrl and returns the whole body as text; any Exception or
     * Error is logged and leaves the result null.
     */
    @Throws(IOException::class)
    fun doRequestAndExecute(serviceUrl: String): String? {
        var result: String? = null
        var urlConnection: HttpURLConnection? = null
        var iStream: InputStream? = null
        try {
            Log.i(javaClass.name, "serviceUrl : " + serviceUrl)
            val url = URL(serviceUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connect()
            iStream = urlConnection.inputStream
            val br = BufferedReader(InputStreamReader(iStream))
            val sb = StringBuffer()
            // Lines are appended without separators, so the body is joined into one string, which
            // does not matter for JSON.
            var line = br.readLine()
            while (line != null) {
                sb.append(line)
                line = br.readLine()
            }
            val data = sb.toString()

            br.close()
            result = data

        } catch (e1: Error) {
            e1.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                urlConnection!!.disconnect()
                iStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return result
    }

    /**
     * onPreExecute shows the progress bar, doInBackground downloads and parses off the main
     * thread, and onPostExecute hides the bar and binds the list.
     */
    inner class HomeSuggestionTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            progressBar!!.visibility = View.VISIBLE
        }

        /**
         * Returns the body text, or null when the request failed; that value reaches onPostExecute
         * as response.
         */
        override fun doInBackground(vararg params: String): String? {
            val url = context!!.resources.getString(R.string.url)
            var data: String? = ""
            try {
                data = doRequestAndExecute(url)
                // Parsing happens here so subjectDtoList is already filled when onPostExecute
                // calls setRecyclerView.
                parsData(data)

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return data
        }

        override fun onPostExecute(response: String?) {
            progressBar!!.visibility = View.GONE

            // Runs even when the request failed, binding whatever the list holds, which can be
            // empty.
            setRecyclerView()
            // The raw response text is cached, not the parsed list, so the offline path can
            // rebuild the list through parsData; a failed request keeps the last one.
            if (!response.isNullOrEmpty()) {
                appSession!!.add = response
            }
        }
    }

    /**
     * Expects a JSON array of objects with id, app_id, name and icon. Malformed text or a missing
     * key throws inside the try, so parsing stops there and items added before the failure stay in
     * the list.
     */
    private fun parsData(data: String?) {
        try {
            val jsonArray = JSONArray(data)
            val size = jsonArray.length()
            for (i in 0 until size) {
                val jsonObject = jsonArray.getJSONObject(i)

                // The value is discarded, but getString throws when the key is missing, so an
                // entry without id ends the parse.
                jsonObject.getString("id")
                val appId = jsonObject.getString("app_id")
                val appName = jsonObject.getString("name")
                val icon = jsonObject.getString("icon")
                // The link is the resource prefix followed by app_id; with app_id
                // "com.example.app" it is that prefix plus "com.example.app".
                val appLink = resources.getString(R.string.app_link_url_prefix) + appId
                val subjectDto = SubjectDto(appName, appLink, icon, appId)

                // Skip this app itself
                if (appId != "com.it.englishspoken") {
                    subjectDtoList!!.add(subjectDto)
                }
            }
        } catch (ej: Exception) {
            ej.printStackTrace()
        }

    }

    /**
     * Sets isAppInstall on every item from isAppInstalled, then builds a fresh adapter over the
     * same list and attaches it.
     */
    fun setRecyclerView() {

        val size = subjectDtoList!!.size
        for (i in 0 until size) {
            val packageName = subjectDtoList!![i].appId

            if (isAppInstalled(packageName)) {
                subjectDtoList!![i].isAppInstall = true
            } else {
                subjectDtoList!![i].isAppInstall = false
            }
        }


        // This will pass the ArrayList to our Adapter
        suggestionListAdapter = SuggestionListAdapter(requireContext(), subjectDtoList!!,onItemClickCallback)
        mRecyclerView!!.adapter = suggestionListAdapter

        // The fall-down layout animation plays as the newly attached adapter's items are laid out.
        val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down)
        mRecyclerView!!.layoutAnimation = animation
        mRecyclerView!!.isNestedScrollingEnabled = false
        suggestionListAdapter!!.notifyDataSetChanged()
    }

    companion object {
        /**
         * Returns true only when a launch intent exists and the activity was started; a null
         * context throws through the non-null assertion.
         */
        fun openAnotherApp(context: Context?, packageName: String): Boolean {
            val manager = context!!.packageManager
            val launchIntent = manager.getLaunchIntentForPackage(packageName)
            if (launchIntent == null) {
                return false
            }
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(launchIntent)
            return true
        }

    }
}
