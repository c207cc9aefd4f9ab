/*
 * Shows a list of Kahani entries in a RecyclerView, where each entry's own viewType picks either a
 * numbered lesson row with play and stop controls or a banner ad row. A play tap sets the row's
 * audio on the shared MediaControlar player and prepares it asynchronously. Once prepared, the row
 * is marked playing, the previously playing row (tracked in pos) is cleared and redrawn, and thred
 * starts a Handler loop that writes the playback position into the row every 50 ms. A stop tap
 * acts only on the row recorded in pos, halting the player and the loop. Ad rows load a banner
 * only when a connected network is reported.
 */
package com.it.englishspoken.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Html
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
import com.it.englishspoken.PlayerActivity
import com.it.englishspoken.R
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.leaveapplication.utils.AppSession
import com.it.englishspoken.utils.MediaControlar

import java.util.concurrent.TimeUnit

/**
 * The adapter writes mediaStatus back into the Kahani objects of data, so a rebound or recycled
 * row shows the icon matching its entry.
 */
class BasicConversationAdapter(private val context: Context, private val data: List<Kahani>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater

    private var myHolder1: MyHolder? = null
    private var flage = true

    /**
     * Assigned only in thred. The stop listener reads them only after pos matches its row, and pos
     * is set in the same prepared callback that then calls thred.
     */
    lateinit var runnable: Runnable
    lateinit var handler: Handler

    lateinit var mediaControlar: MediaControlar

    /**
     * Adapter position of the row last prepared for playback, or -1 before any row has played. It
     * is used to reset the earlier row and to gate the stop button.
     */
    private var pos = -1

    /**
     * Rebuilt on every lesson bind as the identity array 0..size-1, so value[position] + 1 is the
     * 1-based row number; position 4 shows "5".
     */
    internal lateinit var value: IntArray

    init {

        inflater = LayoutInflater.from(context)
    }

    /**
     * Returns true only when an active network exists and reports connected. Any exception from
     * the system service lookup yields false.
     */
    fun isNetworkAvailable(): Boolean {
        var isAvailable = false
        try {
            val connectivityMngr =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityMngr.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected) {
                isAvailable = true
            }
        } catch (e1: Exception) {
            isAvailable = false
            e1.printStackTrace()
        }

        return isAvailable
    }

    /**
     * The viewType parameter carries the view type from getItemViewType: 1 (TYPE_ITEM) builds a
     * lesson row, 2 builds an ad row, and any other type returns null.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.context)

        when (viewType) {
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.basic_conversation_list_data, viewGroup, false)
                viewHolder = MyHolder(view)
            }

            2 -> {
                val view = inflater.inflate(R.layout.list_item_admob, viewGroup, false)
                viewHolder = ViewHolderAdMob(view)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val kahani1 = data.get(holder.adapterPosition)

        // The view type stored on each Kahani decides the branch, matching getItemViewType. Types
        // other than 1 and 2 bind nothing.
        when (data.get(position).viewType) {
            TYPE_ITEM -> {


                value = IntArray(data.size)
                for (i in 0 until data.size) {
                    value[i] = i
                }

                val kahani = data[position]
                val myHolder = holder as MyHolder
                myHolder1 = myHolder
                val appSession = AppSession(context)
                val no = Integer.toString(value[position] + 1)
                myHolder.txtNo.setText("" + no)



                myHolder.txtTitle.text = Html.fromHtml(kahani.title)


                // Title backgrounds alternate by position: rows 0 and 2 get colorPrimary, and row
                // 1 gets colorPrimaryLight.
                if (position % 2 == 0) {
                    myHolder.txtTitle.setBackgroundColor(context.resources.getColor(R.color.colorPrimary))
                } else {
                    myHolder.txtTitle.setBackgroundColor(context.resources.getColor(R.color.colorPrimaryLight))
                }


                myHolder.txtFileName.text = "00:00 to 00:00"

                // The icon and stop button follow the entry's mediaStatus, not the holder, because
                // holders are reused for other entries.
                if (kahani.mediaStatus) {

                    myHolder.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_pause_circle_filled_black_24dp))
                    myHolder.ivStop.visibility = View.VISIBLE

                } else {
                    myHolder.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_play_circle_outline_black_24dp))
                    myHolder.ivStop.visibility = View.GONE
                }

                mediaControlar = MediaControlar.getInstance(context)

                myHolder.ivPlay.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        // Reset comes first because MediaPlayer accepts setDataSource only in its
                        // idle state.
                        if (mediaControlar != null) {
                            mediaControlar.reset()
                        }
                        mediaControlar = MediaControlar.getInstance(context)
                        // The audio is prepared off the main thread; the row shows it as playing
                        // once it is ready (the listener is dropped then, as the player is
                        // shared). A source that can't be set or fetched leaves the row as it is.
                        MediaControlar.mediaPlayer.setOnPreparedListener {
                            MediaControlar.mediaPlayer.setOnPreparedListener(null)
                            mediaControlar.startMedia()
                            val duration = mediaControlar.duretion
                            myHolder.txtFileName.text =
                                convertTime(duration.toLong())
                            // The earlier row is cleared before pos moves. For example, if row 3
                            // is playing and row 7 is tapped, data[3].mediaStatus becomes false
                            // and row 3 is rebound with the play icon.
                            if (pos != -1) {
                                data[pos].mediaStatus = false
                                notifyItemChanged(pos)
                            }
                            pos = position
                            if (pos != -1) {


                                flage = true
                            }

                            // The flag chooses between marking this row playing with the pause
                            // icon and marking it stopped with the play icon.
                            if (flage) {
                                flage = false
                                kahani.mediaStatus = true
                                myHolder.ivPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)

                            } else {
                                flage = true
                                kahani.mediaStatus = false
                                myHolder.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)


                            }
                            myHolder.ivStop.visibility = View.VISIBLE

                            if (MediaControlar.mediaPlayer != null) {
                                thred(myHolder)
                            }
                        }
                        // The prepared listener is registered above before preparation starts, so
                        // it is in place when prepareAsync completes.
                        try {
                            MediaControlar.mediaPlayer.setDataSource(kahani.audio)
                            MediaControlar.mediaPlayer.prepareAsync()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                })


                myHolder.ivStop.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {

                        // The tap does nothing unless this row is the one in pos and the player is
                        // currently playing.
                        if (pos == position) {

                            if (MediaControlar.mediaPlayer.isPlaying) {

                                MediaControlar.mediaPlayer.stop()
                                // Removing the runnable ends the 50 ms refresh, so the label keeps
                                // the last position shown.
                                handler.removeCallbacks(runnable)
                                kahani.mediaStatus = false
                                myHolder.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                                myHolder.ivStop.visibility = View.GONE

                            }
                        }
                    }

                })


            }


            2 -> {

                val holderView = holder as ViewHolderAdMob
                // Without a connection the ad view is hidden instead of requesting a banner.
                if (isNetworkAvailable()) {
                    bannerAdd(holderView)
                } else {
                    holderView.mAdView.visibility = View.GONE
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
     * Casts context to ActivityHome, so this throws ClassCastException if the adapter was built
     * with another Context. It replaces the content of liner_layout and adds the transaction to
     * the back stack under tag. commitAllowingStateLoss lets the commit go through even after the
     * activity state is saved.
     */
    private fun showFragment(frag: Fragment, tag: String) {
        val activity = context as ActivityHome
        val tx = activity.supportFragmentManager.beginTransaction()
        tx.replace(R.id.liner_layout, frag)
        tx.addToBackStack(tag)
        tx.commitAllowingStateLoss()
    }

    /**
     * Starts PlayerActivity with the entry's audio under the "audio" extra and its audioKey under
     * the "type" extra.
     */
    private fun bundleData(kahani: Kahani, index: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("audio", kahani.audio)
        intent.putExtra("type", kahani.audioKey)
        context.startActivity(intent)
    }

    /**
     * Plays the platform slide-in-from-left animation on the given view.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {

        val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        viewToAnimate.startAnimation(animation)


    }

    /**
     * Shows a transparent progress dialog while a new interstitial loads. The interstitial is
     * created here, so it is never already loaded and the load always starts. Whether the ad is
     * closed or fails to load, the dialog is dismissed and PlayerActivity opens.
     */
    private fun showFullScreenAdd(kahani: Kahani, index: Int) {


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
                    bundleData(kahani, index)

                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    mProgressDialog.dismiss()
                    bundleData(kahani, index)

                }
            }

        }


    }


    /**
     * Looks up the row's five views once, so each bind reuses them without searching the view
     * tree.
     */
    inner class MyHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var txtNo: TextView
        var txtTitle: TextView
        var txtFileName: TextView
        var ivPlay: ImageView
        var ivStop: ImageView

        init {

            txtNo = itemView.findViewById(R.id.txt_count)
            txtTitle = itemView.findViewById(R.id.txt_title)
            txtFileName = itemView.findViewById(R.id.tv_file_name)

            ivPlay = itemView.findViewById(R.id.iv_play)
            ivStop = itemView.findViewById(R.id.iv_stop)

        }
    }

    /**
     * Returns the entry's own viewType, which onCreateViewHolder uses to choose the row layout and
     * holder.
     */
    override fun getItemViewType(position: Int): Int {
        return data.get(position).viewType

    }


    /**
     * Loads a banner as soon as the holder is created, with the emulator registered as a test
     * device. bannerAdd then loads again with a plain request on each bind while online.
     */
    inner class ViewHolderAdMob constructor(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView

        init {
            mAdView = view.findViewById(R.id.adView)

            val adRequest = AdRequest.Builder()

                // All emulators
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build()

            mAdView.loadAd(adRequest)
        }


    }


    private fun bannerAdd(view: ViewHolderAdMob) {
        val mAdView = view.mAdView
        mAdView.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }


    /**
     * Drops hours and prints minutes within the hour and seconds within the minute. For 3,725,000
     * ms, minutes are 62 - 60 = 2 and seconds are 3725 - 3720 = 5, giving "02:05".
     */
    private fun convertTime(millis: Long): String {

        return String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(
                    millis
                )
            ),
            TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(
                    millis
                )
            ))
    }

    /**
     * Handler() binds to the Looper of the calling thread, so the label updates run on that
     * thread. Exceptions while setting up the loop are only printed.
     */
    private fun thred(myHolder: MyHolder) {

        try {
            // The updates of a row played before stop here; this row's start at once.
            if (::runnable.isInitialized) {
                handler.removeCallbacks(runnable)
            }
            handler = Handler()
            runnable = object : Runnable {

                override fun run() {
                    // The runnable reposts itself on every run, so the loop continues until
                    // removeCallbacks is called from the stop button or the next thred call.
                    handler.postDelayed(this, 50)
                    myHolder.txtFileName.text =
                        ("" + mediaControlar.convertTime(mediaControlar.currentPosition))

                }
            }
            handler.postDelayed(runnable, 50)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    companion object {

        /**
         * Row view types: 0 for a header and 1 for a lesson row. Ad rows use the literal 2.
         */
        private val TYPE_HEADER = 0
        private var TYPE_ITEM = 1
    }
}
