/*
 * Shows one entry from the local database as HTML in a WebView, with a toolbar title, a favourite
 * toggle, sharing by mail or WhatsApp, an edit screen, and previous/next buttons that move through
 * the other entries of the same group. initToolbar reads the arguments (title, id, content_id,
 * number, type) and must run before initView, which uses id, contentId and type. initView applies
 * the stored font size, loads the group through getDatabase, and sets up navigation and banner
 * ads. getDatabase reloads the whole list, and setData picks the entry whose id matches the id
 * field. setData also updates title, story, number and totalSize, which the click and scroll
 * handlers read. Favourite ids are kept as strings in AppSession.
 */
package com.it.englishspoken.leaveapplication;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.EditFragment;
import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.dao.ServerDAO;
import com.it.englishspoken.dto.Application;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;
import com.it.englishspoken.leaveapplication.utils.AppSessionFontSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StoryFragment extends Fragment implements View.OnClickListener {
    private InputMethodManager imm;
    /**
     * Last scroll offset seen by the scroll listener, so each callback can tell whether the user
     * moved down or up since the previous one.
     */
    int oldX = 0, oldY = 0;
    private WebView webView;
    private ScrollView scrollView;
    private LinearLayout linearLayout;
    private CardView cardViewTitle,cardViewStory;
    private ImageView ivEdit,ivWhatsApp,ivMail ,ivFav, floatingBack, floatingForward;
    /**
     * type starts as an empty string so that equalsIgnoreCase in initView works when no "type"
     * argument is given; "favorite" turns navigation off.
     */
    private String title,story,type = "";
    /**
     * number is the index of the shown entry within list and totalSize is the size of list;
     * setData resets both on every load.
     */
    private int id,contentId,number,totalSize;
    private String[] value;
    Toolbar toolbar;
    TextView tvTitle;
    /**
     * Every entry under contentId, in the order the helper returns them; previous/next move by
     * index in this list.
     */
    private List<Kahani> list = new ArrayList<>();
    private AdView mAdView,mAdView2;
    AppSession appSession;
    private View mView;
    /**
     * Kept so that onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private ActionBar actionBar;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.story_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        imm =  (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        appSession = new AppSession(getContext());
        mView = view;
        initToolbar(view);
        initView(view);

        // Sets the icon for an entry already saved as a favourite: gray_star marks a favourite and
        // star marks a non-favourite, matching the toggle in onClick.
        Set<String> favIdList = appSession.getFavIds();


        if (favIdList != null && favIdList.size() != 0)
        {
            for (String favid : favIdList){
                if (favid.equals(""+id)){
                    ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                }

            }

        }




    }

    private void initToolbar(View view) {
        // getArguments must be non-null here; "type" is only overwritten when present, so a
        // missing one keeps the "" default.
        title = getArguments().getString("title");
        id = getArguments().getInt("id");
        contentId = getArguments().getInt("content_id");
        number = getArguments().getInt("number");
        if (getArguments().getString("type") != null){
            type = getArguments().getString("type");
        }
        toolbar = view.findViewById(R.id.toolbar_home); // Attaching the layout to the toolbar object

        ((ActivityHome) getActivity()).setSupportActionBar(toolbar);// Setting toolbar as the ActionBar with setSupportActionBar() call
        tvTitle = view.findViewById(R.id.tv_titlebar_title);
        ivEdit = view.findViewById(R.id.iv_edit);
        tvTitle.setText(title);
        actionBar = ((ActivityHome) getActivity()).getSupportActionBar();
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
        // Transparent, so the layout behind the WebView shows through.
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

        // setFont compares this value against exact sizes, so any other stored size leaves the
        // WebView at its default text size.
        Float font = appSessionFontSize.getFontSize();
        setFont(font);


        // Fills list, number and totalSize, so it must run before floatingButton and the scroll
        // listener, which read them.
        getDatabase(id);
        // In favourite mode both navigation buttons stay hidden and no scroll listener is
        // registered.
        if (!type.equalsIgnoreCase("favorite")){
            floatingButton();
            onScrollFloatingButtonHide();
        }else {
            floatingBack.setVisibility(View.INVISIBLE);
            floatingForward.setVisibility(View.INVISIBLE);
        }

        // Banners load only when a connection is reported; otherwise both ad views are GONE so
        // they take no space in the layout.
        if (isNetworkAvailable()) {
            bannerAdd();
        }else {
            mAdView.setVisibility(View.GONE);
            mAdView2.setVisibility(View.GONE);

        }
    }

    private void bannerAdd() {
        mAdView.setVisibility(View.VISIBLE);
        mAdView2.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView2.loadAd(adRequest2);

    }

    /**
     * When a banner loads, ll_title gets layout weight 1, and when it closes the weight goes back
     * to 0; params is read once when the listener is built and then edited in place.
     */
    private void adListener() {


        mAdView.setAdListener(new AdListener(){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    linearLayout.getLayoutParams();
            @Override
            public void onAdLoaded(){
                params.weight = 1.0f;
                linearLayout.setLayoutParams(params);
            }
            @Override
            public void onAdClosed(){
                params.weight = 0.0f;
                linearLayout.setLayoutParams(params);
            }
            @Override
            public void onAdLeftApplication() {
            }
        });
    }


    private void onScrollFloatingButtonHide() {
        // The listener is only added on KitKat and later; on older versions the buttons keep
        // whatever floatingButton set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int x = scrollView.getScrollX();
                    int y = scrollView.getScrollY();
                    // Scrolling down past 10 pixels hides both buttons, and any upward scroll
                    // shows them again. In that case each later check overrides the earlier ones:
                    // entry 0 of 5 shows only forward, and entry 4 of 5 shows only back. With a
                    // single entry (number 0, totalSize 1) the last check wins, so back is shown
                    // and forward is hidden.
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
                        if (number == 0) {
                            floatingBack.setVisibility(View.INVISIBLE);
                            floatingForward.setVisibility(View.VISIBLE);
                        }
                        if (number == totalSize - 1) {
                            floatingBack.setVisibility(View.VISIBLE);
                            floatingForward.setVisibility(View.INVISIBLE);
                        }

                    }
                    // Stored after every callback so the next one compares against this position.
                    oldX = x;
                    oldY = y;

                }
            };
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }


    /**
     * Only hides buttons at the ends of the list and never shows them, so the starting visibility
     * comes from the layout.
     */
    private void floatingButton() {
        if (number == 0) {
            floatingBack.setVisibility(View.INVISIBLE);

        }
        if (number == totalSize - 1) {
            floatingForward.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Toggles the favourite. A saved id is removed and the icon becomes star; otherwise
            // the id is added and the icon becomes gray_star. A null or empty set takes the add
            // path. Any exception is printed and swallowed.
            case R.id.iv_fav:
                try {
                    Set<String> savedId = appSession.getFavIds();
                    if (savedId == null || savedId.size()== 0){
                        ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                        appSession.setFavIds(""+id);
                    }else {
                        if (savedId.contains(""+id)){
                            ivFav.setImageDrawable(getResources().getDrawable(R.drawable.star));
                            appSession.removeFavIds(""+id);
                        }

                        else {
                            ivFav.setImageDrawable(getResources().getDrawable(R.drawable.gray_star));
                            appSession.setFavIds(""+id);
                        }


                    }


                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;

            case R.id.iv_mail:
                // The mailto URI has an empty address, so the user picks the recipient; the HTML
                // story is turned into styled text by Html.fromHtml.
                Intent intent   = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));

                Spanned content = Html.fromHtml(story);
                intent.putExtra(Intent.EXTRA_TEXT,content);
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                break;


            case R.id.iv_whatsapp:
                onClickWhatsApp(mView);
                break;

            case R.id.iv_edit:
                // Hands the raw HTML story and the current id to EditFragment, which replaces this
                // fragment on the back stack.
                EditFragment editFragment = new EditFragment();
                Bundle b = new Bundle();
                b.putString("data", story);
                b.putInt("id", id);

                editFragment.setArguments(b);
                showFragment(editFragment,"EditFragment");
                break;

            case R.id.iv_next:
                // The icon is reset to star before the next entry loads, and that entry's
                // favourite state is not checked again here.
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

        // Loads the entry at number - 1 by setting id and reloading; setData then moves number. At
        // entry 0 nothing loads, and the button checks below use the number that setData left.
        int temp = number;
        if (temp != 0) {
            temp = temp - 1;

            id = list.get(temp).getId();
            getDatabase(id);
        }
        if (number == 0) {
            floatingBack.setVisibility(View.INVISIBLE);
        }
        if (number < totalSize ) {
            floatingForward.setVisibility(View.VISIBLE);

        }
    }

    private void nextStory() {
        // Loads the entry at number + 1 in the same way; the log line prints the target index and
        // the list size.
        int temp = number;
        if (temp != totalSize ) {
            temp = temp + 1;
            id = list.get(temp).getId();
            getDatabase(id);
        }
        Log.e(getClass().getName(), "=========="+temp+"========"+list.size());
        if (number > 0) {
            floatingBack.setVisibility(View.VISIBLE);
        }
        if (number == totalSize-1) {
            floatingForward.setVisibility(View.INVISIBLE);

        }
    }
    private void getDatabase(int id) {
        // Scrolls back to the top so the new entry starts at its beginning.
        scrollView.scrollTo(0, 0);

        try {

            // A new helper is opened on every call, and the whole group for contentId is queried
            // again, not only the requested id.
            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            dbh.openDataBase();
            // If the helper cannot be made (IOException), control never reaches clear, so the
            // previous list and story stay in place.
            list.clear();
            // The field now refers to the list returned by the helper; clear above only emptied
            // the old list object.
            list = dbh.getSubCategoryById(contentId);
            dbh.close();
           setData(list);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void setData(List<Kahani> list) {
        // value gets the indexes as strings, for example three entries give {"0","1","2"}.
        value = new String[list.size()];
        for(int i=0; i < list.size();i++){
            value[i] = Integer.toString(i);
        }

        totalSize = list.size();

        // Looks for the entry whose id equals the id field. If none matches, title, story, number
        // and the WebView keep their previous values, while totalSize still changes.
        for (int i = 0;i<list.size();i++){
            if( list.get(i).getId() == id){
                title = list.get(i).getTitle();
                story = list.get(i).getContent();
                id = list.get(i).getId();
                webView.loadDataWithBaseURL( null, story, "text/html", "UTF-8", null);
                tvTitle.setText(title);
                 number =i;
                i = i + 1;
            }
        }


    }

    /**
     * Parses the app data string cached in AppSession with ServerDAO and returns the title of the
     * first parsed entry; the parsed list must not be empty.
     */
    private String getAppData() {
        ServerDAO serverDAO = new ServerDAO(getContext());
        AppSession appSession = new AppSession(getContext());
        String response = appSession.getAppData();
        List<Application> list = serverDAO.parseAppData(response);
        String appName = list.get(0).getTitle();
        return  appName;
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
     * Returns true only when there is an active network that reports being connected; any
     * exception here, such as from a null activity, is printed and gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }


    private void showFullScreenAdd() {
        // A new interstitial is created on every call, so isLoaded is false at first and loadAd
        // always runs; the ad is shown from onAdLoaded once it arrives.
        InterstitialAd mInterstitialAd = new InterstitialAd(getContext());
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
     * Static so any Context can call it; shares a store link built from the package name as plain
     * text.
     */
    public static void shareApp(Context context) {
        final String appPackageName = context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download The App : https://play.google.com/store/apps/details?id=" + appPackageName);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }


   /**
    * Maps the stored sizes 16, 18, 20, 22 and 24 onto the five WebView text steps, from smallest
    * to largest. The comparison unboxes font, so it must not be null.
    */
   private void setFont(Float font){

     if (font == 16.00f){
       webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);

      }

        if (font == 18.00f){
            webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        }
        if (font == 20.00f){
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        }
        if (font == 22.00f){
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);

        }
        if (font == 24.00f){
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);

        }

    }

    public void onClickWhatsApp(View view) {
        PackageManager pm = getActivity().getApplicationContext().getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // The HTML story is reduced to plain text through toString on the Spanned before it is
            // sent.
            Spanned text = Html.fromHtml(story);

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (Exception e) {
            // Any failure in the try block, not only a missing package, shows this same message.
            Toast.makeText(getActivity().getApplicationContext(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the content of the liner_layout container and adds the change to the back stack
     * under the tag. commitAllowingStateLoss lets the commit run even after the activity has saved
     * its state, and the change is then lost if the activity is restored.
     */
    private void showFragment(Fragment frag, String tag) {
        FragmentManager fragmentManager = ((ActivityHome) getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.liner_layout, frag);

        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }
}
