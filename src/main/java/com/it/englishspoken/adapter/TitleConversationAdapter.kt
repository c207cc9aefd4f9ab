/*
 * Shows a list of Kahani records in a RecyclerView, where each record's own viewType picks either
 * a numbered title row (type 1) or a banner ad row (type 2). Title rows display the position plus
 * one, the name and a background drawable chosen by contentId. Tapping a row opens a fragment
 * chosen by the adapter's type string, inside ActivityHome's container. When a network is
 * available, a full-screen interstitial with a progress dialog comes first, and navigation
 * continues once the ad is closed or fails to load. Offline taps navigate at once.
 */
package com.it.englishspoken.adapter

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.it.englishspoken.ActivityHome
import com.it.englishspoken.BasicEnglishFragment
import com.it.englishspoken.PracticeTest
import com.it.englishspoken.R
import com.it.englishspoken.SubTitleFragment
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession

class TitleConversationAdapter
(private val context: Context, private val data: List<Kahani>, private val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Filled during each title-row bind with its own indices, for example 0..4 for five items; the
    // click handler searches it to work out the position it passes on.
    internal lateinit var value: IntArray
    // Raised by one each time a title row's background drawable is set without an exception; it is
    // read and written through getCount and setCount.
    private var count = 0
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    // Indexed directly by Kahani.contentId, so contentId 0 gives category_img1 and contentId 22
    // gives house; an index outside 0..24 throws and is caught during bind.
    private val array = intArrayOf(
        R.drawable.category_img1,
        R.drawable.category_img2,
        R.drawable.category_img3,
        R.drawable.category_img4,
        R.drawable.category_img5,
        R.drawable.category_img6,
        R.drawable.category_img7,
        R.drawable.category_img8,
        R.drawable.category_img9,
        R.drawable.category_img10,
        R.drawable.category_img11,
        R.drawable.category_img12,
        R.drawable.category_img13,
        R.drawable.category_img14,
        R.drawable.category_img15,
        R.drawable.category_img16,
        R.drawable.category_img17,
        R.drawable.category_img18,
        R.drawable.category_img19,
        R.drawable.category_img20,
        R.drawable.category_img21,
        R.drawable.category_img23,
        R.drawable.house,
        R.drawable.category_img24,
        R.drawable.vote

    )


    fun getCount(): Int {
        return count
    }

    fun setCount(count: Int) {
        this.count = count
    }

    // True only when an active network exists and reports itself connected; a missing network or
    // any exception thrown while querying ConnectivityManager yields false.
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

    // Builds a MyHolder for TYPE_ITEM and a ViewHolderAdMob for 2; any other view type returns
    // null.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.context)
        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.title_conversation_list_data, viewGroup, false)
                viewHolder = MyHolder(v)
            }
            2 -> {
                val v = inflater.inflate(R.layout.list_item_admob_large, viewGroup, false)
                viewHolder = ViewHolderAdMob(v)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:Int) {
        val kahani1 = data[holder.adapterPosition]
        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                // Because value[i] is always i here, the search in the click handler finds pos
                // equal to position; for example position 3 gives pos 3.
                value = IntArray(data.size)
                for (i in 0..data.size - 1) {
                    value[i] = i
                }
                val kahani = data[position]
                    val myHolder = holder as MyHolder
                val session = AppSession(context)
                myHolder.imageView.setImageResource(R.drawable.arrow)
                // The displayed number is one-based: position 0 shows "1".
                myHolder.txtNo.setText("" + (value[position] + 1))
                myHolder.txtTitle.setText("" + kahani.name)
                // A bad contentId leaves the previous background in place and skips the count
                // increment, because the exception is caught here.
                try {
                    myHolder.ivBackground.setImageResource(array[kahani.contentId])

                    count++

                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // The listener captures this bind's kahani and position, so a recycled holder gets
                // a fresh listener on every bind.
                myHolder.itemView.setOnClickListener {
                    var pos = 0
                    for (i in value.indices) {
                        if (value[i] == value[position]) {
                            pos = i
                            break
                        }
                    }

                    if (isNetworkAvailable) {
                        showFullScreenAdd(kahani,pos)
                    } else {
                        bundleData(kahani,pos)
                    }
                }
            }

            // Ad rows load a banner only when online; offline they are hidden with GONE so they
            // take no space.
            2 -> {
                val holderView = holder as ViewHolderAdMob
                if (isNetworkAvailable) {
                    bannerAdd(holderView)
                } else {
                    holderView.mAdView.visibility = View.GONE
                }
            }

        }
    }

    // Makes the ad visible again, since a recycled holder may have been hidden by an earlier
    // offline bind, then requests a fresh banner.
    private fun bannerAdd(view: ViewHolderAdMob) {
        view.mAdView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        view.mAdView.loadAd(adRequest)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    // Looks up the row's child views once per holder so binds reuse them.
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNo: TextView = itemView.findViewById(R.id.txt_count)
        var txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var ivColor: ImageView = itemView.findViewById(R.id.iv_color)
        var ivBackground: ImageView = itemView.findViewById(R.id.iv_background)

    }

    // Each ad holder already issues one load at creation, using a request that marks the emulator
    // as a test device; bannerAdd issues another at bind time.
    inner class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView


        init {
            val adRequest = AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build()
            mAdView = view.findViewById(R.id.adView)
            mAdView.loadAd(adRequest)

        }
    }

    // The cast requires the context to be ActivityHome. The transaction replaces whatever is in
    // liner_layout and adds itself to the back stack under the tag, so Back returns to the list.
    // commitAllowingStateLoss lets the commit run even after the activity has saved its state.
    private fun showFragment(frag: Fragment, tag: String) {
        val fragmentManager = (context as ActivityHome).supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }

    // Every branch passes id, title and type in the bundle. The type string decides the fragment:
    // BASIC_ENGLISH opens BasicEnglishFragment, BASIC_CONVERSATION opens SubTitleFragment, VERBAL
    // opens PracticeTest.
    private fun bundleData(kahani: Kahani, position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", kahani.id)
        bundle.putString("title", kahani.title)
        bundle.putString("type", type)


        if (type == AppConstants.BASIC_ENGLISH) {
            val fragment = BasicEnglishFragment()
            fragment.arguments = bundle
            showFragment(fragment, "BasicEnglishFragment")
        } else if (type == AppConstants.BASIC_CONVERSATION) {
            val fragment = SubTitleFragment()
            // For this type and VERBAL the title key is overwritten with name. The other
            // branches keep kahani.title.
            bundle.putString("title", kahani.name)
            fragment.arguments = bundle
            showFragment(fragment, "SubTitleFragment")
        }
        else if (type == AppConstants.VERBAL) {
            val fragment = PracticeTest()
            bundle.putString("title", kahani.name)
            fragment.arguments = bundle
            showFragment(fragment, "PracticeTest")
        }
        else {
            // Any type not matched above, including unknown strings, falls back to
            // SubTitleFragment with kahani.title.
            val fragment = SubTitleFragment()
            fragment.arguments = bundle
            showFragment(fragment, "SubTitleFragment")
        }
    }

    // Plays the platform's slide-in-from-left animation on the given view.
    private fun setAnimation(viewToAnimate: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        viewToAnimate.startAnimation(animation)
    }

    private fun showFullScreenAdd(kahani: Kahani, position: Int) {

        // The dialog gets a transparent window and a custom loader layout, and it stays up until
        // one of the listener callbacks dismisses it.
        val mProgressDialog = ProgressDialog.show(context, null, null)
        mProgressDialog.getWindow()!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT))
        mProgressDialog.setContentView(R.layout.progress_loader)

        // A new InterstitialAd is created on every tap, so isLoaded is false on the check below
        // and a load always starts.
        var mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.interstitial_full_screen)
        val adRequest = AdRequest.Builder().build()
        if (!mInterstitialAd.isLoaded) {
            mInterstitialAd.loadAd(adRequest)
            mInterstitialAd.adListener = object : AdListener() {
                // Shows the ad as soon as it finishes loading; navigation waits for onAdClosed.
                override fun onAdLoaded() {

                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    mProgressDialog.dismiss()
                    bundleData(kahani, position)
                }

                // A failed load still dismisses the dialog and navigates, so the tap is never lost
                // when no ad can be shown.
                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    mProgressDialog.dismiss()
                    bundleData(kahani, position)
                }
            }

        }
    }

    // The view type comes straight from the data item, so both onCreateViewHolder and
    // onBindViewHolder follow whatever viewType each Kahani carries.
    override fun getItemViewType(position: Int): Int {
        return  data[position].viewType
    }

    companion object {

        private val TYPE_HEADER = 0
        /**
         * The row type handled in onCreateViewHolder and onBindViewHolder. Ad rows use the
         * literal 2.
         */
        private var TYPE_ITEM = 1
    }
}
