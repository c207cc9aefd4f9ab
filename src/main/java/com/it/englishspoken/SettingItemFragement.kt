/*
 * Builds the About settings screen, which shows the app version, lets the user pick a story font
 * size, rate the app, open a more-apps link or share a download link. onViewCreated runs initView
 * first, so every view field, mAdView and appSessionFontSize are set before onClick or the ad code
 * reads them. Picking a size in the dialog goes through checkId, which stores a point size and the
 * chosen index in AppSessionFontSize, and then currentSize reads them back to refresh the label.
 * The banner is loaded in initView, loaded again by bannerAdd when a network is connected, and
 * hidden otherwise.
 */
package com.it.englishspoken

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.it.englishspoken.leaveapplication.utils.AppSessionFontSize

class SettingItemFragement : Fragment(), View.OnClickListener {

    private var linerShare: LinearLayout? = null
    private var txtFontSize: TextView? = null
    private var txtCurrentFontSize: TextView? = null
    private var linerFont: LinearLayout? = null
    private var linerSeeMoreApp: LinearLayout? = null
    private var linerRateMe: LinearLayout? = null
    private var txtVersion: TextView? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Stays -1 until initView reads the stored choice; afterwards it is used as both a label index
     * and the dialog's checked item.
     */
    private var currentChoice = -1
    private var currentfontsize: Float = 0f
    private var appSessionFontSize: AppSessionFontSize? = null
    private var mAdView: AdView? = null

    /**
     * Reads versionName for this package from the PackageManager, and gives an empty string if the
     * package lookup throws NameNotFoundException.
     */
    private val appVersionName: String
        get() {
            var pInfo: PackageInfo? = null
            try {
                pInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }
            return pInfo!!.versionName
        }

    /**
     * True only when an active network exists and reports connected; a missing network, or any
     * exception such as a detached activity, gives false.
     */
    fun isNetworkAvailable(): Boolean {
        try {
            val cm = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null) {
                if (networkInfo.isConnected) {
                    return true
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

        return false
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.setting_item, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)

        // This must follow initView, because mAdView is first assigned there and is dereferenced
        // in both branches.
        if (isNetworkAvailable()) {
            bannerAdd()
        } else {
            mAdView!!.visibility = View.GONE
        }
    }

    private fun initView(view: View?) {
        // The cast requires the fragment to be hosted by ActivityHome; any other host throws
        // ClassCastException here.
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar_story)
        (activity as ActivityHome).setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_prev_white)
        toolbar.title = "About"
        mAdView = view.findViewById<AdView>(R.id.s_adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        txtFontSize = view.findViewById<TextView>(R.id.txt_font)
        txtCurrentFontSize = view.findViewById<TextView>(R.id.txt_current_font_size)
        linerFont = view.findViewById<LinearLayout>(R.id.liner_font)
        linerRateMe = view.findViewById<LinearLayout>(R.id.liner_rate)
        linerSeeMoreApp = view.findViewById<LinearLayout>(R.id.liner_see_more_app)
        linerShare = view.findViewById<LinearLayout>(R.id.liner_friend)
        txtVersion = view.findViewById<TextView>(R.id.txt_version)
        txtVersion!!.text = appVersionName
        linerFont!!.setOnClickListener(this)
        linerRateMe!!.setOnClickListener(this)
        linerSeeMoreApp!!.setOnClickListener(this)
        linerShare!!.setOnClickListener(this)

        // The stored choice decides the label shown below, so it must lie in 0..4 for
        // getFontLabel.
        appSessionFontSize = AppSessionFontSize(context!!)
        currentChoice = appSessionFontSize!!.currentChoice
        currentfontsize = appSessionFontSize!!.fontSize
        val fontmessage = getFontLabel(currentChoice)

        txtCurrentFontSize!!.text = "Font will change in story ( $fontmessage )"
    }

