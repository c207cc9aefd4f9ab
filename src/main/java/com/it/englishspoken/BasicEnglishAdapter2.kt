/*
 * Binds a RecyclerView list of Kahani items that mixes numbered phrase rows and banner-ad rows,
 * choosing the layout from each item's viewType (1 for a phrase, 2 for an ad). A phrase row shows
 * its title and the answer at the same index in dataAns. Its play button drives MediaControlar:
 * the row's own audio plays first, then the completion listener plays the answer audio, then the
 * row resets. The fields pos and count, together with each item's mediaStatus, carry playback
 * state across taps and rebinds, so starting one row clears the playing state of the row before
 * it. Ad rows load a banner only while a network is connected.
 */
package com.it.englishspoken

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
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
import com.google.android.gms.ads.InterstitialAd
import com.it.englishspoken.dto.Kahani
import com.it.englishspoken.leaveapplication.utils.AppSession
import com.it.englishspoken.utils.MediaControlar

import java.io.IOException

/**
 * data and dataAns are paired by position, and dataAns may have fewer entries; the bind code and
 * the completion listener both handle a missing answer.
 */
class BasicEnglishAdapter2(private val context: Context, private val data: List<Kahani>,
                           private val dataAns: List<Kahani>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Reassigned from MediaControlar.getInstance on every bind and every new-row tap, while the
     * adapter also reaches the underlying player directly through MediaControlar.mediaPlayer.
     */
    lateinit var mediaPlayer: MediaControlar
    internal lateinit var value: IntArray
    /**
     * Playback step of the loaded row: 0 while the question audio plays, 1 once the answer audio
     * has started; the completion listener reads it to choose between playing the answer and
     * resetting the row.
     */
    private var count = 0
    /**
     * Adapter position of the row whose audio is loaded, or -1 when none; a tap on the row equal
     * to pos pauses or resumes instead of reloading.
     */
    private var pos = -1
    private var flage = true

    companion object {
        private val TYPE_HEADER = 0
        /**
         * Phrase rows use 1, and ad rows use the literal 2 in onCreateViewHolder and
         * onBindViewHolder.
         */
        private var TYPE_ITEM = 1
    }

    //check for internet
    fun isNetworkAvailable(): Boolean {
        // Stays false when there is no active network, or when any exception is thrown, such as
        // one from a missing permission.
        var isConnected = false
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                isConnected = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isConnected
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.context)

        // The type comes from getItemViewType, that is, the item's own viewType; a value other
        // than 1 or 2 leaves viewHolder null.
        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.basic_eng_list_data, viewGroup, false)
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

        val currentItem = data[holder.adapterPosition]
        when (data[position].viewType) {

            TYPE_ITEM -> {
                // Filled with 0 to size-1, so value[position] + 1 is the one-based row number:
                // position 4 shows 5.
                value = IntArray(data.size)
                for (j in value.indices) {
                    value[j] = j
                }

                val holderView = holder as MyHolder
                val current = data[position]

                val session = AppSession(context)
                val num = value[position] + 1
                val no = num.toString()
                holderView.txtNo.text = "" + no

                holderView.txtTitle.text = "" + Html.fromHtml(current.title)

                try {
                    // dataAns is indexed by the same position as data. If it has no entry there,
                    // the exception is caught and tvAns is cleared, so a recycled view shows no
                    // other row's answer.
                    holderView.tvAns.text = "" + Html.fromHtml(dataAns[position].title)

                } catch (e: Exception) {
                    e.printStackTrace()
                    holderView.tvAns.text = ""
                }

                mediaPlayer = MediaControlar.getInstance(context)
                // mediaStatus lives on the item rather than the view, so a row rebound after
                // scrolling shows pause only while it is still the playing row.
                if (current.mediaStatus)
                    holderView.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_pause_circle_filled_black_24dp))
                else
                    holderView.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_play_circle_outline_black_24dp))

                holderView.ivPlay.setOnClickListener(View.OnClickListener {

                    // A tap on any row other than pos (or on any row when pos is -1) loads new
                    // audio; a tap on the loaded row only toggles pause.
                    if (pos != position) {

                        // Each newly loaded row starts at the question step, so the completion
                        // listener plays the answer next. Pausing and resuming keeps the step.
                        count = 0

                        if (mediaPlayer != null) {
                            // Reset before loading, so setDataSource runs on an idle player and
                            // the previous row's sound stops.
                            mediaPlayer.reset()
                        }

                        mediaPlayer = MediaControlar.getInstance(context)
                        try {
                            MediaControlar.mediaPlayer.setDataSource(current.audio)
                            MediaControlar.mediaPlayer.prepare()
                        } catch (e: IOException) {
                            // An unreachable source plays nothing; the reset above stopped the
                            // previous row, so it shows play again.
                            e.printStackTrace()
                            if (pos != -1) {
                                data[pos].mediaStatus = false
                                notifyItemChanged(pos)
                            }
                            pos = -1
                            return@OnClickListener
                        }
                        mediaPlayer.startMedia()

                        holderView.ivStop.setVisibility(View.VISIBLE)
                        // after the question audio ends, play the answer once (if the row has
                        // one), then reset the item
                        MediaControlar.mediaPlayer.setOnCompletionListener { mp ->
                            if (count == 0 && position < dataAns.size) {
                                // setMediaPlayer resets and prepares, and only prints the
                                // IOException of an unreachable source, as the tap above does.
                                mediaPlayer.setMediaPlayer(dataAns[position].audio)
                                mediaPlayer.startMedia()
                                count = 1
                            } else {
                                // Reached when the answer has finished, or at once when dataAns
                                // has no entry at this position. It restores the play icon, hides
                                // stop, and clears count and pos, so the next tap reloads the
                                // question.
                                holderView.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_play_circle_outline_black_24dp))
                                holderView.ivStop.setVisibility(View.INVISIBLE)
                                current.mediaStatus = false
                                count = 0
                                pos = -1
                            }
                        }

                        // Clears the previous row's flag and redraws it, so its icon returns to
                        // play; this must run before pos is overwritten with the new row.
                        if (pos != -1) {
                            data[pos].mediaStatus = false
                            notifyItemChanged(pos)
                        }
                        pos = position
                        if (pos != -1) {
                            flage = true
                        }

                        // pos was just set to a row index, so flage is true here, and the tapped
                        // row is marked playing with the pause icon.
                        if (flage) {
                            flage = false
                            current.mediaStatus = true
                            holderView.ivPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                        } else {
                            flage = true
                            current.mediaStatus = false
                            holderView.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                        }

                    } else {
                        // Same row: the player still holds this row's audio, so pausing keeps both
                        // the playback position and count, and resuming continues from there.
                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pauseMedia()
                            holderView.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                        } else {
                            mediaPlayer.startMedia()
                            holderView.ivPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                        }
                    }
                })


                holderView.ivStop.setOnClickListener {
                    // Stop acts only on the loaded row, so stop buttons on other rows do nothing.
                    // Setting pos to -1 makes the next play tap reload the question from the start
                    // instead of resuming.
                    if (pos == position) {
                        if (MediaControlar.mediaPlayer!!.isPlaying) {
                            MediaControlar.mediaPlayer!!.stop()
                            holderView.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                            holderView.ivStop.setVisibility(View.INVISIBLE)
                            current.mediaStatus = false
                            pos = -1
                        } else if (MediaControlar.mediaPlayer != null) {
                            MediaControlar.mediaPlayer!!.stop()
                            holderView.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                            holderView.ivStop.setVisibility(View.INVISIBLE)
                            current.mediaStatus = false
                            pos = -1
                        }
                    }
                }

            }

            2 -> {
                val holderView = holder as ViewHolderAdMob
                // A recycled ad view may have been hidden earlier while offline; bannerAdd makes
                // it visible again before loading.
                if (isNetworkAvailable()) {
                    bannerAdd(holderView)
                } else {
                    holderView.mAdView.setVisibility(View.GONE)
                }

            }
        }
    }

    override fun getItemCount(): Int {
        // Counts only data; dataAns is read by index and may be shorter.
        return data.size
    }

    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }


    private fun showFragment(frag: Fragment, tag: String?) {
        // Requires the context to be ActivityHome, or the cast throws. commitAllowingStateLoss
        // lets the replace go through even after the activity has saved its state.
        val fragmentManager = (context as ActivityHome).supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()

    }

    override fun getItemViewType(position: Int): Int {
        // Values come from the items themselves, so ad rows are placed by entries in data with
        // viewType 2, not by a fixed interval.
        return data[position].viewType
    }

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNo: TextView
        var txtTitle: TextView
        var tvAns: TextView
        var ivPlay: ImageView
        var ivStop: ImageView

        init {
            txtNo = itemView.findViewById(R.id.txt_count)
            txtTitle = itemView.findViewById(R.id.txt_title)
            tvAns = itemView.findViewById(R.id.txt_ans)
            ivPlay = itemView.findViewById(R.id.iv_play)
            ivStop = itemView.findViewById<ImageView>(R.id.iv_stop)
        }
    }

    inner class ViewHolderAdMob(v: View) : RecyclerView.ViewHolder(v) {
        var mAdView: com.google.android.gms.ads.AdView

        init {
            mAdView = v.findViewById(R.id.adView)
            // Built once per holder, so this request is issued when the view is created, and
            // onBindViewHolder may load the banner again through bannerAdd.
            val adRequest = AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build()
            mAdView.loadAd(adRequest)
        }
    }

    private fun bundleData(currentitem: Kahani, position1: Int) {

        // Opens PlayerActivity with the item's audio and audioKey passed as the "audio" and "type"
        // extras.
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("audio", currentitem.audio)
        intent.putExtra("type", currentitem.audioKey)
        context.startActivity(intent)
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {

        val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        viewToAnimate.startAnimation(animation)
    }

    private fun showFullScreenAdd(currentitem: Kahani, position1: Int) {
        // A transparent progress dialog covers the wait. onAdClosed and onAdFailedToLoad both
        // dismiss it and call bundleData, so the player opens whether or not the interstitial
        // shows.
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
                    bundleData(currentitem, position1)
                }

                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    mProgressDialog.dismiss()
                    bundleData(currentitem, position1)
                }
            }
        }
    }

    private fun bannerAdd(holderView: BasicEnglishAdapter2.ViewHolderAdMob) {
        holderView.mAdView.setVisibility(View.VISIBLE)
        val adRequest = AdRequest.Builder().build()
        holderView.mAdView.loadAd(adRequest)
    }

    private fun playAudio(url: String) {
        // Stops any current audio first, then loads the url into the player and starts it.
        killMediaPlayer()

        mediaPlayer = MediaControlar.getInstance(context)
        mediaPlayer.setMediaPlayer(url)
        mediaPlayer.startMedia()
    }

    private fun killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stopMedia()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
