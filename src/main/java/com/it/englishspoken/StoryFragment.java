/*
 * Shows one story from a category in a WebView, with its title, a favourite star, share buttons,
 * banner ads and back and next arrows. The fragment arguments give the story id, the category
 * content id and the story's position. initToolbar reads them before initView loads the category's
 * list from the local database. getDatabase reloads that list, and setData picks the entry whose
 * id equals the id field and updates the title, HTML content, star, number and totalSize, which
 * the arrow and scroll handlers then read. Favourites are kept in AppSession as string ids, and
 * the edit icon passes the story's HTML to EditFragment.
 */
package com.it.englishspoken;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.it.englishspoken.dao.DataBaseHelper;
import com.it.englishspoken.dao.ServerDAO;
import com.it.englishspoken.dto.Application;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;
import com.it.englishspoken.leaveapplication.utils.AppSessionFontSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Serves as the click listener for the star, share, edit and arrow icons; onClick dispatches on
 * the clicked view's id.
 */
public class StoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Stays empty unless the arguments carry a type, so the equalsIgnoreCase check in initView
     * never runs on null.
     */
    private String type = "";
    private WebView webView;
    private View mView;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private String title;
    /**
     * Id of the story on screen; setData finds the list entry by comparing against this field, and
     * favourites and the edit screen use it too.
     */
    private int id;
    private String[] value;
    /**
     * Category id passed to getSubCategoryById; it does not change while the arrows move between
     * stories of the same category.
     */
    private int contentId;
    private String story;
    TextView tvTitle;
    private AdView mAdView;
    private AdView mAdView2;
    private ImageView ivWhatsApp, ivMail;
    private ImageView floatingBack, floatingForward;
    /**
     * Zero-based index of the shown story in list, set by setData; 0 and totalSize - 1 are the
     * ends where one arrow is hidden.
     */
    private int number;
    private ScrollView scrollView;
    private ActionBar actionBar;
    private InputMethodManager imm;
    private LinearLayout linearLayout;
    AppSession appSession;
    private CardView cardViewTitle, cardViewStory;
    /**
     * Replaced by a fresh list from the database on every getDatabase call, so it always holds the
     * whole category, not just one story.
     */
    private List<Kahani> list = new ArrayList<>();
    private ImageView ivEdit, ivFav;
    /**
     * Size of list from the latest setData call; the arrow logic reads it, so it is only
     * meaningful once getDatabase has run.
     */
    private int totalSize;
    Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.story_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Closes any soft keyboard left open by the previous screen, using this view's window
        // token.
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        appSession = new AppSession(getContext());

        mView = view;
        // initToolbar must run first because it reads id, contentId, number and type from the
        // arguments, and initView loads data with them.
        initToolbar(view);
        initView(view);
        Set<String> favIds = appSession.getFavIds();
        // Runs after initView has assigned ivFav; gray_star is the icon for a story that is
        // already a favourite.
        if (favIds != null && favIds.size() != 0) {
            for (String favid : favIds) {
                if (favid.equals(id + "")) {
                    ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                }
            }
        }
    }

    private void initToolbar(View view) {
        title = getArguments().getString("title");
        id = getArguments().getInt("id");
        contentId = getArguments().getInt("content_id");
        number = getArguments().getInt("number");
        if (getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }
        toolbar = view.findViewById(R.id.toolbar_home);
        ((ActivityHome) getActivity()).setSupportActionBar(toolbar);
        tvTitle = view.findViewById(R.id.tv_titlebar_title);
        ivEdit = view.findViewById(R.id.iv_edit);

        tvTitle.setText(title);
        ActionBar actionBar = ((ActivityHome) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        ivEdit.setOnClickListener(this);


    }

    private void initView(View view) {
        linearLayout = view.findViewById(R.id.ll_title);
        ivFav = view.findViewById(R.id.iv_fav);
        ivWhatsApp = view.findViewById(R.id.iv_whatsapp);
        ivMail = view.findViewById(R.id.iv_mail);
        mAdView = view.findViewById(R.id.adView);

        mAdView2 = view.findViewById(R.id.sad_View);
        webView = view.findViewById(R.id.web_view);
        // A transparent background lets the surrounding card show through behind the story HTML.
        webView.setBackgroundColor(Color.TRANSPARENT);
        floatingForward = view.findViewById(R.id.iv_next);
        floatingBack = view.findViewById(R.id.iv_pre);
        scrollView = view.findViewById(R.id.scroll_View);
        cardViewTitle = view.findViewById(R.id.card_view);

        floatingForward.setOnClickListener(this);
        floatingBack.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        ivWhatsApp.setOnClickListener(this);
        ivMail.setOnClickListener(this);
        AppSessionFontSize appSessionFontSize = new AppSessionFontSize(getContext());
        // Only the sizes 16, 18, 20, 22 and 24 change the WebView text size; see setFont.
        Float font = appSessionFontSize.getFontSize();
        setFont(font);
        // Loading the data here sets totalSize and number, which floatingButton and the scroll
        // listener read just below.
        getDatabase(id);
        // When type is "favorite", both arrows are hidden and no scroll listener is added, so they
        // stay hidden.
        if (!type.equalsIgnoreCase("favorite")) {
            floatingButton();
            onScrollFloatingButtonHide();

        } else {
            floatingBack.setVisibility(View.INVISIBLE);
            floatingForward.setVisibility(View.INVISIBLE);
        }

        // Without a connection, both banner slots are collapsed with GONE so they take no layout
        // space.
        if (isNetworkAvailable()) {
            bannerAdd();
        } else {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);
        }
    }


    // Banner Add

    private void bannerAdd() {
        mAdView.setVisibility(View.VISIBLE);
        mAdView2.setVisibility(View.VISIBLE);
        // Each AdView gets its own request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest2);

    }

    private void adListener() {
        mAdView.setAdListener(new AdListener() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                params.weight = 1.0f;
                linearLayout.setLayoutParams(params);
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                params.weight = 0.0f;
                linearLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * Scroll offsets from the previous callback; comparing oldY with the current y tells whether
     * the user is scrolling down or up.
     */
    int oldX = 0, oldY = 0;

    private void onScrollFloatingButtonHide() {
        // On versions older than KitKat no listener is added, and the arrows keep the visibility
        // that floatingButton gave them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int x = scrollView.getScrollX();
                    int y = scrollView.getScrollY();

                    // Scrolling down more than 10 pixels from the top hides both arrows; scrolling
                    // up shows them again based on the current position.
                    if (oldY < y && y > 10) {
                        floatingBack.setVisibility(View.INVISIBLE);
                        floatingForward.setVisibility(View.INVISIBLE);
                    } else if (oldY > y) {

                        if (number > 0) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }
                        if (number < totalSize) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }
                        // Later checks override earlier ones. With number 0 and totalSize 5, the
                        // second check shows both arrows and this one then hides back. Only
                        // forward remains, and it would be hidden too if the list held a single
                        // story.
                        if (number == 0) {
                            floatingBack.setVisibility(View.INVISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }
                        if (number == totalSize - 1) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.INVISIBLE);
                        }


                    }
                    // Saved on every callback, including when neither branch ran, so the next
                    // comparison is against this offset.
                    oldX = x;
                    oldY = y;

                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

    }

    private void floatingButton() {
        // On the first or last story the matching arrow is hidden; with one story both checks hold
        // and both arrows disappear.
        if (number == 0) {
            floatingBack.setVisibility(View.INVISIBLE);
        }
        if (number == totalSize - 1) {
            floatingForward.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fav:
                try {
                    Set<String> favIds = appSession.getFavIds();
                    // Toggle the favourite state of the current story
                    if (favIds != null && favIds.contains(id + "")) {
                        // star is the non-favourite icon and gray_star the favourite one, the same
                        // pairing that setData uses.
                        ivFav.setImageDrawable(getResources().getDrawable(R.drawable.star));
                        // Exceptions from AppSession or resource lookup are caught below, so a
                        // failed toggle only logs and the icon may already show the new state.
                        appSession.removeFavIds(id + "");
                    } else {
                        ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                        appSession.setFavIds(id + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_mail:
                // The mailto URI has an empty address, so the mail app opens without a recipient
                // and the user chooses one.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                Spanned spanned = Html.fromHtml(story);

                // The story HTML is converted to styled text first, so the mail body holds
                // formatted text instead of raw tags.
                i.putExtra(Intent.EXTRA_TEXT, spanned);
                startActivity(Intent.createChooser(i, "Choose an Email client :"));
                break;

            case R.id.iv_whatsapp:
                onClickWhatsApp(mView);
                break;
            case R.id.iv_edit:
                EditFragment editFragment = new EditFragment();
                Bundle bundle = new Bundle();
                // The edit screen gets the raw HTML story and its id.
                bundle.putString("data", story);
                bundle.putInt("id", id);
                editFragment.setArguments(bundle);
                showFragment(editFragment, "EditFragment");
                break;
            case R.id.iv_next:
                // Shows the non-favourite icon until setData shows the opened story's own state.
                ivFav.setImageDrawable(getResources().getDrawable(R.drawable.star));
                nextStory();
                break;
            case R.id.iv_pre:
                ivFav.setImageDrawable(getResources().getDrawable(R.drawable.star));
                previousStory();
                break;
        }
    }

    private void previousStory() {
        // Works on a copy of number; the field itself is only changed by setData inside
        // getDatabase.
        int currentPosition = number;
        if (currentPosition != 0) {
            currentPosition = currentPosition - 1;
            // The id field is set before getDatabase because setData matches entries against the
            // field, not against the argument.
            id = list.get(currentPosition).getId();
            getDatabase(id);
        }
        // By now setData has moved number to the newly opened index, so these checks use the new
        // position: from index 1, back is hidden at 0.
        if (number == 0) {
            floatingBack.setVisibility(View.INVISIBLE);
        }
        if (number < totalSize) {
            floatingForward.setVisibility(View.VISIBLE);
        }
    }


    private void nextStory() {
        int currentPosition = number;
        // On the last story nothing loads, but the visibility checks below still run and keep
        // forward hidden.
        if (currentPosition < totalSize - 1) {
            currentPosition = currentPosition + 1;
            id = list.get(currentPosition).getId();
            getDatabase(id);
        }
        // Logs the target index and the list size at error level on every press.
        Log.e(getClass().getName(), "==========" + currentPosition + "========" + list.size());
        if (number > 0) {
            floatingBack.setVisibility(View.VISIBLE);
        }
        if (number == totalSize - 1) {
            floatingForward.setVisibility(View.INVISIBLE);
        }

    }


    private void getDatabase(int id) {
        // Scrolls to the top so each newly opened story starts at its beginning.
        scrollView.scrollTo(0, 0);
        try {
            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            dbh.openDataBase();
            list.clear();
            // The clear above empties the old list; the result of getSubCategoryById becomes the
            // new list for the category.
            list = dbh.getSubCategoryById(contentId);
            dbh.close();
            // Skipped if opening the database throws IOException, so the screen keeps the previous
            // story and the stack trace is printed.
            setData(list);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets totalSize, and sets number to the index of the matching story. The navigation code
     * depends on both. The star shows the matching story's favourite state. If no entry matches,
     * the title, story and number keep their previous values.
     */
    private void setData(List<Kahani> list) {
        value = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            value[i] = Integer.toString(i);
        }
        totalSize = list.size();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                title = list.get(i).getTitle();
                story = list.get(i).getContent();
                id = list.get(i).getId();
                // A null base URL means relative links in the story HTML have no base to resolve
                // against.
                webView.loadDataWithBaseURL(null, story, "text/html", "UTF-8", null);
                tvTitle.setText(title);
                Set<String> favIds = appSession.getFavIds();
                ivFav.setImageDrawable(getResources().getDrawable(favIds != null && favIds.contains(id + "")
                        ? R.drawable.gray_star : R.drawable.star));
                int j = i;
                j = j + 1;
                number = i;
                i = j;
            }
        }
    }

    private String getAppData() {
        ServerDAO serverDAO = new ServerDAO(getContext());
        AppSession appSession = new AppSession(getContext());
        String response = appSession.getAppData();
        List<Application> applications = serverDAO.parseAppData(response);

        String appName = applications.get(0).getTitle();

        return appName;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the window's observer, which outlives this view.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Returns false if there is no active network, if it is not connected, or if any exception is
     * thrown, for example when the fragment has no activity.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null, as in airplane mode, and that case gives
            // false.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showFullScreenAdd() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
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
            });
        }
    }

    /**
     * Sends a plain text message with the app's store link built from its package name; with no
     * chooser, the system picks or asks for the receiving app.
     */
    public static void shareApp(Context context) {
        String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download The App : https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);

    }

    /**
     * Maps the saved size in steps of 2 onto the five WebView text sizes, 16 to SMALLEST through
     * 24 to LARGEST; any other value leaves the WebView's current size.
     */
    private void setFont(Float font) {
        if (font == 16) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        }
        if (font == 18) {
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        }
        if (font == 20) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        }
        if (font == 22) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        if (font == 24) {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        }
    }


    public void onClickWhatsApp(View view) {
        // The package manager is used only to check whether the messaging app's package is
        // installed.
        PackageManager pm = getActivity().getApplicationContext().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            Spanned spanned = Html.fromHtml(story);
            // For a missing package this throws NameNotFoundException, so the catch below shows
            // the toast and the intent is never started.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            // The styled text is flattened to a plain String, since the intent is typed
            // text/plain.
            waIntent.putExtra(Intent.EXTRA_TEXT, spanned.toString());
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            Toast.makeText(getActivity().getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Replaces whatever sits in the activity's container with the new fragment and adds the change
     * to the back stack under the tag, so Back brings this story screen back.
     */
    private void showFragment(Fragment frag, String tag) {
        FragmentManager fragmentManager = ((ActivityHome) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.liner_layout, frag);
        ft.addToBackStack(tag);
        // Unlike commit, this does not throw if the activity's state has already been saved; the
        // change may then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }
}
