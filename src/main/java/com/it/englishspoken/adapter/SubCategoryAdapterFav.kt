/*
 * Shows a list of Kahani entries in a RecyclerView, where each entry's own viewType decides
 * whether it is drawn as a numbered title row with a favourite star or as a banner-ad row. Tapping
 * the star flips the entry's isFav flag and adds or removes its id in AppSession. Tapping a row
 * while a network connection is active first shows a full-screen interstitial ad over a progress
 * dialog. StoryFragment opens after that ad closes or fails to load, and opens directly when
 * offline. The context must be an ActivityHome, because the story fragment is placed through that
 * activity's fragment manager.
 */
package com.it.englishspoken.adapter

import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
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
import com.it.englishspoken.R
import com.it.englishspoken.StoryFragment
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.leaveapplication.utils.AppSession

class SubCategoryAdapterFav(private val context: Context, private val frag: Fragment, private val data: List<Kahani>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled on every item bind with value[i] = i for the current list size; the row click handler
     * reads it to work out the story number passed to StoryFragment.
     */
    internal lateinit var value: IntArray
    private val inflater: LayoutInflater


    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Returns true only when the connectivity service reports an active network that is connected;
     * any exception while querying is printed and treated as offline.
     */
    fun isNetworkAvailable(): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null) {
                if (activeNetwork.isConnected) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Picks the layout from the type given by getItemViewType: TYPE_ITEM (1) inflates a title row
     * and 2 inflates an ad row; any other type leaves the holder null.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.context)
        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.subtitle_list_data, viewGroup, false)
                viewHolder = MyHolder(v)
            }
            2 -> {
                val v = inflater.inflate(R.layout.list_item_admob, viewGroup, false)
                viewHolder = ViewHolderAdMob(v)
            }
            else -> {
            }
        }
        return viewHolder

    }

    override fun getItemCount(): Int {
        return data.size
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == TYPE_HEADER
    }

    /**
     * The branch follows the entry's own viewType, so it matches the holder built in
     * onCreateViewHolder for that type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val kahani = data[holder.adapterPosition]

        when (data[position].viewType) {
            TYPE_ITEM -> {
                // Rebuilt on each bind, so its length always equals data.size at bind time.
                value = IntArray(data.size)
                for (i in 0..data.size - 1) {
                    value[i] = i
                }
                val kahani = data[position]
                val myHolder = holder as MyHolder

                val appSession = AppSession(context)

                // Reset to the gray star before checking isFav, because a recycled holder may
                // still show the previous entry's filled star.
                myHolder.imageView.setImageResource(R.drawable.gray_star)
                // The shown number is one-based: the entry at position 4 displays "5".
                var no = value[position] + 1
                myHolder.txtNo.text = "" + no
                myHolder.txtTitle.text = "" + kahani.title
                if (kahani.isFav) {
                    myHolder.imageView.setImageResource(R.drawable.star)
                }

                // The icon, the in-memory flag and the stored favourites in AppSession change
                // together, so a later rebind shows the same state.
                myHolder.imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (kahani.isFav) {
                            myHolder.imageView.setImageResource(R.drawable.gray_star)
                            kahani.isFav = false
                            appSession.removeFavIds(kahani.id.toString())
                        } else {
                            myHolder.imageView.setImageResource(R.drawable.star)
                            appSession.setFavIds(kahani.id.toString())
                            kahani.isFav = true
                        }
                    }
                })
                myHolder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Finds the index whose value equals value[position]; since value[i] = i,
                        // the match is position itself, so a tap on position 3 passes 3 as the
                        // story number. The position used is the one captured when the row was
                        // bound.
                        var newPos = 0
                        for (i in 0..value.size - 1) {
                            if (value[i] == value[position]) {
                                newPos = i
                                break
                            }
                        }
                        if (isNetworkAvailable()) {
                            showFullScreenAdd(kahani, newPos)
                        } else {
                            bundleData(kahani, newPos)
                        }
                    }
                })
            }
            // When online, the ad row requests a fresh banner; when offline, the AdView is set to
            // GONE and takes no space in the row.
            2 -> {
                val holderView = holder as ViewHolderAdMob
                if (isNetworkAvailable())
                    bannerAdd(holderView)
                else
                    holderView.mAdView.visibility = View.GONE
            }
        }
    }

    /**
     * Each Kahani carries its own row type, so ad rows are entries in data rather than slots
     * chosen by position.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNo: TextView
        var txtTitle: TextView
        var cardView: CardView
        var imageView: ImageView     // fav image

        init {
            txtNo = itemView.findViewById(R.id.txt_count)
            txtTitle = itemView.findViewById(R.id.txt_title)
            cardView = itemView.findViewById(R.id.card_view)
            imageView = itemView.findViewById(R.id.image)
        }
    }


    /**
     * Holder for ad rows; it issues an ad request as soon as it is created, and bannerAdd issues
     * another on each bind while online.
     */
    inner class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView

        init {

            mAdView = view.findViewById(R.id.adView)
            val adRequest = AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)// All emulators
                    .build()
            mAdView.loadAd(adRequest)
        }
    }

    companion object {

        private val TYPE_HEADER = 0
        private var TYPE_ITEM = 1

    }

    /**
     * Makes the AdView visible again, because a recycled holder may have been hidden by an earlier
     * offline bind, and then requests a new banner.
     */
    private fun bannerAdd(view: ViewHolderAdMob) {
        view.mAdView.visibility = View.VISIBLE

        val adRequest = AdRequest.Builder().build()
        view.mAdView.loadAd(adRequest)
    }

    /**
     * Replaces the contents of liner_layout and records the transaction on the back stack under
     * tag, so Back returns to this list; commitAllowingStateLoss lets the commit proceed even
     * after the activity has saved its state.
     */
    private fun showFragment(frag: Fragment, tag: String) {
        val fragmentManager = (context as ActivityHome).supportFragmentManager

        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Puts the entry's id, content_id and title, the list position as number, and the type
     * "favorite" into a new StoryFragment's arguments, then shows that fragment.
     */
    private fun bundleData(kahani: Kahani, position: Int) {
        val bundle = Bundle()
        bundle.putInt("id", kahani.id)
        bundle.putInt("content_id", kahani.contentId)
        bundle.putInt("number", position)
        bundle.putString("title", kahani.title)
        bundle.putString("type", "favorite")
        val fragment = StoryFragment()
        fragment.arguments = bundle
        showFragment(fragment, "StoryFragment")
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Shows a transparent progress dialog and requests a new interstitial ad. The ad is displayed
     * once it loads, and both onAdClosed and onAdFailedToLoad dismiss the dialog and open the
     * story, so the user reaches the story either way.
     */
    private fun showFullScreenAdd(kahani: Kahani, position: Int) {
        val mProgressDialog = ProgressDialog.show(context, null, null)
        mProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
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

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    mProgressDialog.dismiss()
                    bundleData(kahani, position)
                }

            }
        }
    }


}
