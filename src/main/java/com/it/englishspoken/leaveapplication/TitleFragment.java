/*
 * Shows every title from the database in one list, marking those whose IDs are in the AppSession
 * favorites, and swaps to a second list of database search results while the activity's search
 * field holds non-blank text. onViewCreated hands off to initView, which must call getValue before
 * building CustomAdapter, because getValue fills arrayList. The fragment listens to the search
 * field as a TextWatcher and to the cancel label as a click listener. Text changes refill
 * arrayListSearch in place and toggle which RecyclerView is visible, and onDestroyView detaches
 * the watcher again.
 */
package com.it.englishspoken.leaveapplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.adapter.CustomAdapter;
import com.it.englishspoken.leaveapplication.adapter.SubCategoryAdapter;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TitleFragment extends Fragment implements TextWatcher,View.OnClickListener {
    private View view;
    private List<Kahani> arrayList;
    /**
     * The same list instance is handed to SubCategoryAdapter, so search results are cleared and
     * refilled in place rather than replaced, letting the adapter see them after
     * notifyDataSetChanged.
     */
    private List<Kahani> arrayListSearch;
    private RecyclerView recyclerView;
    CustomAdapter customAdapter;
    private RecyclerView recyclerViewSearch;
    private SubCategoryAdapter subCategoryAdapter;
    EditText etSearch;
    TextView tvCancel;
    InputMethodManager mgr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is also kept in the field, not only returned.
        view = inflater.inflate(R.layout.title_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        arrayListSearch = new ArrayList<>();
        // The search field is looked up in the activity's layout, not this fragment's view, so it
        // outlives the view; that is why onDestroyView removes this watcher.
        etSearch = getActivity().findViewById(R.id.et_search);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerViewSearch = view.findViewById(R.id.recycler_search);
        tvCancel = view.findViewById(R.id.tv_cancel);
        // Cancel stays hidden until the search text becomes non-blank.
        tvCancel.setVisibility(View.GONE);
        tvCancel.setOnClickListener(this);
        mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run before the adapter is built on the next line, because it assigns arrayList.
        getValue();
        customAdapter = new CustomAdapter(getActivity(), arrayList);
        recyclerView.setAdapter(customAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        customAdapter.notifyDataSetChanged();

        etSearch.addTextChangedListener(this);
        subCategoryAdapter = new SubCategoryAdapter(getActivity(), this,arrayListSearch);
        recyclerViewSearch.setAdapter(subCategoryAdapter);
        recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Closes the keyboard when the list first appears.
        mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);


    }

    /**
     * Loads all titles, then flags favorites. Favorite IDs are stored as strings, so each int ID
     * is turned into text before the lookup: a title with ID 7 is marked when the set holds "7". A
     * null set leaves every title unflagged.
     */
    private void getValue() {
        try {
            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            dbh.openDataBase();
            arrayList = dbh.getAllTitles();
            dbh.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppSession appSession = new AppSession(getContext());
        Set<String> favIds = appSession.getFavIds();
        if (favIds != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                String id = Integer.toString(arrayList.get(i).getId());
                if (favIds.contains(id)) {
                    Kahani kahani = arrayList.get(i);
                    kahani.setFav(true);
                    arrayList.set(i, kahani);
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports connected; any exception is
     * printed and gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        etSearch.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check uses trimmed text, so text of only spaces counts as empty and brings back the
        // full list, but the query sent to the database is the untrimmed text.
        if (etSearch.getText().toString().trim().length() != 0) {
            tvCancel.setVisibility(View.VISIBLE);
            arrayListSearch.clear();
            arrayListSearch.addAll(getValueforSearch(s.toString()));
            recyclerView.setVisibility(View.GONE);
            recyclerViewSearch.setVisibility(View.VISIBLE);
            // Needed after the in-place refill so the search list redraws.
            subCategoryAdapter.notifyDataSetChanged();
        } else {
            // The old search results are kept but hidden; the next non-blank text clears them.
            tvCancel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens the database for each keystroke's query; if an IOException is thrown, the empty list
     * created first is returned, so the search list shows nothing.
     */
    private List<Kahani> getValueforSearch(String query) {
        List<Kahani> results = new ArrayList<>();
        try {
            DataBaseHelper dbh = new DataBaseHelper(getContext());
            dbh.openDataBase();
            results = dbh.getAllSearchListData(query);
            dbh.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return results;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancel:
                    // Clearing the text fires onTextChanged with empty text, which switches back
                    // to the full list.
                    etSearch.setText("");
                    tvCancel.setVisibility(View.GONE);
                    mgr.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    break;
            }
    }
}
