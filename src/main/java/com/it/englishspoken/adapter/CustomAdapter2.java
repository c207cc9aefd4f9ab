/*
 * Shows a numbered list of story rows mixed with banner-ad rows, and plays one story's audio at a
 * time through the shared MediaControlar player. A tap on a row's play button records that row in
 * mHolder, tappedPosition and tappedItem, then starts a MediaPlayerTask. The task loads and
 * prepares the audio on a background thread only when the row differs from pos, the row already
 * loaded. On the main thread, onPostExecute then sets icons, the duration and a completion
 * listener, and starts the handler runnable that writes the playing time into textView every 50
 * ms. A tap on the loaded row pauses or resumes it, and the stop button resets it.
 */
package com.it.englishspoken.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.R;
import com.it.englishspoken.SubTitleFragment;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;
import com.it.englishspoken.utils.MediaControlar;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * onCreateViewHolder, onBindViewHolder and getItemViewType all read each Kahani's own viewType: 1
 * selects a story row and 2 an ad row.
 */
public class CustomAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private LayoutInflater inflater;
	private MediaControlar mediaControlar;
	private List<Kahani> data;
	/**
	 * Index of the row whose audio the player holds, or -1 when none; doInBackground compares it
	 * with tappedPosition to choose between reloading and toggling.
	 */
	private int pos = -1;
	private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
	// IF the view under inflation and population is header or Item
	private static final int TYPE_ITEM = 1;
	/**
	 * Decides in onPostExecute whether a newly loaded row is shown as playing or paused.
	 */
	private boolean flage = true;
	private Kahani tappedItem;
	private MyHolder mHolder;
	/**
	 * Row index of the last accepted play tap, -1 before any; binding uses it to move mHolder to
	 * whichever holder now shows that row.
	 */
	private int tappedPosition = -1;
	private int runcount = 0;
	/**
	 * Spinner of the last tapped row, kept so the next accepted tap can hide it before showing its
	 * own.
	 */
	public ProgressBar progressBaritem = null;
	public TextView textView;
	public Handler handler;
	public Runnable runnable;

	/**
	 * Rebuilt on every story-row bind as 0..size-1, so value[p] equals p; row 0 is labelled "1".
	 */
	int[] value;

	/**
	 * Stores the list as given; every row count, view type and playing status is read from it.
	 */
	public CustomAdapter2(Context context, List<Kahani> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		View view;
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		switch (viewType) {
			case TYPE_ITEM:
				view = inflater.inflate(R.layout.basic_conversation_list_data, viewGroup, false);
				viewHolder = new MyHolder(view);

				break;
			case 2:
				view = inflater.inflate(R.layout.list_item_admob, viewGroup, false);
				viewHolder = new ViewHolderAdMob(view);
				break;
			default:
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int p) {

		final Kahani kahani = data.get(holder.getAdapterPosition());
		// Switches on the same viewType that getItemViewType gave RecyclerView, so the cast to
		// MyHolder or ViewHolderAdMob matches the holder created for it.
		switch (data.get(p).getViewType()) {
			case TYPE_ITEM:
				value = new int[data.size()];
				for (int i = 0; i < data.size(); i++) {
					value[i] = i;
				}
				final Kahani item = data.get(p);
				final int position = p;
				final MyHolder myHolder = (MyHolder) holder;
				new AppSession(context);
				String no = Integer.toString(value[p] + 1);
				myHolder.txtNo.setText("" + no);
				myHolder.txtTitle.setText(Html.fromHtml(item.getTitle()));
				// Both labels start at 00:00; for the row being played, the runnable overwrites
				// txtFileName within 50 ms once textView points at it.
				myHolder.txtFileName.setText("00:00");
				myHolder.tvTime.setText("00:00");


				// Restores the pause icon and stop button when a row that is marked playing is
				// rebound after scrolling; any other row shows neither.
				if (item.getMediaStatus()) {
					myHolder.ivPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_pause_ico));
					myHolder.ivStop.setVisibility(View.VISIBLE);
				} else {
					myHolder.ivPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_play_ico));
					myHolder.ivStop.setVisibility(View.GONE);
				}
				// The task, completion and time updates act on mHolder and textView: they follow
				// the tapped row to the holder it is bound to now, and leave a holder that now
				// shows another row.
				if (p == tappedPosition) {
					mHolder = myHolder;
					textView = myHolder.txtFileName;
				} else if (textView == myHolder.txtFileName) {
					textView = null;
				}

				mediaControlar = MediaControlar.getInstance(context);
				// The volume icon is hidden on every bind, even for a row marked playing; only
				// onPostExecute shows it again.
				myHolder.ivVolume.setVisibility(View.INVISIBLE);

				// The task reads its target from mHolder, tappedPosition and tappedItem, so these are set
				// before it starts; the spinner of the previously tapped row is hidden first.
				myHolder.ivPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// runcount is 1 while a MediaPlayerTask is in flight, so taps during
						// loading are ignored; onPostExecute and the completion listener set it
						// back to 0. An ignored or offline tap leaves mHolder, tappedPosition and
						// tappedItem to the row that plays, whose icons the completion resets.
						if (runcount == 0) {
							if (isNetworkAvailable()) {
								if (progressBaritem != null) {
									progressBaritem.setVisibility(View.GONE);
								}
								progressBaritem = ((MyHolder) holder).progressBar;
								mHolder = (((MyHolder) holder));
								tappedPosition = position;
								tappedItem = item;
								runcount = 1;
								new MediaPlayerTask().execute();
							} else {
								Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

				myHolder.ivStop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						textView = ((MyHolder) holder).txtFileName;
						// Only the row whose audio is loaded reacts. Both branches stop the
						// player, cancel the progress loop, reset the labels and the row's status,
						// and set pos to -1, so the next play tap on any row reloads its audio.
						if (pos == position) {
							if (MediaControlar.mediaPlayer.isPlaying()) {
								MediaControlar.mediaPlayer.stop();
								// Stops the 50 ms progress updates of the adapter's one runnable.
								handler.removeCallbacks(runnable);
								myHolder.ivPlay.setImageResource(R.drawable.audio_play_ico);
								myHolder.ivVolume.setVisibility(View.INVISIBLE);
								myHolder.txtFileName.setText("00:00");
								myHolder.tvTime.setText("00:00");
								item.setMediaStatus(false);
								pos = -1;
							} else {
								if (MediaControlar.mediaPlayer != null) {
									MediaControlar.mediaPlayer.stop();
									myHolder.ivVolume.setVisibility(View.INVISIBLE);
									handler.removeCallbacks(runnable);
									myHolder.ivPlay.setImageResource(R.drawable.audio_play_ico);
									myHolder.txtFileName.setText("00:00");
									myHolder.tvTime.setText("00:00");
									item.setMediaStatus(false);
									pos = -1;
								}
							}
						}
					}
				});

				break;

			case 2:
				ViewHolderAdMob holderView = (ViewHolderAdMob) holder;
				// Ad rows request a fresh banner on each bind while online and are hidden while
				// offline.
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
     * The first holder calls thred(), which makes the adapter-wide handler and runnable; stop and
     * progress posting share that one pair.
     */
    class MyHolder extends RecyclerView.ViewHolder {
		TextView txtNo, txtTitle, txtFileName, tvTime;
		ImageView ivPlay, ivStop, imageView, ivColor;
		CardView cardView;
		ProgressBar progressBar;
		ImageView ivVolume;

		public MyHolder(final View itemView) {
			super(itemView);
			txtNo = itemView.findViewById(R.id.txt_count);
			txtTitle = itemView.findViewById(R.id.txt_title);
			txtFileName = itemView.findViewById(R.id.tv_file_name);
			tvTime = itemView.findViewById(R.id.tv_time);

			ivPlay = itemView.findViewById(R.id.iv_play);
			ivStop = itemView.findViewById(R.id.iv_stop);
			progressBar = itemView.findViewById(R.id.progress_bar);
			ivVolume = itemView.findViewById(R.id.iv_volume);
			if (runnable == null) {
				thred();
			}

		}

	}

	/**
	 * Needs context to be an ActivityHome. Swaps the fragment in the liner_layout container and
	 * adds the swap to the back stack under tag, so Back returns to the list.
	 * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
	 */
	private void showFragment(Fragment frag, String tag) {
		FragmentManager fragmentManager = ((ActivityHome) context).getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.liner_layout, frag);
		ft.addToBackStack(tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Opens a SubTitleFragment with the story's id and title as its arguments.
	 */
	private void bundleData(Kahani kahani, int pos) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", kahani.getId());
		bundle.putString("title", kahani.getTitle());

		Fragment fragment = new SubTitleFragment();
		fragment.setArguments(bundle);
		showFragment(fragment, "StoryFragment");
	}


	/**
	 * Plays the platform slide-in-from-left animation on the given view.
	 */
	private void setAnimation(View viewToAnimate, int position) {
		Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
		viewToAnimate.startAnimation(animation);
	}

	/**
	 * Covers the screen with a transparent progress dialog while an interstitial loads, and shows
	 * the ad once it has loaded. Closing the ad and a failed load both dismiss the dialog and open
	 * the story, so navigation goes ahead whatever the ad does.
	 */
	private void showFullScreenAdd(final Kahani kahani, final int index) {
		final ProgressDialog mProgressDialog = ProgressDialog.show(context, null, null);
		mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mProgressDialog.setContentView(R.layout.progress_loader);
		final InterstitialAd mInterstitialAd = new InterstitialAd(context);

		mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_full_screen));
		AdRequest adRequest = new AdRequest.Builder().build();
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
					bundleData(kahani, index);
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
					mProgressDialog.dismiss();
					bundleData(kahani, index);
				}
			});
		}

	}



	/**
	 * Returns the stored viewType of the Kahani at that position, which selects the layout in
	 * onCreateViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {

		return data.get(position).getViewType();
	}

	class ViewHolderAdMob extends RecyclerView.ViewHolder {
		AdView mAdView;

		/**
		 * Builds a request that marks the emulator as a test device and loads it at once;
		 * bannerAdd later sends another, plain request on bind.
		 */
		public ViewHolderAdMob(View view) {
			super(view);
			mAdView = view.findViewById(R.id.adView);

			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();

			mAdView.loadAd(adRequest);
		}
	}

	/**
	 * True only when an active network exists and reports connected; any exception while asking,
	 * or no active network, gives false.
	 */
	public boolean isNetworkAvailable() {
		try {

			ConnectivityManager cm = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void bannerAdd(ViewHolderAdMob viewHolderAdMob) {
		viewHolderAdMob.mAdView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		viewHolderAdMob.mAdView.loadAd(adRequest);
	}

	/**
	 * Formats as mm:ss with whole hours dropped. For 3,725,000 ms, minutes are 62 - 60 = 2 and
	 * seconds are 3725 - 3720 = 5, giving "02:05".
	 */
	public String convertTime(long millis) {
		return String.format("%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis) -
						TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
				TimeUnit.MILLISECONDS.toSeconds(millis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * Runs the load of one tap: onPreExecute shows the tapped row's spinner, doInBackground loads
	 * audio if needed, and onPostExecute updates the UI. An empty result means success.
	 */
	class MediaPlayerTask extends AsyncTask<String, String, String> {
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHolder.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... strings) {
			String result = "";
			// When the tapped row is already loaded, nothing is done here and the empty result
			// sends onPostExecute to its pause or resume branch.
			if (pos != tappedPosition) {
				if (mediaControlar != null) {
					mediaControlar.reset();
				}
				mediaControlar = MediaControlar.getInstance(context);
				try {


					if (MediaControlar.mediaPlayer != null) {
						// The source URL is built from the item's audio key; the blocking
						// prepare() that follows is why this runs in doInBackground.
						MediaControlar.mediaPlayer.setDataSource("https://drive.google.com/uc?export=download&id=" + tappedItem.getAudioKey());
						try {
							// A failed prepare is logged and nothing is started; the result
							// tells onPostExecute so.
							MediaControlar.mediaPlayer.prepare();
							mediaControlar.startMedia();
						} catch (Exception e) {
							e.printStackTrace();
							result = "failed";
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					result = "failed";
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The spinner is hidden whether the load worked or failed.
			mHolder.progressBar.setVisibility(View.GONE);
			// After a failed load nothing plays: the tapped row stays stopped, and so does the row
			// whose audio the reset player dropped.
			if (!result.isEmpty()) {
				if (pos != -1) {
					data.get(pos).setMediaStatus(false);
					notifyItemChanged(pos);
				}
				pos = -1;
				runcount = 0;
				return;
			}
			try {
				// A newly loaded row gets its completion listener and icons here; for the same row tapped
				// again (else branch) nothing was reloaded, and onPostExecute toggles pause and resume.
				if (pos != tappedPosition) {
					// The total length goes into tvTime; for example, 95,000 ms shows "01:35".
					int duration = mediaControlar.getDuretion();
					mHolder.txtFileName.setText("00:00");
					mHolder.tvTime.setText("" + convertTime(duration));
					// The listener leaves pos unchanged, so a later tap on the same finished row
					// takes the toggle branch and calls startMedia instead of reloading.
					MediaControlar.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mHolder.ivPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.audio_play_ico));
							mHolder.ivVolume.setVisibility(View.INVISIBLE);
							tappedItem.setMediaStatus(false);
							runcount = 0;
							mHolder.txtFileName.setText("00:00");
							mHolder.tvTime.setText("00:00");
						}
					});
					// reset the previously playing row before switching to the new one
					if (pos != -1) {
						data.get(pos).setMediaStatus(false);
						notifyItemChanged(pos);
					}

					// A tap sets tappedPosition to a row index of 0 or more, so pos is not -1
					// here; flage becomes true and the first branch marks the row playing with the
					// pause icon.
					pos = tappedPosition;
					if (pos != -1) {
						flage = true;
					}
					if (flage) {
						flage = false;
						tappedItem.setMediaStatus(true);
						mHolder.ivPlay.setImageResource(R.drawable.audio_pause_ico);
						mHolder.ivVolume.setVisibility(View.VISIBLE);
					} else {
						flage = true;
						tappedItem.setMediaStatus(false);
						mHolder.ivPlay.setImageResource(R.drawable.audio_play_ico);
					}
					mHolder.ivStop.setVisibility(View.VISIBLE);
					textView = mHolder.txtFileName;
					// Starts the 50 ms loop of the shared runnable, which keeps reposting itself
					// until the stop button removes it.
					handler.postDelayed(runnable, 50);


				} else {

					// Reached for a second tap on the loaded row: it pauses if playing, otherwise
					// resumes, and swaps the icons to match.
					if (mediaControlar.isPlaying()) {
						mediaControlar.pauseMedia();
						mHolder.ivVolume.setVisibility(View.INVISIBLE);
						mHolder.ivPlay.setImageResource(R.drawable.audio_play_ico);
					} else {
						mediaControlar.startMedia();
						mHolder.ivVolume.setVisibility(View.VISIBLE);
						mHolder.ivPlay.setImageResource(R.drawable.audio_pause_ico);
					}
				}

				// Reopens play taps, which the click listener ignores while runcount is 1.
				runcount = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The runnable reposts itself every 50 ms until removed and writes the current position into
	 * textView, the time label of the row last played or stopped while that row is bound.
	 */
	private void thred() {
		try {
			// new Handler() binds to the looper of the creating thread; holders are built in
			// onCreateViewHolder on the main thread, so run() can update views.
			handler = new Handler();
			runnable = new Runnable() {
				@Override
				public void run() {
					Log.e("Time is", ">>>>>>>>>>>>>>" + mediaControlar.convertTime(mediaControlar.getCurrentPosition()));
					// Reposting comes before the text update, so a null textView skips only the
					// write while the loop keeps running.
					handler.postDelayed(this, 50);
					if (textView != null) {
						textView.setText("" + mediaControlar.convertTime(mediaControlar.getCurrentPosition()));
					}

				}
			};

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
