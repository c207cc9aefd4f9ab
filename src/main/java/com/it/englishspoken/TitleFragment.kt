/*
 * Shows a list of titles in a RecyclerView, choosing which database query to run from the type
 * string passed in the fragment arguments. onViewCreated reads that type, then initView sets up
 * the toolbar on the host ActivityHome, fills the list through getValue and binds it to a
 * CustomAdapter. getValue opens DataBaseHelper, picks the title query by type, then flags each
 * entry whose id appears in the AppSession favourite ids. The type must be set before initView
 * runs, since both the query and the adapter use it.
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

import com.it.englishspoken.adapter.CustomAdapter
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession

import java.io.IOException

class TitleFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    internal var customAdapter: CustomAdapter? = null
    private var arrayList: ArrayList<Kahani>? = null
    private var rootView: View? = null

    private var type = ""

    /**
     * Returns true only when the connectivity service reports an active network that is connected;
     * any exception while querying it yields false.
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
        // Must run before initView, because getValue and the CustomAdapter constructor both read
        // type.
        type = arguments.getString(AppConstants.TYPE)
        initView(view)
    }

    fun initView(view: View?) {
        // Views are looked up through rootView, the view inflated in onCreateView, rather than the
        // view parameter.
        val toolbar = rootView!!.findViewById<Toolbar>(R.id.toolbar_home)

        (activity as ActivityHome).setSupportActionBar(toolbar)

        val ab = (activity as ActivityHome).supportActionBar

        ab!!.title = "English Verbal Quiz"
        ab.setDisplayHomeAsUpEnabled(true)
        ab.show()

        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.recycler_view)

        // arrayList has to be filled here, before the adapter below is built from it.
        getValue()

        customAdapter = CustomAdapter(activity, arrayList!!, type)
        recyclerView!!.adapter = customAdapter
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        customAdapter!!.notifyDataSetChanged()
    }

    private fun getValue() {
        try {
            val dbh = DataBaseHelper(activity)

            dbh.openDataBase()

            // With no else branch, a type matching none of the three constants leaves arrayList as
            // it was.
            when {
                type == AppConstants.BASIC_ENGLISH -> arrayList = dbh.getAllBasicEnglishTitles()
                type == AppConstants.BASIC_CONVERSATION -> arrayList = dbh.getAllConversationTitles()
                type == AppConstants.VERBAL -> arrayList = dbh.getAllVerbalTitles()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Mark titles whose ids are stored as favourites
        val favList = AppSession(context).favIds
        // Ids are compared as strings, so a title with id 7 is marked only when favIds contains
        // "7".
        if (favList != null) {
            var i = 0
            val size = arrayList!!.size
            while (i <= size - 1) {
                val id = arrayList!![i].id.toString()
                if (favList.contains(id)) {
                    val kahani = arrayList!![i]
                    kahani.isFav = true
                    arrayList!![i] = kahani
                }
                i++
            }
        }
    }
}
