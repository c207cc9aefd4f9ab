/*
 * Shows a list of Kahani items as either numbered topic rows with an icon background or as banner
 * ad rows, picking the row kind from each item's own viewType. Tapping a topic row checks
 * connectivity: when online it shows a full-screen ad behind a transparent progress dialog and
 * opens the topic once the ad closes or fails to load, and when offline it opens the topic at
 * once. The type string given to the constructor decides which fragment opens and what title it
 * receives. Fragments are swapped into the hosting ActivityHome's container and pushed on the back
 * stack.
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

/**
 * The context must be an ActivityHome, because showFragment casts it to reach the fragment
 * manager. Each item in data also decides whether its row is a topic or an ad.
 */
class EnglishConversationAdapter(private val context: Context, private val data: List<Kahani>, private val type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Refilled with 0 until data.size on every topic bind, so value[i] always equals i; click
     * listeners read it later.
     */
    internal lateinit var value: IntArray
    private val inflater: LayoutInflater

    /**
     * Indexed by adapter position, not by item id, so ad rows also use up indices: position 0 gets
     * family_ico whatever item sits there.
     */
    private val array = intArrayOf(R.drawable.family_ico, R.drawable.restaurant_ico, R.drawable.books_ico, R.drawable.travel_ico,
            R.drawable.web_ico, R.drawable.accident_ico, R.drawable.childhood_memory_ico, R.drawable.favorit_room_ico, R.drawable.present_ico,
            R.drawable.plastic_surgery_ico, R.drawable.news_paper_ico, R.drawable.memorable_ico, R.drawable.favorit_room_ico, R.drawable.museum_ico,
            R.drawable.favorit_subject_ico, R.drawable.foreign_icon, R.drawable.party_ico, R.drawable.teacher_ico, R.drawable.friends_ico, R.drawable.hotel_ico,
            R.drawable.letter_ico, R.drawable.hobby_ico, R.drawable.music_ico, R.drawable.shopping_ico, R.drawable.holiday_ico, R.drawable.animal_ico, R.drawable.practical_skill_ico,
            R.drawable.sport_ico, R.drawable.school_ico, R.drawable.restaurant_ico, R.drawable.food_ico, R.drawable.appliance_ico, R.drawable.music_band_ico, R.drawable.weather_ico,
            R.drawable.neighbor_ico, R.drawable.natural_scenery_ico, R.drawable.outdoor_activities_ico, R.drawable.law_ico, R.drawable.pollution_ico, R.drawable.traffic_jam_ico,
            R.drawable.plastic_surgery_ico, R.drawable.architect_ico, R.drawable.electronic_media_ico, R.drawable.job_career_ico, R.drawable.contest_ico, R.drawable.garden_ico, R.drawable.hometown_ico,
            R.drawable.cloathing_ico, R.drawable.advertisment_ico, R.drawable.project_ico, R.drawable.wedding_ico, R.drawable.shopping_ico, R.drawable.culture_ico, R.drawable.transport_ico,
            R.drawable.politician_ico, R.drawable.communication_ico, R.drawable.business_ico, R.drawable.computer_ico, R.drawable.exercise_ico, R.drawable.ambition_ico, R.drawable.art_ico,
            R.drawable.fashion_ico, R.drawable.jewelry_ico, R.drawable.cosmetic_ico, R.drawable.hobby_ico, R.drawable.phone_conversation_ico, R.drawable.language_ico, R.drawable.creative_person_ico,
            R.drawable.celebrity_ico, R.drawable.health_problem_ico, R.drawable.technological_advancment_ico, R.drawable.land_mark_ico, R.drawable.letter_ico, R.drawable.plastic_surgery_ico, R.drawable.success_ico,
            R.drawable.pollution_ico)

    init {
        inflater = LayoutInflater.from(context)
    }


    /**
     * True only when an active network exists and reports connected; any exception from the
     * service lookup leaves it false. It decides between showing ads and navigating directly.
     */
    val isNetworkAvailable: Boolean
        get() {
            var isAvailable = false
            try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) {
                    isAvailable = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return isAvailable
        }

    /**
     * viewType 1 (TYPE_ITEM) inflates a topic row and 2 inflates an ad row; both values come from
     * getItemViewType, which reads Kahani.viewType.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(viewGroup.context)
        when (viewType) {
            TYPE_ITEM -> {
                val v = inflater.inflate(R.layout.basic_english_list_data, viewGroup, false)
                viewHolder = MyHolder(v)
            }
            2 -> {
                val v = inflater.inflate(R.layout.list_item_admob, viewGroup, false)
                viewHolder = ViewHolderAdMob(v)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,  position: Int) {
        val currentItem: Kahani = data[holder.adapterPosition]
        // Uses the same value getItemViewType returned for this position, so the holder cast below
        // matches the holder created for it.
        when (data[position].viewType) {
            TYPE_ITEM -> {
                // For 5 items this gives value = [0, 1, 2, 3, 4].
                value = IntArray(data.size)
                for (i in 0..data.size - 1) {
                    value[i] = i
                }
                val kahani = data[position]
                val myHolder = holder as MyHolder

                val appSession = AppSession(context)
                myHolder.imageView.setImageResource(R.drawable.arrow)
                // Row numbers are 1-based: position 0 shows "1".
                myHolder.txtNo.text = "" + (value[position] + 1)

                myHolder.txtTitle.text = "" + kahani.name
                try {
                    // A position past the end of the icon table throws; the exception is caught
                    // and logged, and the row keeps whatever background its view already had.
                    myHolder.ivBackground.setImageResource(array[position])
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // kahani and position are captured at bind time, so the listener opens the item
                // that was bound here.
                myHolder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        var pos = 0
                        // The values are distinct, so the first match is at index position itself.
                        // A click on position 4 passes pos 4.
                        for (i in 0..value.size - 1) {
                            if (value[i] == value[position]) {
                                pos = i
                                break
                            }
                        }
                        // Online, navigation waits until the interstitial closes or fails;
                        // offline, the topic opens immediately.
                        if (isNetworkAvailable)
                            showFullScreenAdd(kahani, pos)
                        else
                            bundleData(kahani, pos)
                    }
                })
            }

            2 -> {
                val holderView=holder as ViewHolderAdMob
                // Offline ad rows are hidden rather than left empty.
                if(isNetworkAvailable)
                    bannerAdd(holderView)
                else
                    holderView.mAdView.visibility=View.GONE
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
     * Replaces whatever is in liner_layout and adds the step to the back stack under tag, so Back
     * returns to the list. commitAllowingStateLoss lets the commit run even after the activity has
     * saved its state, for example when an ad closes late, but the change can then be lost on
     * restore.
     */
    private fun showFragment(frag: Fragment, tag: String?) {
        val fragmentManager = (context as ActivityHome).supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        ft.replace(R.id.liner_layout, frag)
        ft.addToBackStack(tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * View lookups run once when the holder is created and are reused on every bind.
     */
    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

         var txtNo: TextView = itemView.findViewById(R.id.txt_count)
         var txtTitle: TextView = itemView.findViewById(R.id.txt_title)
         var imageView: ImageView = itemView.findViewById(R.id.image)
         var ivColor: ImageView = itemView.findViewById(R.id.iv_color)
         var ivBackground: ImageView = itemView.findViewById(R.id.iv_background)


    }


        inner class ViewHolderAdMob(  view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView

        init {

            // The constructor already loads one banner, with the emulator marked as a test device;
            // bannerAdd sends another request on each bind while online.
            mAdView = view.findViewById(R.id.adView)

            val adRequest = AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build()
            mAdView.loadAd(adRequest)

        }
    }


    /**
     * position is accepted but is not put into the bundle.
     */
    private fun bundleData(kahani: Kahani, position: Int) {
        // The bundle carries the item id, a title and the adapter's type string to the fragment
        // that opens.
        val bundle = Bundle()
        bundle.putInt("id", kahani.id)
        bundle.putString("title", kahani.title)
        bundle.putString("type", type)

        // The basic English and verbal branches overwrite "title" with kahani.name; the
        // conversation branch and the fallback both open SubTitleFragment and keep kahani.title.
        if (type.equals(AppConstants.BASIC_ENGLISH)) {
            val basicEnglishFragment = BasicEnglishFragment()
            bundle.putString("title", kahani.name)
            basicEnglishFragment.setArguments(bundle)
            showFragment(basicEnglishFragment, "BasicEnglishFragment")
        } else if (type.equals(AppConstants.BASIC_CONVERSATION)) {
            val subTitleFragment = SubTitleFragment()
            subTitleFragment.setArguments(bundle)
            showFragment(subTitleFragment, "SubTitleFragment")
        } else if (type.equals(AppConstants.VERBAL)) {
            val practiceTest = PracticeTest()
            bundle.putString("title", kahani.name)
            practiceTest.setArguments(bundle)
            showFragment(practiceTest, "PracticeTest")
        } else {
            val subTitleFragment = SubTitleFragment()
            subTitleFragment.setArguments(bundle)
            showFragment(subTitleFragment, "SubTitleFragment")
        }
    }

    private fun setAnimation(viewToAnimate: View, position: Int) {


        val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
        viewToAnimate.startAnimation(animation)
    }


    /**
     * A transparent progress dialog stays up while a new interstitial loads. When it loads, it is
     * shown, and closing or failing dismisses the dialog and calls bundleData, so the user reaches
     * the topic either way.
     */
    private fun showFullScreenAdd(kahani: Kahani, position: Int) {
        val mProgressDialog = ProgressDialog.show(context, null, null)
        // A transparent window background leaves only the progress_loader layout visible; the !!
        // throws if the dialog has no window.
        mProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mProgressDialog.setContentView(R.layout.progress_loader)

        val mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.interstitial_full_screen)
        val adRequest = AdRequest.Builder().build()
        if (!mInterstitialAd.isLoaded) {
            mInterstitialAd.loadAd(adRequest)

            mInterstitialAd.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    if (mInterstitialAd.isLoaded) {
                        mInterstitialAd.show()
                    }
                }



                // The topic opens only after the user dismisses the ad.
                override fun onAdClosed() {
                    super.onAdClosed()
                    mProgressDialog.dismiss()
                    bundleData(kahani, position)
                }

                // A failed load still dismisses the dialog and navigates, so the user is not
                // blocked when no ad is available.
                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    mProgressDialog.dismiss()
                    bundleData(kahani, position)
                }
            })
        }

    }

    private fun bannerAdd(view: ViewHolderAdMob) {
        // Set visible again because a recycled holder may have been hidden by an earlier offline
        // bind.
        view.mAdView.visibility=View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        view.mAdView.loadAd(adRequest)
    }

    /**
     * Each item sets its own row kind, so ad rows can sit at any position in data.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }


    companion object {

        private val TYPE_HEADER = 0
        /**
         * Topic rows use 1 and ad rows use the literal 2 in both onCreateViewHolder and
         * onBindViewHolder.
         */
        private var TYPE_ITEM = 1
    }
}
