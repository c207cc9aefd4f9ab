/*
 * Shows one topic's entries in a vertical list, under a toolbar titled from the fragment
 * arguments. initView reads the arguments and sets up the host's action bar. It then calls
 * getValue, which loads the topic's rows from the database and flags the favourites. When a
 * network is connected, initView inserts rows of view type 2 and only then hands the list to
 * SubCategoryAdapter. getValue must run before the adapter is built, because arrayList is filled
 * there.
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

import com.it.englishspoken.adapter.SubCategoryAdapter
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.leaveapplication.utils.AppSession

import java.io.IOException

class SubTitleFragment : Fragment() {
    private var recyclerView: RecyclerView? = null

    private var arrayList: MutableList<Kahani>? = null
    private var title: String? = ""
    private var topicId = 0
    private var rootView: View? = null

    /**
     * True only when an active network reports itself connected; any exception while asking
     * ConnectivityManager is printed and gives false.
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
        rootView = inflater!!.inflate(R.layout.sub_title_fragment, container, false)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    fun initView(view: View?) {
        // Whoever creates this fragment must put both keys in the arguments Bundle; a missing "id"
        // reads as 0.
        title = arguments.getString("title")
        topicId = arguments.getInt("id")

        // The host activity must be an ActivityHome, or the casts below throw.
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar_home)

        (activity as ActivityHome).setSupportActionBar(toolbar)
        val ab = (activity as ActivityHome).supportActionBar
        ab!!.setTitle(title)
        ab.setDisplayHomeAsUpEnabled(true)
        ab.show()

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        getValue()

        // Gives one extra row per full group of four, plus one at the head. With 9 entries, 9 / 4
        // = 2, so i runs 0..2 and rows go in at 0, 5 and 10, leaving 12 items.
        var arrayListLen = arrayList!!.size / 4

        // Insert an extra item (view type 2) before every four entries when online
        if (isNetworkAvailable) {
            var i = 0
            while (i <= arrayListLen) {
                val adRow = Kahani()
                adRow.viewType = 2
                // The index i * 5 allows for the rows already added. After i insertions the size
                // is n + i and 4 * i <= n, so 5 * i never goes past the end of the list.
                arrayList!!.add(i * 5, adRow)
                i++
            }
        }

        val adapter = SubCategoryAdapter(activity, this@SubTitleFragment, arrayList!!)
        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        adapter.notifyDataSetChanged()

    }

    /**
     * Fills arrayList for topicId, then flags favourites by comparing each row's id, as a string,
     * with the stored ids. Each flagged object is set back at the same index.
     */
    private fun getValue() {


        try {
            val dbh: DataBaseHelper = DataBaseHelper(activity)
            dbh.openDataBase()
            arrayList = dbh.getSubCategoryById(topicId)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        val appSession = AppSession(context)
        val favList = appSession.favIds
        if (favList != null) {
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
