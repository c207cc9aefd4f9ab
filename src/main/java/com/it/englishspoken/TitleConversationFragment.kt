/*
 * Shows titles in a vertical list under an "Audio Lessons" toolbar, with the type argument
 * choosing the title set. onViewCreated stores type before initView runs. initView's call to
 * getValue loads the titles from DataBaseHelper, inserts rows of view type 2 when a network is
 * connected, and then flags favourites. Because flagging comes after the insertion, the favourite
 * loop also visits the inserted rows. initView hands the finished list and type to
 * TitleConversationAdapter.
 */
package com.it.englishspoken

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.it.englishspoken.adapter.TitleConversationAdapter
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession

import java.io.IOException

class TitleConversationFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var arrayList: ArrayList<Kahani>? = null
    private var rootView: View? = null
    internal var customAdapter: TitleConversationAdapter? = null
    private var type: String = ""

    /**
     * Returns true only when an active network reports itself connected; any exception while
     * querying ConnectivityManager is printed and yields false.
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

        // Must be set before initView, because getValue picks the query from type; the arguments
        // must contain this key.
        type = arguments.getString(AppConstants.TYPE)
        initView(view)
    }

    fun initView(view: View?) {
        val toolbar = rootView!!.findViewById<Toolbar>(R.id.toolbar_home)

        (activity as ActivityHome).setSupportActionBar(toolbar)
        // The host activity must be an ActivityHome, or these casts throw.
        val ab = (activity as ActivityHome).supportActionBar
        ab!!.setTitle("Audio Lessons")
        ab.setDisplayHomeAsUpEnabled(true)
        ab.show()

        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recycler_view)
        getValue()

        customAdapter = TitleConversationAdapter(activity, arrayList!!, type)
        recyclerView!!.adapter = customAdapter
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        customAdapter!!.notifyDataSetChanged()


    }

    /**
     * Picks one title query by comparing type with the AppConstants values; an IOException is
     * printed and execution goes on. It then inserts the extra rows and flags favourites, in that
     * order.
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

        // With 4 titles, 4 / 4 = 1, so i runs 0..1. A row goes in at 0, making 5 items, then at 5,
        // making 6; the extra rows end up at positions 0 and 5.
        var arrayListLen = arrayList!!.size / 4

        // Insert an extra item (view type 2) before every four entries when online
        if (isNetworkAvailable) {
            var i = 0
            while (i <= arrayListLen) {
                val adRow = Kahani()
                adRow.viewType = 2
                // After i insertions the size is n + i, and 4 * i <= n, so the index i * 5 is
                // never beyond the current size.
                arrayList!!.add(i * 5, adRow)
                i++
            }
        }

        if (favList != null) {
            // Walks every index, including the inserted rows, and compares each row's id as a
            // string with the stored ids. Matching objects are flagged and set back at the same
            // position.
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
