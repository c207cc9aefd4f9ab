/*
 * Shows a list of idioms for the range index passed in the fragment arguments under "index".
 * onViewCreated sets up the action bar on the hosting ActivityHome, then initView finds the
 * RecyclerView and starts LoadIdiomsTask. The task shows a loader, fills arrayList from
 * DataBaseHelper on a background thread, then builds an IdiomsAdapter from it on the main thread.
 * arrayList is the state that is written in doInBackground and read in onPostExecute.
 */
package com.it.englishspoken

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.ActionBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.it.englishspoken.adapter.IdiomsAdapter
import com.it.englishspoken.dao.DataBaseHelper
import com.it.englishspoken.dto.Kahani

import java.io.IOException

class IdiomsFragment : BaseFragment() {

    internal var idiomsAdapter: IdiomsAdapter? = null
    /**
     * Starts empty, so if the database read throws, the adapter is built from an empty list rather
     * than failing on arrayList!!.
     */
    private var arrayList: ArrayList<Kahani>? = ArrayList()

    private lateinit var recyclerView: RecyclerView
    private lateinit var mView: View
    private var categoryId: Int = 0
    private var type: String? = null
    private var rangeIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Kept in mView because initToolbar and initView look up their views through it, not
        // through onViewCreated's view argument.
        mView = inflater!!.inflate(R.layout.basic_english_fragment, container, false)
        return mView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rangeIndex must be set before initView(), because the task started there passes it to
        // getAllIdiomsListData.
        rangeIndex = arguments.getInt("index")
        Log.e("data is>>>>>>>", rangeIndex.toString())
        initToolbar()
        initView()
    }

    private fun initView() {
        recyclerView = mView.findViewById(R.id.recycler_view)
        LoadIdiomsTask().execute()
    }

    private fun initToolbar() {
        val toolbar = mView.findViewById<Toolbar>(R.id.toolbar_home)
        (activity as ActivityHome).setSupportActionBar(toolbar)
        val actionBar: ActionBar = (activity as ActivityHome).supportActionBar!!
        actionBar.title = "Idioms"
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.show()
        toolbar.visibility = View.GONE
    }

    /**
     * Called from doInBackground, off the main thread. An IOException is only printed and leaves
     * arrayList as it was, which is empty on a first load.
     */
    private fun getValue() {
        try {
            val dbh = DataBaseHelper(activity)
            // The database is opened before the query is made.
            dbh.openDataBase()
            arrayList = dbh.getAllIdiomsListData(rangeIndex)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    // Loads the idioms in the background while a loader dialog is shown.
    internal inner class LoadIdiomsTask : AsyncTask<String, String, String>() {

        var mProgressDialog: ProgressDialog? = null


        override fun onPreExecute() {
            super.onPreExecute()
            mProgressDialog = ProgressDialog.show(this@IdiomsFragment.context, null, null)
            // ProgressDialog.show already displays the dialog; its content is then replaced with
            // the custom loader layout on a transparent background.
            mProgressDialog!!.setContentView(R.layout.progress_loader_new)
            mProgressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Not cancelable, so the loader stays up until onPostExecute dismisses it.
            mProgressDialog!!.setCancelable(false)
            mProgressDialog!!.show()
        }

        override fun doInBackground(vararg params: String): String {
            getValue()
            // The result is not used; onPostExecute reads arrayList instead.
            return ""
        }

        override fun onPostExecute(value: String) {
            mProgressDialog!!.dismiss()
            // onPostExecute runs on the main thread, so the RecyclerView is only touched here,
            // after loading has finished.
            idiomsAdapter = IdiomsAdapter(activity, arrayList!!)
            recyclerView.adapter = idiomsAdapter
            recyclerView.layoutManager = LinearLayoutManager(activity)
            idiomsAdapter!!.notifyDataSetChanged()

        }
    }

}
