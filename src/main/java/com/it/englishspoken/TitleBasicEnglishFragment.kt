/*
 * Shows titles in a two-column grid under a fixed "English Conversation" toolbar. onViewCreated
 * stores the type argument before calling initView, because initView calls getValue, which uses
 * type to pick which title set DataBaseHelper returns. getValue then flags the rows whose id is
 * among the stored favourite ids. initView passes the list and type to EnglishConversationAdapter
 * and attaches the adapter to the RecyclerView.
 */
package com.it.englishspoken

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.it.englishspoken.adapter.EnglishConversationAdapter
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession

import java.io.IOException

class TitleBasicEnglishFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var arrayList: ArrayList<Kahani>? = null
    private var rootView: View? = null
    internal var customAdapter: EnglishConversationAdapter? = null
    private var type: String = ""

    /**
     * True only when an active network reports itself connected; any exception while querying
     * ConnectivityManager is printed and yields false.
     */
    val isNetworkAvailable: Boolean
        get() {
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater!!.inflate(R.layout.title_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This has to happen before initView, since getValue branches on type. The arguments must
        // hold this key.
        type = arguments.getString(AppConstants.TYPE)
        initView(view)
    }

    fun initView(view: View?) {
        // rootView is the view returned from onCreateView, so it is the same view as the
        // parameter.
        val toolbar = rootView!!.findViewById<Toolbar>(R.id.toolbar_home)

        (activity as ActivityHome).setSupportActionBar(toolbar)
        // The host activity must be an ActivityHome, or these casts throw.
        val ab = (activity as ActivityHome).supportActionBar
        ab!!.setTitle("English Conversation")
        ab.setDisplayHomeAsUpEnabled(true)
        ab.show()

        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Runs before the adapter is built, so the adapter gets the loaded and flagged list.
        getValue()

        customAdapter = EnglishConversationAdapter(activity, arrayList!!, type)
        recyclerView!!.adapter = customAdapter
        // A span count of 2 places the items two per row.
        recyclerView!!.layoutManager = GridLayoutManager(activity, 2)
        customAdapter!!.notifyDataSetChanged()


    }

    /**
     * At most one of the three title queries runs, chosen by comparing type with the AppConstants
     * values. An IOException while opening or reading is printed and loading continues.
     */
    private fun getValue() {


        try {
            val dbh: DataBaseHelper = DataBaseHelper(activity)
            dbh.openDataBase()
            if (type == AppConstants.BASIC_ENGLISH) {
                arrayList = dbh.getAllBasicEnglishTitles()
            } else if (type == AppConstants.BASIC_CONVERSATION) {
                arrayList = dbh.getAllConversationTitles()
            } else if (type == AppConstants.VERBAL) {
                arrayList = dbh.getAllVerbalTitles()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val appSession = AppSession(context)
        val favList = appSession.favIds
        if (favList != null) {
            // Matches each row's id, converted to a string, against the stored favourite ids. The
            // same object is flagged and set back at index i, so positions stay unchanged.
            for (i in 0..arrayList!!.size - 1) {
                val id = arrayList!!.get(i).id.toString()
                if (favList.contains(id)) {
                    val kahani = arrayList!!.get(i)
                    kahani.isFav = true
                    arrayList!!.set(i, kahani)
                }
            }
        }
    }
}
