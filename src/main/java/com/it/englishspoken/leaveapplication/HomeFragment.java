/*
 * Builds the leave-application home screen. On view creation it prepares the database through
 * createDataBase and openDataBase, installs the toolbar as the hosting ActivityHome's action bar,
 * and puts a two-page Pager on the ViewPager. Two text views act as tabs: tapping one moves the
 * pager, swiping fires onPageSelected, and both paths restyle the tabs through allSelectTab or
 * favSelectTab so the highlight follows the current page. The settings icon swaps the container
 * for SettingItemFragement and adds a back-stack entry.
 */
package com.it.englishspoken.leaveapplication;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.R;
import com.it.englishspoken.SettingItemFragement;
import com.it.englishspoken.dao.ServerDAO;
import com.it.englishspoken.dto.Application;
import com.it.englishspoken.leaveapplication.adapter.Pager;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.io.IOException;

public class HomeFragment extends Fragment implements View.OnClickListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int count;
    private Pager adapter;
    private TextView tvAllTab,tvFavTab;
    private ImageView ivSettings;
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.leave_home_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        try {
            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            // createDataBase runs before openDataBase. An IOException from the helper or from
            // createDataBase is only logged, and view setup continues.
            dbh.createDataBase();
            dbh.openDataBase();
            dbh.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar_home);
        ((ActivityHome) getActivity()).setSupportActionBar(toolbar);
        // Read back after setSupportActionBar, so this is the action bar backed by the toolbar
        // just installed.
        final ActionBar actionBar = ((ActivityHome) getActivity()).getSupportActionBar();
        actionBar.setTitle("Leave Application");
        actionBar.setDisplayHomeAsUpEnabled(true);


        viewPager = view.findViewById(R.id.pager);
        tvAllTab=view.findViewById(R.id.txt_all);
        tvFavTab=view.findViewById(R.id.txt_fav);
        ivSettings=view.findViewById(R.id.iv_settings);
        //Adding adapter to pager
        count = 2;
        // The child fragment manager keeps the page fragments owned by this fragment; count 2
        // matches the two tab labels.
        adapter = new Pager(getChildFragmentManager(), count);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is the all tab; any other position is treated as the favorites tab.
                if (position==0){
                    allSelectTab();
                }else {
                    favSelectTab();
                }

                // Asks the Pager to refresh its pages after every page change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvAllTab.setOnClickListener(this);
        tvFavTab.setOnClickListener(this);
        ivSettings.setOnClickListener(this);

    }

    //after selecting favourite tab
    private void favSelectTab() {
        // View.setBackground needs API 16, so below that the tabs are not restyled at all, text
        // colors included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvAllTab.setBackground(null);
            tvAllTab.setTextColor(getResources().getColor(R.color.primary_white));
            tvFavTab.setBackground(getResources().getDrawable(R.drawable.roundrightt));
            tvFavTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    //after selecting all menu tab
    private void allSelectTab() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvAllTab.setBackground(getResources().getDrawable(R.drawable.roundleft));
            tvAllTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvFavTab.setBackground(null);
            tvFavTab.setTextColor(getResources().getColor(R.color.primary_white));

        }
    }


    //get app title from the app data stored in session

    private String getAppData() {

        ServerDAO serverDAO = new ServerDAO(getContext());
        AppSession appSession = new AppSession(getContext());
        String title;
        String response = appSession.getAppData();

        // Without saved app data the title falls back to "Story"; otherwise the first parsed
        // Application supplies it, and an empty parse result would throw on get(0).
        if (response != null) {
            Application application = serverDAO.parseAppData(response).get(0);
            title = application.getTitle();
        } else {
            title = "Story";
        }
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_settings:
                Fragment f = new SettingItemFragement();
                FragmentManager fsm = getFragmentManager();
                // addToBackStack lets Back pop the settings screen and restore what the container
                // held before.
                fsm.beginTransaction().replace(R.id.liner_layout,f).addToBackStack("SettingItemFragement").commit();
                break;
            case R.id.txt_all:
                // setCurrentItem fires onPageSelected only when the page actually changes, so the
                // direct style call also covers tapping the tab already shown.
                viewPager.setCurrentItem(0);
                allSelectTab();
                break;
            case R.id.txt_fav:
                viewPager.setCurrentItem(1);
                favSelectTab();
                break;
        }

    }

    // Settings Fragment
    private void loadfragment() {
        // Performs the same replace-and-back-stack transaction as the settings icon click.
        Fragment f = new SettingItemFragement();
        FragmentManager fsm = getFragmentManager();
        fsm.beginTransaction().replace(R.id.liner_layout,f).addToBackStack("SettingItemFragement").commit();
    }

    //Share the App
    private void shareApp() {
        // Sends a plain-text message built from a fixed line plus the more_app string, letting the
        // user pick the target app from a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String shareMessage = "Download The App\n";
        shareMessage = shareMessage + getResources().getString(R.string.more_app);
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(intent, "Share with"));
    }


}