    /**
     * Maps a choice index to its display label, so choice 2 gives " Normal ". An index outside
     * 0..4 throws ArrayIndexOutOfBoundsException.
     */
    private fun getFontLabel(choice: Int): String {
        val labels = arrayOf(" Smallest ", " Smaller ", " Normal ", " Larger", " Largest ")
        return labels[choice]
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.liner_font -> {
                // The stored choice is reread so that the dialog pre-checks the saved item, not a
                // stale field value.
                currentChoice = appSessionFontSize!!.currentChoice
                val fontLabels = arrayOf<CharSequence>(" Smallest ", " Smaller ", " Normal ", " Larger", " Largest ")
                val builder = AlertDialog.Builder(context!!)
                builder.setTitle("Font Size")
                // Tapping an item saves it at once and closes the dialog; there is no confirm
                // button, and only Cancel closes without saving.
                builder.setSingleChoiceItems(fontLabels, currentChoice) { dialog, item ->
                    checkId(item)
                    // alertDialog is assigned on 132 before show, so it is set by the time a tap
                    // arrives.
                    alertDialog!!.dismiss()
                }
                builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                alertDialog = builder.create()
                alertDialog!!.show()
            }
            R.id.liner_rate -> rateApp()
            R.id.liner_see_more_app -> {

                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.more_app)))
                startActivity(intent)
            }
            R.id.liner_friend -> {

                // The shared text is "Download The App" plus the app_link string, sent as plain
                // text through a chooser titled "Share with".
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.type = "text/plain"
                val shareBody = "Download The App\n" + resources.getString(R.string.app_link)
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                startActivity(Intent.createChooser(shareIntent, "Share with"))

            }
        }
    }

    /**
     * Turns a dialog index into a point size in steps of 2 from 16f, so item 3 stores 22f and
     * choice 3. The field is replaced with a fresh AppSessionFontSize, and currentSize then reads
     * from that instance.
     */
    private fun checkId(item: Int) {
        appSessionFontSize = AppSessionFontSize(context!!)
        when (item) {
            0 -> {
                size(16f)
                appSessionFontSize!!.currentChoice = item
                currentSize()
            }
            1 -> {
                size(18f)
                appSessionFontSize!!.currentChoice = item
                currentSize()
            }
            2 -> {
                size(20f)
                appSessionFontSize!!.currentChoice = item
                currentSize()
            }
            3 -> {
                size(22f)
                appSessionFontSize!!.currentChoice = item
                currentSize()
            }
            4 -> {
                size(24f)
                appSessionFontSize!!.currentChoice = item
                currentSize()
            }
            5 -> {
                size(26f)
                appSessionFontSize!!.currentChoice = item
                currentSize()
            }
            else -> {
            }
        }
    }

    /**
     * Writes the size through its own new AppSessionFontSize instance, not through the field.
     */
    fun size(font: Float) {
        val appSessionFontSize = AppSessionFontSize(context!!)
        appSessionFontSize.setFont(font)
    }

    /**
     * Rereads the size and choice from the session and rewrites the label, so after item 1 the
     * text ends with "( Smaller )".
     */
    fun currentSize() {
        currentfontsize = appSessionFontSize!!.fontSize
        currentChoice = appSessionFontSize!!.currentChoice
        val fontmessage = getFontLabel(currentChoice)
        txtCurrentFontSize!!.text = "Font will change in story ( $fontmessage )"

    }

    /**
     * Makes the banner visible and issues a second ad request after the one from initView.
     */
    private fun bannerAdd() {

        mAdView!!.visibility = View.VISIBLE
        val newAdRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(newAdRequest)
    }


    fun rateApp() {
        // See if the GooglePlay app is installed. If so,
        // open GooglePlay. Otherwise, open GooglePlay website.

        try {
            val intent = rateIntentForUrl("market://details")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Play Store is not available, use browser instead
            val intent = rateIntentForUrl("https://play.google.com/store/apps/details")
            startActivity(intent)
        }

    }

    private fun rateIntentForUrl(url: String): Intent {
        val fullUrl = String.format("%s?id=%s", url, context!!.packageName)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl))
        // NO_HISTORY keeps the store page out of the back stack, and MULTIPLE_TASK together with
        // NEW_DOCUMENT on Lollipop and newer opens it as a separate task. Older versions use
        // CLEAR_WHEN_TASK_RESET instead.
        var flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags = flags or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        } else {
            @Suppress("DEPRECATION")
            flags = flags or Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
        }
        intent.addFlags(flags)
        return intent
    }

    companion object {

        /**
         * Needs only a Context, so it can be called without this fragment. It builds the Play
         * Store link from the package name and starts the send intent directly, without a chooser
         * and without the app_link string used by the liner_friend branch.
         */
        fun shareApp(context: Context) {
            val appPackageName = context.packageName
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_TEXT, "Download The App : https://play.google.com/store/apps/details?id=$appPackageName")
            share.type = "text/plain"
            context.startActivity(share)
        }
    }
}
