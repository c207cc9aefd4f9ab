/*
 * Binds a list of Kahani rows into a RecyclerView, where each row's viewType picks either a
 * numbered, color-coded lesson row (1) or a banner ad row (2). Tapping a lesson row shows a
 * full-screen interstitial ad when a network is present, and opens the lesson fragment only after
 * that ad closes or fails to load; offline, it opens the fragment at once. The type string, fixed
 * at construction, decides which fragment opens and what arguments it gets. The context must be an
 * ActivityHome, because fragment transactions go through its support fragment manager.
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
import android.view.animation.Animation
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

class CustomAdapter(private val context: Context, private val data: List<Kahani>, private val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Identity map from list index to itself, rebuilt on every lesson-row bind and read again by
     * the click listeners.
     */
    internal lateinit var value: IntArray

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Reports true only when an active network is connected; a missing network or any exception
     * while querying it gives false.
     */
    fun isNetworkAvailable(): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.getActiveNetworkInfo()
            if (networkInfo != null && networkInfo.isConnected()) {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * View type 1 inflates a lesson row and 2 inflates an ad row; any other value leaves the
     * holder null.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.getContext())
        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.list_data, viewGroup, false)
                viewHolder = MyHolder(v)
            }
            2 -> {
                val v = inflater.inflate(R.layout.list_item_admob, viewGroup, false)
                viewHolder = ViewHolderAdMob(v)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val kahani = data[holder.adapterPosition]
        // The row's own viewType chooses the branch, matching what getItemViewType told
        // onCreateViewHolder, so the holder casts below line up with the inflated layout.
        when (data[position].viewType) {
            TYPE_ITEM -> {
                value = IntArray(data.size)
                for (w in value.indices) {
                    value[w] = w
                }
                val kahani = data[position]
                val myHolder = holder as MyHolder
                val session = AppSession(context)
                myHolder.imageView.setImageResource(R.drawable.arrow)
                // Numbering counts every list position, ad rows included, so position 3 shows "4".
                val no = (value[position] + 1).toString()
                myHolder.txtNo.setText("" + no)

                myHolder.txtTitle.setText("" + kahani.name)
                // Colors cycle through eleven drawables by position, e.g. position 13 gives 13 %
                // 11 = 2, light_green.
                val positionVal = position % 11
                if (positionVal == 0) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.green))
                } else if (positionVal == 1) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.red))
                } else if (positionVal == 2) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.light_green))
                } else if (positionVal == 3) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.light_yellow))
                } else if (positionVal == 4) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.orange))
                } else if (positionVal == 5) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.other_green))
                } else if (positionVal == 6) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.pink))
                } else if (positionVal == 7) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.purpal))
                } else if (positionVal == 8) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.blue))
                } else if (positionVal == 9) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.sky))
                } else if (positionVal == 10) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.yellow))
                }

                // The listener captures this bind's position and kahani, so it must be reset on
                // each bind for recycled views to open the right item.
                myHolder.itemView.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(it: View) {
                        var k = 0
                        // Because value[i] == i, the first match is at i == position, so k equals
                        // the tapped position, e.g. tapping position 5 passes index 5.
                        for (i in 0..value.size - 1) {
                            if (value[i] == value[position]) {
                                k = i
                                break
                            }
                        }
                        if (isNetworkAvailable()) {

                            showFullScreenAdd(kahani, k)
                        } else {
                            bundleData(kahani, k)
                        }
                    }

                })
            }
            2 -> {
                val holderView = holder as ViewHolderAdMob
                // Recycled ad rows are hidden offline and made visible again by bannerAdd when a
                // network is present.
                if (isNetworkAvailable()) {
                    bannerAdd(holderView)
                } else {
                    holderView.mAdView.setVisibility(View.GONE)
                }
            }
        }
    }


    override fun getItemCount(): Int {
        return data.size
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Replaces whatever is in liner_layout and pushes the change on the back stack under the tag,
     * so Back returns to the list; commitAllowingStateLoss lets the commit go through even after
     * the activity has saved its state.
     */
    private fun showFragment(frag: Fragment, tag: String) {
        val fragmentManager = (context as ActivityHome).getSupportFragmentManager()
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNo: TextView
        var txtTitle: TextView
        var imageView: ImageView
        var ivColor: ImageView

        init {
            txtNo = itemView.findViewById(R.id.txt_count)
            txtTitle = itemView.findViewById(R.id.txt_title)
            imageView = itemView.findViewById(R.id.image)
            ivColor = itemView.findViewById(R.id.iv_color)
        }
    }

    /**
     * Every target fragment gets id, title and type; for VERBAL the title key is overwritten with
     * the item's name before PracticeTest is shown, and any unmatched type falls back to
     * SubTitleFragment like BASIC_CONVERSATION.
     */
    private fun bundleData(kahani: Kahani, index: Int) {
        val bundle = Bundle()
        bundle.putInt("id", kahani.id)
        bundle.putString("title", kahani.title)
        bundle.putString("type", type)
        if (type.equals(AppConstants.BASIC_ENGLISH)) {
            val fragment = BasicEnglishFragment()
            fragment.arguments = bundle
            showFragment(fragment, "BasicEnglishFragment")
        } else if (type.equals(AppConstants.BASIC_CONVERSATION)) {
            val sub = SubTitleFragment()
            sub.arguments = bundle
            showFragment(sub, "SubTitleFragment")
        } else if (type.equals(AppConstants.VERBAL)) {
            val sub = PracticeTest()
            bundle.putString("title", kahani.name)
            sub.arguments = bundle
            showFragment(sub, "PracticeTest")
        } else {
            val sub = SubTitleFragment()
            sub.arguments = bundle
            showFragment(sub, "SubTitleFragment")
        }
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
     val animation :Animation = AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left)
         viewToAnimate.startAnimation(animation)

    }

    private fun showFullScreenAdd(kahani: Kahani, index: Int) {
        // A transparent-background progress dialog using the custom loader layout covers the
        // screen until the ad flow ends.
        val mProgressDialog = ProgressDialog.show(context, null, null)
                mProgressDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mProgressDialog.setContentView(R.layout.progress_loader)
        // A new interstitial is created on every tap, so the isLoaded check that follows sees one
        // that has not loaded yet.
        val mInterstitialAd = InterstitialAd(context)
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen))
        val adRequest = AdRequest.Builder()
                .build()

        // Load ads into Interstitial Ads
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest)
            mInterstitialAd.setAdListener(object : AdListener() {
                // Shown as soon as loading finishes; navigation waits for onAdClosed.
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show()
                    }
                }

                // Closing the ad and failing to load it both dismiss the dialog and then navigate,
                // so the user reaches the lesson either way.
                override fun onAdClosed() {
                    super.onAdClosed()
                    mProgressDialog.dismiss()
                    bundleData(kahani, index)
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    mProgressDialog.dismiss()
                    bundleData(kahani, index)
                }
            })
        }
    }


    /**
     * Reads the type stored on each Kahani, so the data list alone decides where ad rows appear.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    companion object {
        private val TYPE_HEADER = 0
        /**
         * Lesson rows use 1; ad rows are matched by the literal 2 in onCreateViewHolder and
         * onBindViewHolder.
         */
        private var TYPE_ITEM = 1
    }

    internal inner class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView

        init {
            // A first banner request, marked for the emulator test device, is made once when the
            // holder is created.
            mAdView = view.findViewById(R.id.adView)
            val adRequest = AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build()
            mAdView.loadAd(adRequest)
        }

    }

    /**
     * Runs on every bind of an ad row, restoring visibility a previous offline bind may have
     * removed and requesting a fresh banner.
     */
    private fun bannerAdd(view: ViewHolderAdMob) {
        view.mAdView.setVisibility(View.VISIBLE)
        val adRequest = AdRequest.Builder()
                .build()
        view.mAdView.loadAd(adRequest)
    }
}
