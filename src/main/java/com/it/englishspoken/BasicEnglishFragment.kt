/*
 * Shows one category's rows from the local database in a list. The fragment pairs questions with
 * answers or shows plain conversation lines, depending on the "type" argument. onViewCreated reads
 * id, title and type from the arguments and creates the empty question and answer lists. It then
 * sets up the toolbar and the list. initView fills the lists through getValue before it builds an
 * adapter on them. The shared MediaControlar player is stopped on pause and released on destroy.
 */
package com.it.englishspoken

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.it.englishspoken.adapter.BasicEnglishAdapter
import com.it.englishspoken.adapter.CustomAdapter2
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.utils.MediaControlar

import java.io.IOException

class BasicEnglishFragment : BaseFragment() {

    private var categoryId: Int = 0
    private lateinit var recyclerView: RecyclerView
    private lateinit var title: String
    private lateinit var type: String
    private var arrayList: ArrayList<Kahani>? = null
    private var arrayListQuestion: ArrayList<Kahani>? = null
    private var arrayListAns: ArrayList<Kahani>? = null
    private lateinit var mView: View

    internal var basicEnglishAdapter: BasicEnglishAdapter? = null
    internal var basicConversationAdapter: CustomAdapter2? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        mView = inflater!!.inflate(R.layout.basic_english_fragment, container, false)
        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be set with "id", "title" and "type" before the view is created, because
        // title and type feed the toolbar and the adapter choice.
        categoryId = arguments.getInt("id")
        title = arguments.getString("title")
        type = arguments.getString("type")

        // These lists must exist before getValue runs, since it appends to them through !!.
        arrayListQuestion = ArrayList()
        arrayListAns = ArrayList()

        initToolbar()
        initView()

    }


    private fun initView() {
        recyclerView = mView.findViewById(R.id.recycler_view)
        // getValue must run first, because each adapter takes the lists it fills.
        getValue()
        // If type matches neither constant, no adapter is attached and the list stays empty.
        if (type.equals(AppConstants.BASIC_ENGLISH)) {
            basicEnglishAdapter = BasicEnglishAdapter(activity, arrayListQuestion!!, arrayListAns!!)
            recyclerView.adapter = basicEnglishAdapter
            recyclerView.layoutManager = LinearLayoutManager(activity)
            basicEnglishAdapter!!.notifyDataSetChanged()
        } else if (type.equals(AppConstants.BASIC_CONVERSATION)) {
            // This relies on getValue having assigned arrayList for the conversation type.
            basicConversationAdapter = CustomAdapter2(activity, arrayList!!)
            recyclerView.adapter = basicConversationAdapter
            recyclerView.layoutManager = LinearLayoutManager(activity)
            basicConversationAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initToolbar() {
        // The host activity must be ActivityHome, or the casts below throw.
        val toolbar = mView.findViewById<Toolbar>(R.id.toolbar_home)
        (activity as ActivityHome).setSupportActionBar(toolbar)
        val actionBar = (activity as ActivityHome).supportActionBar
        actionBar!!.title = title
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.show()
    }

    private fun getValue() {
        try {
            val dbh = DataBaseHelper(activity)
            dbh.openDataBase()
            if (type.equals(AppConstants.BASIC_ENGLISH)) {
                arrayList = dbh.getBasicEnglishById(categoryId)
                // Even positions hold questions, odd positions hold answers
                for (i in 0 until arrayList!!.size) {
                    // With 5 rows, indices 0, 2 and 4 become questions and 1 and 3 become answers,
                    // so the question list can be one longer than the answer list.
                    if (i == 0) {
                        arrayListQuestion!!.add(arrayList!![i])
                    } else if (i % 2 == 0) {
                        arrayListQuestion!!.add(arrayList!![i])
                    } else {
                        arrayListAns!!.add(arrayList!![i])
                    }
                }
            } else if (type.equals(AppConstants.BASIC_CONVERSATION)) {
                arrayList = dbh.getBasicConversationById(categoryId)
            }
        } catch (e: IOException) {
            // A failed open is only logged, and the lists keep whatever they held, which is empty
            // for basic English.
            e.printStackTrace()
        }

    }


    override fun onPause() {
        super.onPause()
        // The player is a shared static, so this stops sound from any screen once this fragment is
        // paused.
        if (MediaControlar.mediaPlayer != null && MediaControlar.mediaPlayer!!.isPlaying) {
            MediaControlar.mediaPlayer!!.stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onPause has usually stopped the player already, so it is released whether or not it
        // still plays.
        if (MediaControlar.mediaPlayer != null) {
            if (MediaControlar.mediaPlayer!!.isPlaying)
                MediaControlar.mediaPlayer!!.stop()
            MediaControlar.mediaPlayer!!.release()
        }
    }
}
