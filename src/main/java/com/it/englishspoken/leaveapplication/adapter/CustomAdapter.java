/*
 * Binds a list of Kahani items where each item's own view type picks the row: type 1 is a
 * numbered, coloured title row and type 2 is a banner ad row. Tapping a title row first shows a
 * full-screen interstitial when a network is connected, then opens SubTitleFragment with the
 * item's id and title; offline it opens the fragment straight away. Navigation replaces the
 * contents of R.id.liner_layout and adds to the back stack through the support fragment manager,
 * so the context passed in must be an ActivityHome. The value array is rebuilt on each title bind
 * and read by the row's click listener.
 */
package com.it.englishspoken.leaveapplication.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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
import com.it.englishspoken.leaveapplication.SubTitleFragment;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Kahani> data;
    private Context context;
    private LayoutInflater inflater;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Filled with 0 to size-1 on each title-row bind, so value[p] equals p.
     */
    int[] value;

    public CustomAdapter(Context context, List<Kahani> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // The cases mirror the view types getItemViewType reads from each item: 1 inflates a title
        // row, 2 an ad row.
        switch (viewType) {
            case TYPE_ITEM:
                v = inflater.inflate(R.layout.leave_list_data, parent, false);
                viewHolder = new MyHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.list_item_admob, parent, false);
                viewHolder = new ViewHolderAdMob(v);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Kahani adapterItem = data.get(holder.getAdapterPosition());

        // The type is read from the item, the same source as getItemViewType, so the holder cast
        // in each case matches the holder created for it.
        int vType = data.get(position).getViewType();
        switch (vType) {
            case TYPE_ITEM:
                value = new int[data.size()];
                for (int i = 0; i < data.size(); i++) {
                    value[i] = i;
                }
                final Kahani item = data.get(position);
                MyHolder myHolder = (MyHolder) holder;
                AppSession appSession = new AppSession(context);
                // Reset to the arrow on every bind because holders are recycled; without it a star
                // from an earlier favorite would stay on a non-favorite row.
                myHolder.imageView.setImageResource(R.drawable.arrow);
                // Numbers are one-based: position 0 shows "1".
                myHolder.txtNo.setText(Integer.toString(value[position] + 1));
                myHolder.txtTitle.setText("" + item.getTitle());
                // Eleven colour drawables repeat down the list; position 13 gives 13 % 11 = 2, the
                // light green one.
                int positionVal = position % 11;
                if (positionVal == 0) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.green));
                } else if (positionVal == 1) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.red));
                } else if (positionVal == 2) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.light_green));
                } else if (positionVal == 3) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.light_yellow));
                } else if (positionVal == 4) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.orange));
                } else if (positionVal == 5) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.other_green));
                } else if (positionVal == 6) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.pink));
                } else if (positionVal == 7) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.purpal));
                } else if (positionVal == 8) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.blue));
                } else if (positionVal == 9) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.sky));
                } else if (positionVal == 10) {
                    myHolder.ivColor.setImageDrawable(context.getResources().getDrawable(R.drawable.yellow));
                }
                if (item.isFav()) {
                    myHolder.imageView.setImageResource(R.drawable.star);
                }
                // The listener captures this bind's item and position.
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int row = 0;
                        // Because value[i] == i, the loop stops with row equal to the row position.
                        // Tapping row 4 gives row 4.
                        for (int i = 0; i < value.length; i++) {
                            if (value[i] == value[position]) {
                                row = i;
                                break;
                            }
                        }
                        // Online, navigation waits for the interstitial to finish; offline it
                        // happens at once.
                        if (isNetworkAvailable()) {
                            showFullScreenAdd(item, row);
                        } else {
                            bundleData(item, row);
                        }

                    }
                });
                break;
            case 2:
                final ViewHolderAdMob holderView = (ViewHolderAdMob) holder;

                // Each bind of an ad row requests a fresh banner when online and hides the banner
                // when offline.
                if (isNetworkAvailable()) {
                    bannerAdd(holderView);
                } else {
                    holderView.mAdView.setVisibility(View.GONE);
                }
                break;
            default:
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
     * commitAllowingStateLoss lets the replace go through even after the activity has saved its
     * state, as can happen when an ad callback arrives late, at the cost that the transaction may
     * not survive a state restore.
     */
    private void showFragment(Fragment frag, String tag) {
        FragmentManager fragmentManager = ((ActivityHome) context).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.liner_layout, frag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Only the id and title go into the arguments, under the keys "id" and "title".
     */
    private void bundleData(Kahani kahani, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", kahani.getId());
        bundle.putString("title", kahani.getTitle());
        Fragment fragment = new SubTitleFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, "StoryFragment");
    }

    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);

    }

    /**
     * A transparent progress dialog with the progress_loader layout covers the screen while the ad
     * loads. A new InterstitialAd is made on each tap, so isLoaded is false and a load always
     * starts. Both onAdClosed and onAdFailedToLoad dismiss the dialog and navigate, so the user
     * reaches the story whether the ad shows or fails.
     */
    private void showFullScreenAdd(final Kahani kahani, final int position) {
        final ProgressDialog mProgressDialog = ProgressDialog.show(context, null, null);
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setContentView(R.layout.progress_loader);
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        // The ad unit id comes from the interstitial_full_screen string resource.
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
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
                    bundleData(kahani, position);
                }
            });
        }
    }

    /**
     * Taken from the item, not from the position, so ad rows can sit anywhere in the data list.
     */
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView txtNo, txtTitle;
        ImageView imageView, ivColor;
        CardView cardView;

        public MyHolder(View itemView) {
            super(itemView);
            txtNo = itemView.findViewById(R.id.txt_count);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);
            ivColor = itemView.findViewById(R.id.iv_color);
        }
    }

    /**
     * Loads a banner once when the holder is created, with the emulator registered as a test
     * device; binding may load it again.
     */
    class ViewHolderAdMob extends RecyclerView.ViewHolder {
        AdView mAdView;

        public ViewHolderAdMob(View view) {
            super(view);
            mAdView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Gates both interstitial and banner requests: true only with an active, connected network,
     * and any exception yields false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void bannerAdd(ViewHolderAdMob view) {
        // Made visible again because a recycled holder may have been hidden on an earlier offline
        // bind.
        view.mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        view.mAdView.loadAd(adRequest);
    }

}
