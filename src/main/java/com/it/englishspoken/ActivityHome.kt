/*
 * Hosts the app's fragments in one container, shows a banner ad view, and decides what the back
 * button does. On creation it prepares the bundled database, creates the session, and shows the
 * HomeSuggestion fragment without a back stack entry. A back press takes one of four paths. It
 * goes to a listener a fragment has registered, or pops the back stack, or ends the process from
 * HomeSuggestion. Otherwise it leads to the HomeSuggestionExit fragment or a close-confirmation
 * dialog. The dialog field is shared between dialogConfirm and the callbacks passed to it, so
 * those callbacks can dismiss it.
 */
package com.it.englishspoken

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.leaveapplication.utils.AppSession
import com.it.englishspoken.leaveapplication.utils.OnBackPressedListener
import com.it.englishspoken.leaveapplication.utils.OnDialogConfirmListenerRate

import java.io.IOException

class ActivityHome : AppCompatActivity() {


    /**
     * Holds the most recent confirmation dialog; the listener callbacks built in onBackPressed
     * dismiss it through this field.
     */
    internal var dialog: Dialog? = null
    /**
     * When set, it takes over back handling entirely and the default navigation below is skipped.
     */
    private var onBackPressedListener: OnBackPressedListener? = null
    private lateinit var mAdView: AdView
    private var appSession: AppSession? = null

    /**
     * True only when an active network exists and reports itself connected; a missing network or
     * any exception during the lookup yields false.
     */
    val isNetworkAvailable: Boolean
        get() {
            try {
                val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        mAdView = findViewById<AdView>(R.id.adView)

        // The database is created and opened before the first fragment is shown; an IOException is
        // only printed, so startup carries on even if this fails.
        try {
            val dbh = DataBaseHelper(this@ActivityHome)
            dbh.createDataBase()
            dbh.openDataBase()

        } catch (e: IOException) {
            e.printStackTrace()
        }


        // Must be assigned before any back press, since onBackPressed reads it with a non-null
        // assertion.
        appSession = AppSession(this)
        replaceFragmentWithoutBackStack(R.id.liner_layout, HomeSuggestion(), "HomeSuggestion")



    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            popFragment()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Pops only when an entry exists, so the toolbar home button does nothing on the root
     * fragment.
     */
    private fun popFragment() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack()
        }
    }

    private fun showFullScreenAdd() {
        val mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_full_screen)
        val adRequest = AdRequest.Builder().build()
        if (!mInterstitialAd.isLoaded) {
            mInterstitialAd.loadAd(adRequest)
            mInterstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }
            })
        }
    }

    fun setOnBackPressedListener(onBackPressedListener: OnBackPressedListener?) {
        this.onBackPressedListener = onBackPressedListener
    }

    override fun onBackPressed() {
        if (onBackPressedListener != null) {
            onBackPressedListener!!.onBackPressed()
        } else {
            val fragmentManager = supportFragmentManager
            // Asserts a fragment is in the container; onCreate always places HomeSuggestion there,
            // so this holds after startup.
            val currentFragment = fragmentManager.findFragmentById(R.id.liner_layout)!!
            val tag = currentFragment.tag
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack()
            } else if (tag == "HomeSuggestion") {
                System.exit(0)
            } else if (tag != "HomeSuggestionExit") {
                if (isNetworkAvailable) {

                    replaceFragmentWithoutBackStack(R.id.liner_layout, HomeSuggestionExit(), "HomeSuggestionExit")

                } else {
                    // Offline, the exit fragment is still shown when the session holds an add
                    // value. With no network and no such value, for example, the
                    // close-confirmation dialog appears instead.
                    if (appSession!!.add!=null) {
                        replaceFragmentWithoutBackStack(R.id.liner_layout, HomeSuggestionExit(), "HomeSuggestionExit")
                    }
                    else {
                        this.dialogConfirm(this@ActivityHome, getString(R.string.confirm), resources.getString(R.string.do_you_want_to_close_the_app), object : OnDialogConfirmListenerRate {
                            override fun onYes() {
                                dialog!!.dismiss()
                                finish()
                                System.exit(0)
                            }

                            override fun onRateUs() {
                                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link)))
                                this@ActivityHome.startActivity(myIntent)
                            }

                            override fun onNo() {
                                dialog!!.dismiss()
                            }
                        })
                    }


                }


            }

        }
    }

    /**
     * Builds a dialog that cannot be cancelled or dismissed by touching outside, so the user must
     * pick one of its three buttons. The message is parsed as HTML and can scroll when long.
     */
    fun dialogConfirm(context: Context, title: String,
                      message: String, listener: OnDialogConfirmListenerRate) {
        dialog = Dialog(context)
        val window = dialog!!.window
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.dialog_box_rate_us)
        window!!.setType(WindowManager.LayoutParams.FIRST_SUB_WINDOW)
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvTitle = window.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        val tvMessage = window.findViewById<TextView>(R.id.tv_message)
        tvMessage.text = Html.fromHtml("" + message)
        tvMessage.movementMethod = ScrollingMovementMethod()
        val tvYes = window.findViewById<TextView>(R.id.tv_yes)
        val tvNo = window.findViewById<TextView>(R.id.tv_no)
        val tvRateUs = window.findViewById<TextView>(R.id.tv_rate_us)
        tvYes.setOnClickListener {
            listener.onYes()
            dialog!!.dismiss()
        }

        tvNo.setOnClickListener {
            listener.onNo()
            dialog!!.dismiss()
        }
        // The rate-us button calls onNo, which closes the dialog in the listener from
        // onBackPressed, and then opens the app link in a viewer.
        tvRateUs.setOnClickListener {
            listener.onNo()
            val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link)))
            this@ActivityHome.startActivity(myIntent)
        }
        dialog!!.show()
    }

    /**
     * Swaps the container's fragment without recording a back stack entry, so back does not return
     * to the replaced fragment. commitAllowingStateLoss lets the commit run after state is saved,
     * at the risk of the change being lost on restore.
     */
    fun replaceFragmentWithoutBackStack(containerViewId: Int, fragment: Fragment, fragmentTag: String) {
        supportFragmentManager.beginTransaction()
                .replace(containerViewId, fragment, fragmentTag)
                .commitAllowingStateLoss()

    }


}
