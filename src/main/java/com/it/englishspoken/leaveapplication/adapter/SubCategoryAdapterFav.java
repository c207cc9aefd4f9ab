/*
 * Binds a list of Kahani items into a RecyclerView as numbered title rows and banner-ad rows,
 * chosen by each item's stored view type. On a title row, the star toggles the item's favourite
 * flag and adds or removes its id in AppSession. Tapping a title row opens a StoryFragment whose
 * arguments mark the list type as favorite. When a network is reported, the tap first loads a
 * full-screen interstitial and navigates only after that ad closes or fails to load. Ad rows load
 * a banner online and are hidden offline.
 */
package com.it.englishspoken.leaveapplication.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.StoryFragment;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.util.List;

/**
 * The item list decides which rows are ads: getItemViewType and onBindViewHolder both read the
 * view type stored on each Kahani.
 */
public class SubCategoryAdapterFav extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    private List<Kahani> data;
    private Context context;
    private Fragment frag;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Identity table 0..size-1, rebuilt on every title-row bind. It feeds both the number label
     * and the row lookup in the click handler.
     */
    int[] value;

    /**
     * The context is later cast to ActivityHome for navigation and used for ads and connectivity
     * checks, so it has to be that activity.
     */
    public SubCategoryAdapterFav(Context context, Fragment frag, List<Kahani> data) {
        this.context = context;
        this.frag = frag;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        // Only view types 1 and 2 get a holder.
        switch (viewType) {
            case TYPE_ITEM:
                // MyHolder expects txt_count, txt_title, card_view and image in this layout.
                v = inflater.inflate(R.layout.leave_subtitle_list_data, viewGroup, false);
                viewHolder = new MyHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.list_item_admob, viewGroup, false);
                viewHolder = new ViewHolderAdMob(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position ) {

        final Kahani kahani1 = data.get(holder.getAdapterPosition());

        // Uses the stored view type, which is the value getItemViewType reported for this
        // position, so the casts to MyHolder or ViewHolderAdMob match the created holder.
        int vType = data.get(position).getViewType();


        switch (vType) {

            case TYPE_ITEM:
                // For example, with 3 items value is {0,1,2}, and the row at position 0 is
                // labelled 1.
                value = new int[data.size()];
                for (int i = 0; i < data.size(); i++) {
                     value[i] = i;
                }

                final Kahani kahani = data.get(position);
                final MyHolder myHolder = (MyHolder) holder;
                final AppSession appSession = new AppSession(context);
                // Reset to grey before the favourite check because a recycled holder may still
                // show a filled star from another item.
                myHolder.imageView.setImageResource(R.drawable.gray_star);
                myHolder.txtNo.setText(Integer.toString(value[position] + 1));


                // The empty-string prefix makes a null title display as the text null.
                myHolder.txtTitle.setText("" + kahani.getTitle());

                if (kahani.isFav()) {
                    myHolder.imageView.setImageResource(R.drawable.star);
                }
                // Toggling changes the Kahani object and AppSession together, so the star stays
                // consistent with the stored favourites when the row is rebound.
                myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (kahani.isFav()) {
                            myHolder.imageView.setImageResource(R.drawable.gray_star);
                            kahani.setFav(false);
                            String id = Integer.toString(kahani.getId());
                            appSession.removeFavIds(id);
                        } else {
                            myHolder.imageView.setImageResource(R.drawable.star);
                            String id = Integer.toString(kahani.getId());
                            appSession.setFavIds(id);
                            kahani.setFav(true);

                        }
                    }
                });
                // The position is captured at bind time. Because value[i] == i, row always equals
                // it.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        int row = 0;

                        for (int i = 0; i < value.length; i++) {
                            if (value[i] == value[position]) {
                                row = i;
                                break;
                            }
                        }
                        // Online, navigation goes through the interstitial flow; offline it opens
                        // the story straight away.
                        if (isNetworkAvailable()) {
                            showFullScreenAdd(kahani, row);
                        } else
                            bundleData(kahani, row);
                    }
                });
                break;

            case 2:

                ViewHolderAdMob holderView = (ViewHolderAdMob) holder;
                // Offline the banner is hidden with GONE. bannerAdd makes it VISIBLE again when a
                // recycled holder is bound while connected.
                if (isNetworkAvailable()) {
                    bannerAdd(holderView);
                } else {
                    holderView.mAdView.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Swaps the fragment into liner_layout and adds the transaction to the back stack under the
     * tag, so Back returns here. commitAllowingStateLoss still commits after the activity has
     * saved its state, but such a change is not kept on restore.
     */
    private void showFragment(Fragment frag, String tag) {
        FragmentManager fragmentManager = ((ActivityHome) context).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.liner_layout, frag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Compared with the non-favourite list, the extra type argument set to favorite tells
     * StoryFragment which list the story came from. number is the adapter row.
     */
    private void bundleData(Kahani kahani, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("id",kahani.getId());
        bundle.putInt("content_id",kahani.getContentId());
        bundle.putInt("number", position);
        bundle.putString("title", kahani.getTitle());
        bundle.putString("type", "favorite");
        Fragment fragment = new StoryFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, "StoryFragment");
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    /**
     * The transparent progress dialog stays up while the ad loads. Dismissal and navigation happen
     * only in onAdClosed or onAdFailedToLoad, so a failed load still opens the story.
     */
    private void showFullScreenAdd(final Kahani kahani,final int position){

        final ProgressDialog mProgressDialog = ProgressDialog.show(context, null, null);

        mProgressDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.progress_loader);

        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        // A newly constructed InterstitialAd has nothing loaded yet, so the load and listener
        // setup run on every call.
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mProgressDialog.dismiss();
                    bundleData(kahani, position);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    mProgressDialog.dismiss();
                    bundleData(kahani,position);
                }
            });

        }


    }
    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    /**
     * A missing active network, or any exception from ConnectivityManager, is treated as offline.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    private void bannerAdd(ViewHolderAdMob view){
        view.mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        view.mAdView.loadAd(adRequest);
    }

     /**
      * Caches the title row's child views once per inflated row.
      */
     class MyHolder extends RecyclerView.ViewHolder {

        TextView txtNo;
        TextView txtTitle;
        CardView cardView;
        ImageView imageView;

        public MyHolder(final View itemView) {
            super(itemView);
            txtNo = itemView.findViewById(R.id.txt_count);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);
        }
    }

     class ViewHolderAdMob extends RecyclerView.ViewHolder
     {
        AdView mAdView;
        public ViewHolderAdMob(final View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.adView);
            // Each ad holder requests a banner when it is created, with the emulator as a test
            // device. Binding it online issues another request.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mAdView.loadAd(adRequest);
        }
    }
}
