/*
 * Binds a list of Kahani entries to a RecyclerView, where each entry's viewType decides whether it
 * shows as a text row or as a banner ad row. getItemViewType passes that viewType on,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder. Ad rows
 * load a banner only while isNetworkAvailable reports a connected network. One MediaPlayer, kept
 * in the companion object, is shared by every adapter instance. The interstitial helper opens
 * PlayerActivity once the ad closes or fails to load.
 */
package com.it.englishspoken.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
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
import com.it.englishspoken.PlayerActivity
import com.it.englishspoken.R
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.leaveapplication.utils.AppSession

class IdiomsAdapter(private val context: Context, private val data: List<Kahani>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var flage = true
    private var pos = -1

    /**
     * Rebuilt on each text-row bind so that value[i] equals i; the row number shown is
     * value[position] + 1.
     */
    internal lateinit var value: IntArray

    /**
     * Asks ConnectivityManager for the active network; a missing network or any exception during
     * the lookup gives false, so callers never see it throw.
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

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        // Inflates with the parent's context and attachToRoot false, so RecyclerView stays in
        // charge of adding the row view.
        val inflater = LayoutInflater.from(viewGroup.context)

        // viewType is the value from getItemViewType: TYPE_ITEM (1) gives a list row and 2 gives an
        // ad row. Any other type leaves viewHolder null.
        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.idioms_list_data, viewGroup, false)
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
        val kahani1 = data[holder.adapterPosition]
        // Picks the branch from the entry's own viewType, which is the value getItemViewType
        // returned, so the holder cast in each branch matches the holder built for that type.
        when (data[position].viewType) {
            TYPE_ITEM -> {
                value = IntArray(data.size)
                for (i in 0..data.size - 1) {
                    value[i] = i
                }

                val kahani = data[position]

                val myHolder = holder as MyHolder
                val session = AppSession(context)
                // Shows a one-based row number; for example, position 0 displays "1" and position
                // 4 displays "5".
                myHolder.txtNo.text = "" + (value[position] + 1)

                myHolder.txtTitle.text = kahani.title
                myHolder.txtDesc.text = kahani.content


                // One player for every row: it is made at the first bind only.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                }
                // Sets the icon on every bind, because holders are recycled and could otherwise
                // keep another entry's icon: mediaStatus true gives the pause icon and false gives
                // the play icon.
                if (kahani.mediaStatus) {
                    myHolder.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_pause_circle_filled_black_24dp))
                } else {
                    myHolder.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_play_circle_outline_black_24dp))
                }

                // Replaces the listener on each bind, so a tap shares the entry bound last; the
                // text is title, a newline, the content, a fixed suffix and the app_link string,
                // sent as text/plain through ACTION_SEND.
                myHolder.ivShare.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        var shareStory: String = kahani.title + "\n" + kahani.content
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareStory + ".... to read more download the app " + "\n"
                                + context.resources.getString(R.string.app_link))
                        sendIntent.type = "text/plain"
                        context.startActivity(sendIntent)
                    }
                })
            }
            2 -> {
                val holderView = holder as ViewHolderAdMob
                // Without a network the banner is set to GONE; bannerAdd sets it back to VISIBLE,
                // because a recycled ad holder may arrive already hidden.
                if (isNetworkAvailable) {
                    bannerAdd(holderView)
                } else {
                    holderView.mAdView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Compares the position with TYPE_HEADER (0), so position 0 is the only one reported as a
     * header.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == TYPE_HEADER
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txtNo: TextView = itemView.findViewById(R.id.txt_count)
        var txtTitle: TextView = itemView.findViewById(R.id.txt_title)
        var txtDesc: TextView = itemView.findViewById(R.id.txt_desc)
        var ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
        var ivShare: ImageView = itemView.findViewById(R.id.iv_share)

    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Needs the context to be an ActivityHome, or the cast throws ClassCastException; it replaces
     * the content of liner_layout, pushes the change on the back stack under tag, and commits even
     * after state has been saved.
     */
    private fun showFragment(frag: Fragment, tag: String) {

        val fragmentManager = (context as ActivityHome).supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }


    /**
     * Passes the entry's audio under the key "audio" and its audioKey under the key "type" to
     * PlayerActivity.
     */
    private fun bundleData(kahani: Kahani, index: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("audio", kahani.audio)
        intent.putExtra("type", kahani.audioKey)
        context.startActivity(intent)
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {

        var animation: Animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation)
    }


    /**
     * Shows a transparent progress dialog while a new interstitial loads; the ad appears once
     * loaded, and both closing it and a failed load dismiss the dialog and then open the player,
     * so the player opens on either outcome.
     */
    private fun showFullScreenAdd(kahani: Kahani, index: Int) {
        val mProgressDialog = ProgressDialog.show(context, null, null)
        mProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mProgressDialog.setContentView(R.layout.progress_loader)

        val mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.interstitial_full_screen)

        val adRequest = AdRequest.Builder().build()

        if (!mInterstitialAd.isLoaded()) {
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
                    bundleData(kahani, index)
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    mProgressDialog.dismiss()
                    bundleData(kahani, index)
                }
            }
        }
    }

    /**
     * Returns the stored viewType; onCreateViewHolder only handles 1 and 2.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    private fun bannerAdd(view: ViewHolderAdMob) {
        view.mAdView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        view.mAdView.loadAd(adRequest)
    }

    inner class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each new ad holder requests an ad in init, with the emulator registered as a test
         * device; binding while online requests another ad through bannerAdd.
         */
        var mAdView: AdView = view.findViewById(R.id.adView)

        init {
            val adRequest = AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build()
            mAdView.loadAd(adRequest)

        }

    }

    @Throws(Exception::class)
    private fun playAudio(url: String) {
        killMediaPlayer()
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setDataSource("https://drive.google.com/open?id=" + url)

        mediaPlayer!!.prepare() // might take long! (for buffering, etc)

        mediaPlayer!!.start()

    }

    /**
     * Calls stop and then release; an IllegalStateException from stop in a state that forbids it
     * is caught and printed, so release is skipped in that case. The field keeps its reference
     * either way, and playAudio overwrites it right after this call.
     */
    private fun killMediaPlayer() {

        if (mediaPlayer != null) {
            try {
                mediaPlayer!!.stop()
                mediaPlayer!!.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {

        /**
         * TYPE_ITEM matches the viewType of text rows, while TYPE_HEADER is compared against only
         * in isPositionHeader.
         */
        private val TYPE_HEADER = 0
        private var TYPE_ITEM = 1

        /**
         * Shared by every adapter instance, because it lives in the companion object; null until
         * the first row is bound.
         */
        var mediaPlayer: MediaPlayer? = null
    }
}
