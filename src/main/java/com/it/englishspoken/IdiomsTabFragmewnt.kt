/*
 * Builds the idioms screen. Once the view exists, the layout's toolbar becomes the host activity's
 * action bar, titled "Idioms" with an up arrow. The pager gets an adapter whose page count and tab
 * titles both come from ranges, and each page is a new IdiomsFragment carrying its position as
 * "index". The tab strip is then tied to the pager, so tapping tab i shows page i.
 */
package com.it.englishspoken

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One tab per letter range of DataBaseHelper.getAllIdiomsListData, each showing an IdiomsFragment
 * with that range's index.
 */
class IdiomsTabFragmewnt : BaseFragment() {

    /**
     * Order matters: entry i becomes tab i and page index i, so "S-V" is index 6.
     */
    private val ranges = arrayOf("A-D", "D-G", "G-J", "J-M", "M-P", "P-S", "S-V", "V-Y", "Y-Z")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.idioms_tab_fragment, container, false)
    }

    /**
     * Needs an ActivityHome host, since the casts below throw ClassCastException otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar_home)
        (activity as ActivityHome).setSupportActionBar(toolbar)
        (activity as ActivityHome).supportActionBar!!.title = "Idioms"
        (activity as ActivityHome).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val pager = view.findViewById<ViewPager>(R.id.pager)
        // childFragmentManager keeps the pages nested in this fragment; a state pager adapter may
        // destroy far-off pages and rebuild them later through getItem.
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                val fragment = IdiomsFragment()
                val bundle = Bundle()
                bundle.putInt("index", position)
                fragment.arguments = bundle
                return fragment
            }

            override fun getCount() = ranges.size

            override fun getPageTitle(position: Int) = ranges[position]
        }
        view.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
    }
}
