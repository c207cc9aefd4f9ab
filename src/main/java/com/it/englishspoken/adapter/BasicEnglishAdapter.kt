/*
 * Lists numbered questions from data in a RecyclerView, each with answer text taken from dataAns
 * at the same position, and turns any row whose viewType is 2 into a banner-ad row. Tapping a
 * row's play icon while online stores that row in the adapter's tapped fields and runs
 * MediaPlayerTask, which streams the question audio into the MediaControlar player. When the
 * question ends, a completion listener streams the matching answer audio, and when that ends too
 * the row goes back to its play state. The field pos marks the row whose audio is loaded (-1 for
 * none), and runCount holds off a second load while one is running, so taps on the loaded row only
 * pause or resume it. Each Kahani's mediaStatus flag carries the playing icon across rebinds.
 */
package com.it.englishspoken.adapter

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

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

import java.io.IOException

/**
 * data supplies both the rows and their view types; an answer is looked up in dataAns by the same
 * index as its question row, and ad rows count toward that index.
 */
class BasicEnglishAdapter(private val context: Context, private val data: List<Kahani>, private val dataAns:List<Kahani>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var progressBaritem: ProgressBar? = null
    private var tappedItem:Kahani?=null
    /**
     * Holder of the row last tapped to load; MediaPlayerTask and the completion listener change
     * its views directly instead of going through a rebind.
     */
    internal var mHolder: MyHolder? = null
    internal var tappedPosition:Int=-1
    /**
     * Assigned on every item bind, so it is set before any play tap can reach it.
     */
    lateinit var mediaPlayer: MediaControlar
    /**
     * Set to 1 when a new clip starts loading and back to 0 by onPostExecute or by the answer's
     * end; while it is 1, taps neither change the tapped fields nor start another task.
     */
    var runCount = 0
    private var repeat = 0
    private var flage = true
    /**
     * Position whose audio the player holds, or -1. A tap where pos equals tappedPosition toggles
     * pause and resume; any other tap loads a new clip.
     */
    internal var pos: Int = -1
    /**
     * Rebuilt on each item bind with value[i] = i, so value[position] + 1 is just the 1-based
     * position.
     */
    internal lateinit var value: IntArray
    /**
     * 0 while the question clip is loaded, 1 after the completion listener has switched to the
     * answer clip, so the next completion ends the pair.
     */
    internal var count = 0
    /**
     * True only when an active network exists and reports connected; a missing network or any
     * thrown exception gives false.
     */
    fun isNetworkAvailable(): Boolean{
        try{
            val cm=context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw=cm.activeNetworkInfo
            if (nw!=null && nw.isConnected)
                return true
            else
                return false
        }catch (e:Exception){
            e.printStackTrace()
            return false
        }
    }
    /**
     * Type 1 inflates a question row and type 2 an ad row; any other type leaves viewHolder null,
     * and null is returned.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.context)

        when (viewType) {
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.basic_eng_list_data, viewGroup, false)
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
        var kahai=data[holder.adapterPosition]
        when (data[position].viewType) {

            TYPE_ITEM -> {
                // Example: position 4 gives value[4] = 4, so n is 5 and the row shows "5"; ad rows
                // take positions as well, so the shown numbers skip across them.
                value = IntArray(data.size)
                for (i in 0 .. data.size - 1){
                    value[i] = i
                }

                val dataItems = data[position]
                val mHolder = holder as MyHolder
                val session = AppSession(context)
                val n = value[position]+1
                val num = n.toString()
                mHolder.txtNo.text = ""+num

                // The empty-string concatenation turns the Spanned from Html.fromHtml into plain
                // text, so the markup's styling is not kept, only its text.
                mHolder.txtTitle.text =  ""+Html.fromHtml(dataItems.title)
                // dataAns is read at the same position as data. If there is no answer entry there,
                // the exception is caught and the answer text is left empty.
                try {

                    mHolder.tvAns.text=""+Html.fromHtml(dataAns[position].title)

                }catch (e:Exception){
                    e.printStackTrace()
                    mHolder.tvAns.text=""
                }
                mediaPlayer=MediaControlar.getInstance(context)
                // mediaStatus true means this row is the one playing and gets the pause icon. The
                // spinner is hidden either way because load state is not kept per item;
                // MediaPlayerTask shows it on the tapped holder directly.
                if (dataItems.mediaStatus) {
                    mHolder.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_pause_circle_filled_black_24dp))
                    mHolder.progressBar.visibility = View.GONE
                } else {
                    mHolder.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_play_circle_outline_black_24dp))
                    mHolder.progressBar.visibility = View.GONE
                }
                // The stop icon is hidden on every bind; onPostExecute reveals it on the tapped
                // holder only, which is why that row is left out of the refresh ranges.
                mHolder.ivStop.visibility = View.INVISIBLE
                mHolder.ivPlay.setOnClickListener {
                    if (isNetworkAvailable()) {
                        // The tapped holder, position and item are kept in adapter fields because
                        // MediaPlayerTask and the completion listener read them later, after this
                        // bind scope has ended. An offline tap, or a tap while a clip is still
                        // loading (runCount 1), leaves them to the row that plays or loads, and
                        // count is left alone here (MediaPlayerTask resets it for a new row), so
                        // pausing during the answer does not make the answer play again.
                        if (runCount == 0) {
                            progressBaritem = mHolder.progressBar
                            this.mHolder = mHolder
                            tappedPosition = position
                            tappedItem = dataItems
                        }
                        try {
                            if (pos != tappedPosition) {
                                if (runCount == 0) {
                                    // The two ranges cover every row except the tapped one.
                                    // Example: 10 rows, tap at position 3: (0, 3) rebinds rows 0
                                    // to 2 and (4, 6) rebinds rows 4 to 9, so row 3 keeps the
                                    // holder whose views the task will update.
                                    notifyItemRangeChanged(0, position)
                                    notifyItemRangeChanged(position + 1, data.size - position - 1)
                                    runCount = 1
                                    MediaPlayerTask().execute()
                                }
                            } else {
                                // Same row as the loaded clip: the player's own isPlaying state
                                // decides between pause and resume, and the icon follows it on the
                                // stored holder.
                                if (mediaPlayer.isPlaying) {
                                    mediaPlayer.pauseMedia()
                                    this.mHolder!!.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                                } else {
                                    mediaPlayer.startMedia()
                                    this.mHolder!!.ivPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show()
                    }
                }

                // Acts only on the row in pos. Both branches stop the player, clear mediaStatus on
                // every item and set pos to -1; the first requires the player to be playing, the
                // second only that one exists. notifyDataSetChanged then redraws all rows with
                // play icons.
                mHolder.ivStop.setOnClickListener( View.OnClickListener{
                    try {
                        if (pos == position) {
                            if (MediaControlar.mediaPlayer!=null && MediaControlar.mediaPlayer!!.isPlaying){
                                MediaControlar.mediaPlayer!!.stop()
                                mHolder.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                                mHolder.ivStop.visibility = View.INVISIBLE
                                dataItems.mediaStatus =false
                                pos = -1
                                for (i in 0..data.size - 1) {
                                    data[i].mediaStatus = false
                                }
                            }
                            else{
                                if (MediaControlar.mediaPlayer!=null) {
                                    MediaControlar.mediaPlayer!!.stop()
                                    mHolder.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                                    mHolder.ivStop.visibility = View.INVISIBLE
                                    dataItems.mediaStatus =false
                                    pos = -1
                                    for (i in 0..data.size - 1)
                                        data[i].mediaStatus = false
                                }
                            }
                            notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
            // Offline the AdView is hidden; a later bind while online makes it visible again
            // through bannerAdd.
            2 -> {
                val holderView = holder as ViewHolderAdMob
                if (isNetworkAvailable()) {
                    bannerAdd(holderView)
                } else {
                    holderView.mAdView.visibility = View.GONE
                }
            }
        }
    }
    /**
     * Ad rows are part of data, so they are included in this count.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * True only for position 0.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Looks up the row's views once per holder, so binds reuse them instead of searching the
     * layout again.
     */
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtNo: TextView
        var txtTitle: TextView
        var tvAns: TextView
        var ivPlay: ImageView
        var ivStop: ImageView
        var progressBar: ProgressBar

        init {
            txtNo = itemView.findViewById(R.id.txt_count)
            txtTitle = itemView.findViewById(R.id.txt_title)
            tvAns = itemView.findViewById(R.id.txt_ans)
            ivPlay = itemView.findViewById(R.id.iv_play)
            ivStop = itemView.findViewById(R.id.iv_stop)
            progressBar = itemView.findViewById(R.id.progress_bar12)

        }
    }

    /**
     * Loads an ad once when the holder is created, with the emulator marked as a test device;
     * bannerAdd sends a new request on each online bind.
     */
    inner class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView

        init {
            mAdView = view.findViewById(R.id.adView)
            val adRequest = AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build()
            mAdView.loadAd(adRequest)
        }
    }



    /**
     * The context must be an ActivityHome or the cast throws ClassCastException. The fragment
     * replaces what is in liner_layout and goes on the back stack under tag;
     * commitAllowingStateLoss lets the commit run even after the activity state was saved, at the
     * cost of the change possibly being lost on restore.
     */
    private fun showFragment(frag: Fragment, tag: String) {
        val fragmentManager = (context as ActivityHome).supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Opens PlayerActivity with the item's audio under the extra "audio" and its audioKey under
     * "type".
     */
    private fun bundleData(dataItems: Kahani, pos: Int) {
        val intent = Intent(context, PlayerActivity::class.java)
        intent.putExtra("audio", dataItems.audio)
        intent.putExtra("type", dataItems.audioKey)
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
     * Shows a transparent progress dialog with the custom loader layout while an interstitial ad
     * loads, and shows the ad once loaded. Closing the ad or failing to load it both dismiss the
     * dialog and open PlayerActivity through bundleData, so the player opens either way.
     */
    private fun showFullScreenAdd(dataItems: Kahani, pos: Int) {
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
                    bundleData(dataItems, pos)
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    mProgressDialog.dismiss()
                    bundleData(dataItems, pos)
                }
            }
        }
    }
    /**
     * Read from each item: 1 for question rows, 2 for ad rows.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    /**
     * Makes the AdView visible again, since an earlier offline bind may have hidden it, then loads
     * a fresh ad.
     */
    private fun bannerAdd(view: ViewHolderAdMob) {
        view.mAdView.visibility = View.VISIBLE
        //Initialize banner add
        val adRequest = AdRequest.Builder().build()
        view.mAdView.loadAd(adRequest)

    }

    /**
     * onPreExecute shows the spinner on the tapped row, doInBackground loads and starts the clip
     * off the main thread, and onPostExecute updates the rows on the main thread. The result is
     * empty on success and "failed" otherwise.
     */
    inner class MediaPlayerTask : AsyncTask<String, String, String>() {

        var mProgressDialog: ProgressDialog? = null
        override fun onPreExecute() {
            super.onPreExecute()
            mHolder!!.progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String): String {
            var result = ""
            // Each new clip starts at the question stage, so its first completion plays the
            // answer.
            count = 0

            // pos only changes in onPostExecute, so this check still matches the one the tap made.
            if (pos != tappedPosition) {
                if (mediaPlayer != null) {
                    // reset returns the player to its idle state, which setDataSource needs before
                    // a new source can be set.
                    mediaPlayer.reset()
                }
                mediaPlayer= MediaControlar.getInstance(context)
                try {
                    Log.e("Media key>>>>>>>", " \"https//drive.google.com/uc?export=download&id=" + tappedItem!!.audioKey)
                    MediaControlar.mediaPlayer.setDataSource("https://drive.google.com/uc?export=download&id=" + tappedItem!!.audioKey)
                    // A clip that can't be fetched or prepared is not started; the result tells
                    // onPostExecute so.
                    try {
                        // prepare blocks until the stream can play, which is why it runs here
                        // rather than on the main thread.
                        MediaControlar.mediaPlayer.prepare()
                        mediaPlayer.startMedia()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        result = "failed"
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    result = "failed"
                }
            }
            return result
        }

        override fun onPostExecute(result: String) {
            // The spinner is hidden on both outcomes.
            mHolder!!.progressBar.visibility = View.GONE
            // Nothing plays after a failed load: the tapped row stays stopped, and so does the
            // row whose audio the reset player dropped.
            if (result.isNotEmpty()) {
                if (pos != -1) {
                    data[pos].mediaStatus = false
                    notifyItemChanged(pos)
                }
                pos = -1
                runCount = 0
                return
            }
            try {
                if (pos != tappedPosition) {

                    mediaPlayer.startMedia()
                    // Only the tapped holder gets a visible stop icon; the rebinds that follow
                    // hide it on every other row.
                    mHolder!!.ivStop.visibility = View.VISIBLE
                    notifyItemRangeChanged(0, tappedPosition)
                    notifyItemRangeChanged(tappedPosition + 1, data.size - tappedPosition - 1)

                    // after the question audio ends, play the answer once, then reset the row
                    MediaControlar.mediaPlayer!!.setOnCompletionListener {
                        // count tells the question's end (0) from the answer's end (1).
                        if (count==0){
                            MediaControlar.mediaPlayer!!.reset()
                            MediaControlar.mediaPlayer!!.setDataSource("https://drive.google.com/uc?export=download&id=" + dataAns[tappedPosition].audioKey)
                            // Prepared off the main thread: the answer starts once it is ready
                            // (the listener is dropped then, as the player is shared).
                            MediaControlar.mediaPlayer!!.setOnPreparedListener {
                                it.setOnPreparedListener(null)
                                mediaPlayer.startMedia()
                            }
                            try {
                                MediaControlar.mediaPlayer!!.prepareAsync()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            count=1
                        }else {
                            // Answer finished: the row returns to its play state and runCount is
                            // cleared so any row can load again.
                            MediaControlar.mediaPlayer.stop()
                            mHolder!!.ivPlay.setImageDrawable(context.resources.getDrawable(R.drawable.ic_play_circle_outline_black_24dp))
                            mHolder!!.ivStop.visibility = View.INVISIBLE
                            count=0
                            pos = -1
                            runCount = 0
                            for (i in 0..data.size - 1) {
                                data[i].mediaStatus = false
                            }
                        }

                    }

                        // The previously loaded row loses its playing flag and redraws with a play
                        // icon. Example: pos 2, tap at 5: row 2 gets mediaStatus false and is
                        // rebound, then pos becomes 5.
                        if (pos != -1) {
                            data[pos].mediaStatus = false
                            notifyItemChanged(pos)
                        }
                        // From here on, taps on this row toggle pause and resume instead of
                        // loading again.
                        pos = tappedPosition
                        if (pos != -1)
                            flage = true

                        if (flage) {
                            flage = false
                            tappedItem!!.mediaStatus = true
                            mHolder!!.ivPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                        } else {
                            flage = true
                            tappedItem!!.mediaStatus = false
                            mHolder!!.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                        }
                    } else {
                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pauseMedia()
                            mHolder!!.ivPlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)
                        } else {
                            mediaPlayer.startMedia()
                            mHolder!!.ivPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                        }
                    }

                // Cleared after a successful load; the failure path above clears it before
                // returning.
                runCount = 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }


    /**
     * TYPE_ITEM is the question-row type 1; ad rows are matched with the literal 2.
     */
    companion object {
        private var TYPE_ITEM = 1
        private val TYPE_HEADER = 0
    }
}
