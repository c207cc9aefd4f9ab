/*
 * Adapts a list of Kahani entries for a RecyclerView, showing each entry either as a numbered
 * title row or as a banner-ad row according to its viewType. getItemViewType hands that viewType
 * to onCreateViewHolder, which inflates the matching layout, and onBindViewHolder fills the holder
 * using the same viewType. Title rows show a 1-based number, the title, a star or arrow for the
 * favourite flag and one of 11 colour markers. Tapping a title row replaces the host screen's
 * container with a BasicEnglishFragment. The adapter's context must be an ActivityHome, because
 * showFragment casts it to reach the support fragment manager.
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
import com.it.englishspoken.R
import com.it.englishspoken.StoryFragment
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.leaveapplication.utils.AppSession

class SubCategoryAdapter(
    private val context: Context,
    private val frag: Fragment,
    private val data: List<Kahani>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Rebuilt on every bind of a title row as an identity array of data.size entries, so
     * value[position] equals position and the shown number is position + 1; for example, position
     * 4 shows "5".
     */
    internal lateinit var value: IntArray


    /**
     * Checks whether an active network connection is available
     */
    fun isNetworkAvailable(): Boolean {
        // Using ConnectivityManager to check for Network Connection
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo

            // Returns true only when there is an active network and it reports itself connected; a
            // null network means offline.
            if (networkInfo != null && networkInfo.isConnected)
                return true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while looking up the connectivity service is treated as no network.
            return false
        }

        return false
    }


    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNo: TextView = itemView.findViewById(R.id.txt_count)
        var txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        var imageView: ImageView = itemView.findViewById(R.id.image)
        var ivColor: ImageView = itemView.findViewById(R.id.iv_color)
    }

    /**
     * View type 1 (TYPE_ITEM) inflates a title row and type 2 an ad row; any other type falls
     * through to the null viewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val viewHolder: RecyclerView.ViewHolder? = null

        val inflater = LayoutInflater.from(viewGroup.context)


        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.subtitle_list_data, viewGroup, false)
                return MyHolder(v)
            }
            2 -> {
                val v = inflater.inflate(R.layout.list_item_admob, viewGroup, false)
                return ViewHolderAdMob(v)
            }
            else -> return viewHolder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = data[holder.adapterPosition]
        // The branch is chosen from the entry's viewType, the same value getItemViewType returned,
        // so the casts to MyHolder and ViewHolderAdMob below match the holder created for that
        // type.
        when (data[position].viewType) {
            TYPE_ITEM -> {
                value = IntArray(data.size)
                for (i in 0..data.size - 1) {
                    value[i] = i


                }
                val kahani = data[position]
                val holder1 = holder as MyHolder
                val appSession = AppSession(context)
                holder1.txtNo.text = "" + (value[position] + 1)

                holder1.txtTitle.text = "" + kahani.title


                if (kahani.isFav) {
                    holder1.imageView.setImageResource(R.drawable.star)
                } else {
                    holder1.imageView.setImageResource(R.drawable.arrow)
                }
                // Cycle through 11 colour markers by row position
                val postions = position % 11
                // For example, position 13 gives 13 % 11 = 2 and so light_green, and position 22
                // wraps back to green.
                if (postions == 0) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.green))
                } else if (postions == 1) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.red))
                } else if (postions == 2) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.light_green))
                } else if (postions == 3) {
                    holder1.ivColor.setImageDrawable(
                        context.resources.getDrawable(R.drawable.light_yellow)
                    )
                } else if (postions == 4) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.orange))
                } else if (postions == 5) {
                    holder1.ivColor.setImageDrawable(
                        context.resources.getDrawable(R.drawable.other_green)
                    )
                } else if (postions == 6) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.pink))
                } else if (postions == 7) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.purpal))
                } else if (postions == 8) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.blue))
                } else if (postions == 9) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.sky))
                } else if (postions == 10) {
                    holder1.ivColor.setImageDrawable(context.resources.getDrawable(R.drawable.yellow))
                }

                // The listener captures this bind's kahani, so a recycled view opens whichever
                // entry it was last bound to.
                holder1.itemView.setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt("id", kahani.id)
                    bundle.putString("title", kahani.title)
                    bundle.putString("type", AppConstants.BASIC_CONVERSATION)
                    val fragment = BasicEnglishFragment()
                    fragment.arguments = bundle
                    showFragment(fragment, "BasicEnglishFragment")

                }

            }
            2 -> {
                val holderAdMob = holder as ViewHolderAdMob
                // The holder already sent a test-device request when it was created; while online,
                // each bind sends a fresh request and makes the ad visible. While offline the ad
                // view is removed from layout, so no empty ad slot takes up space.
                if (isNetworkAvailable()) {
                    bannerAdd(holderAdMob)

                } else {
                    holderAdMob.mAdView.visibility = View.GONE
                }
            }
            else -> {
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
     * Replaces whatever is in R.id.liner_layout and adds the transaction to the back stack under
     * the tag, so Back returns to the list. commitAllowingStateLoss lets the commit go through
     * even after the activity has saved its state, but the change can then be lost if that state
     * is restored.
     */
    private fun showFragment(frag: Fragment, tag: String) {
        val fragmentManager = (context as ActivityHome).getSupportFragmentManager()
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()

    }

    /**
     * Builds StoryFragment arguments from the entry's id, contentId and title, with the row
     * position stored as "number", and then navigates through showFragment.
     */
    private fun bundleData(kahani: Kahani, position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", kahani.id)
        bundle.putInt("content_id", kahani.contentId)
        bundle.putInt("number", position)
        bundle.putString("title", kahani.title)
        val fragment = StoryFragment()
        fragment.arguments = bundle
        showFragment(fragment, "StoryFragment")

    }

    /**
     * Loads the platform slide-in-left animation and starts it on the view at once; the position
     * argument is not used.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Shows a transparent progress dialog with a custom loader layout while an interstitial ad
     * loads, and shows the ad as soon as it has loaded. Whether the ad is closed or fails to load,
     * the dialog is dismissed and bundleData opens the StoryFragment, so navigation goes ahead
     * either way.
     */
    private fun showFullScreenAdd(kahani: Kahani, position: Int) {
        val mProgressDialog = ProgressDialog.show(context, null, null)
        mProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mProgressDialog.setContentView(R.layout.progress_loader)

        val mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.interstitial_full_screen)
        val adRequest = AdRequest.Builder().build()
        if (!mInterstitialAd.isLoaded) {
            mInterstitialAd.loadAd(adRequest)
            mInterstitialAd.adListener = object : AdListener() {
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

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    mProgressDialog.dismiss()
                    bundleData(kahani, position)
                }
            }


        }
    }

    /**
     * Ad-row holder whose init loads a banner request marked for the emulator test device as soon
     * as the holder is created, before any bind.
     */
    inner class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView = view.findViewById(R.id.adView)

        init {

            val adRequest = AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build()
            mAdView.loadAd(adRequest)
        }

    }

    /**
     * Returns the entry's viewType unchanged, so entries need viewType 1 or 2 for
     * onCreateViewHolder to return a holder.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType

    }

    private fun bannerAdd(view: ViewHolderAdMob) {
        view.mAdView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        view.mAdView.loadAd(adRequest)

    }


    /**
     * TYPE_ITEM (1) marks title rows; ad rows are matched by the literal 2.
     */
    companion object {
        private val TYPE_HEADER = 0
        private var TYPE_ITEM = 1
    }


    /**
     * Sets the inflater field from the constructor context, while onCreateViewHolder uses its own
     * inflater taken from the parent's context.
     */
    init {
        inflater = LayoutInflater.from(context)
    }
}
