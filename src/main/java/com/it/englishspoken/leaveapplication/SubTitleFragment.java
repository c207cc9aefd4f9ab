/*
 * Lists the entries of one group (the "id" argument) from the local database in a RecyclerView.
 * Entries whose ids are saved favourites in AppSession are flagged first. When a network
 * connection is reported, placeholder items of view type 2 are inserted among the entries for the
 * adapter to render. initView sets up the toolbar from the arguments and then calls getValue,
 * which must fill arrayList before the insertion loop runs.
 */
package com.it.englishspoken.leaveapplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.adapter.SubCategoryAdapter;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class SubTitleFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * After initView this holds the database entries plus any inserted view-type-2 items, which is
     * the list the adapter is given.
     */
    private List<Kahani>arrayList;
    private int id = 0;
    private String title = "";
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sub_title_fragment, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        title = getArguments().getString("title");
        id = getArguments().getInt("id");
        Toolbar toolbar = view.findViewById(R.id.toolbar_home); // Attaching the layout to the toolbar object

        ((ActivityHome) getActivity()).setSupportActionBar(toolbar);// Setting toolbar as the ActionBar with setSupportActionBar() call
        ActionBar actionBar = ((ActivityHome) getActivity()).getSupportActionBar();
        actionBar.setTitle(title);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.show();
        recyclerView = view.findViewById(R.id.recycler_view);



            getValue();
            // One placeholder is inserted per four entries, plus one, at indexes 0, 5, 10 and so
            // on, so each placeholder is followed by four entries. Example with 8 entries: size is
            // 2, and inserts at 0, 5 and 10 give 11 items. The last insert lands at the very end,
            // which add allows.
            int size = arrayList.size() / 4;


            if (isNetworkAvailable()) {
                for (int i = 0; i <= size; i++) {
                    Kahani item = new Kahani();
                    item.setViewType(2);
                    arrayList.add(i * 5, item);
                }
            }
            SubCategoryAdapter subCategoryAdapter = new SubCategoryAdapter(getActivity(),SubTitleFragment.this,arrayList);
            recyclerView.setAdapter(subCategoryAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            subCategoryAdapter.notifyDataSetChanged();
        }





    private void getValue() {

        try {

            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            dbh.openDataBase();
            // On IOException the catch only prints the trace, so arrayList keeps its previous
            // value.
            arrayList = dbh.getSubCategoryById(id);
            dbh.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        AppSession appSession = new AppSession(getContext());
        Set<String> favIds = appSession.getFavIds();
        if (favIds != null)
        {
            for (int i = 0; i < arrayList.size(); i++){
                // Favourite ids are stored as strings, so each entry id is converted before the
                // lookup; matching entries get fav set to true in place.
                String id = Integer.toString(arrayList.get(i).getId());
                if (favIds.contains(id)) {
                 Kahani kahani =  arrayList.get(i);
                 kahani.setFav(true);
                 arrayList.set(i,kahani);
                }
            }
        }


    }


    /**
     * Returns true only for an active network that reports being connected; any exception, such as
     * from a null context, is printed and gives false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }
}
