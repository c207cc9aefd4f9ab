/*
 * Home menu that opens each section of the app in place of itself. onCreateView inflates and keeps
 * the layout. onViewCreated calls initView, which installs the toolbar with an empty title, sets a
 * custom font on the heading and registers this fragment as click listener for five text items and
 * the settings icon. onClick picks the target fragment by view id and attaches a bundle with a
 * type constant for three of the sections. showFragment swaps that fragment into the activity's
 * container with a back stack entry, so Back returns here.
 */
package com.it.englishspoken

import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.it.englishspoken.utils.AppConstants

class HomeFragment : Fragment(), View.OnClickListener, AppConstants {

    private var tvBasicEnglishSpeaking: TextView? = null
    private var tvEnglishConversation: TextView? = null
    private var tvIdioms: TextView? = null
    private var tvVerbal: TextView? = null
    private var tvLeaveApplication: TextView? = null
    private var tvTitleName: TextView? = null
    private var ivSettings: ImageView? = null
    private lateinit var rootView: View
    /**
     * Section type chosen in onClick; each click that uses it overwrites it before it is put in
     * the bundle.
     */
    private var type = ""

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * network or any exception yields false.
     */
    fun isNetworkAvailable(): Boolean {
        try {
            val cm = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            // test for connection
            if (networkInfo != null
                    && networkInfo.isConnected) {
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is kept so initView can find child views. It is the same view passed to
        // onViewCreated.
        rootView = inflater!!.inflate(R.layout.home_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun initView(view: View?) {
        // The hosting activity must be ActivityHome, since both this toolbar setup and
        // showFragment cast to it.
        val toolbar: Toolbar = view!!.findViewById(R.id.toolbar_home)
        (activity as ActivityHome).setSupportActionBar(toolbar)
        val actionBar = (activity as ActivityHome).supportActionBar
        // An empty title hides the default action bar label, so the heading text comes only from
        // tvTitleName.
        actionBar!!.title = ""
        actionBar.show()

        tvBasicEnglishSpeaking = rootView.findViewById(R.id.tv_basic)
        tvEnglishConversation = rootView.findViewById(R.id.tv_conversation)
        tvVerbal = rootView.findViewById(R.id.tv_verbal)
        tvIdioms = rootView.findViewById(R.id.tv_idioms)
        tvLeaveApplication = rootView.findViewById(R.id.tv_leave_applicaton)
        tvTitleName = rootView.findViewById(R.id.tv_title_name)
        ivSettings = rootView.findViewById(R.id.iv_settings)
        tvBasicEnglishSpeaking!!.setOnClickListener(this)
        tvEnglishConversation!!.setOnClickListener(this)
        tvIdioms!!.setOnClickListener(this)
        tvVerbal!!.setOnClickListener(this)
        tvLeaveApplication!!.setOnClickListener(this)
        ivSettings!!.setOnClickListener(this)
        // The font file is read from the app's assets each time the view is created;
        // createFromAsset throws if the file is missing.
        val face = Typeface.createFromAsset(resources.assets, "ERASBD_0.TTF")
        tvTitleName!!.setTypeface(face)


    }


    override fun onClick(v: View) {
        // A fresh bundle and TitleFragment are built on each click, even for branches that use
        // neither.
        val bundle = Bundle()
        val titleFragment = TitleFragment()
        when (v.id) {
            R.id.tv_basic -> {
                // Basic, conversation and verbal each open their own fragment class, but each
                // passes its constant under the same AppConstants.TYPE key.
                type = AppConstants.BASIC_ENGLISH
                bundle.putString(AppConstants.TYPE, type)
                val titleBasicEnglishFragment = TitleBasicEnglishFragment()
                titleBasicEnglishFragment.arguments = bundle
                showFragment(titleBasicEnglishFragment, "TitleBasicEnglishFragment")
            }

            R.id.tv_conversation -> {
                type = AppConstants.BASIC_CONVERSATION
                bundle.putString(AppConstants.TYPE, type)
                val titleConversationFragment = TitleConversationFragment()
                titleConversationFragment.arguments = bundle
                showFragment(titleConversationFragment, "TitleConversationFragment")

            }
            // Idioms, leave application and settings are opened without arguments.
            R.id.tv_idioms -> showFragment(IdiomsTabFragmewnt(), "IdiomsTabFragmewnt")

            R.id.tv_verbal -> {
                type = AppConstants.VERBAL
                bundle.putString(AppConstants.TYPE, type)
                titleFragment.arguments = bundle
                showFragment(titleFragment, "TitleFragment")
            }

            // Written with its full package name because it shares the simple name of this class.
            R.id.tv_leave_applicaton -> showFragment(com.it.englishspoken.leaveapplication.HomeFragment(), "HomeFragment")

            R.id.iv_settings -> showFragment(SettingItemFragement(), "SettingItemFragement")

        }

    }


    private fun showFragment(frag: Fragment, tag: String) {
        val fragmentManager = (activity as ActivityHome).supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // replace removes whatever fragment currently fills liner_layout, including this one, so
        // only one section is shown at a time.
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but the transaction may then be lost if the activity is later restored.
        ft.commitAllowingStateLoss()
    }
}
