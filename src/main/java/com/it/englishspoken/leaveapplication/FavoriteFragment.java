/*
 * Shows the user's favorite entries as a vertical list. After the view is created, initView reads
 * the stored favorite ids from AppSession, parses them to integers and sorts them ascending. It
 * then queries the bundled database once per id and turns each found row into a Kahani. The
 * finished list goes to a SubCategoryAdapterFav on the RecyclerView, so entries appear in
 * ascending id order.
 */
package com.it.englishspoken.leaveapplication;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.adapter.SubCategoryAdapterFav;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FavoriteFragment extends Fragment {

    private SubCategoryAdapterFav favoritAdapter;
    private String title,content;
    /**
     * These hold the last row read by the cursor loop. They are reused across ids and copied into
     * a Kahani only when the query returned rows.
     */
    private int contentId, id;
    public RecyclerView recyclerView;
    private Set<String> favIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_view_fav);
        // Runs after recyclerView is found, because initView attaches the adapter to it.
        initView();
    }

    private void initView() {
        List<Kahani> kahaniList = new ArrayList<>();

        try {
            AppSession appSession = new AppSession(getContext());
            favIds = appSession.getFavIds();
            DataBaseHelper dbh = new DataBaseHelper(getActivity());
            dbh.openDataBase();


            ArrayList<Integer> favList = new ArrayList<>();
            if (favIds != null) {
                for (String favId : favIds
                ) {
                    // A non-numeric id throws NumberFormatException, which the IOException handler
                    // below does not catch.
                    int i = Integer.parseInt(favId);
                    favList.add(i);
                }
                // Sort the ids in ascending order with bubble sort

                for (int i = 0; i < favList.size(); i++) {

                    // Each outer pass moves the largest remaining id to the end, so the inner loop
                    // stops before the last i sorted slots; for [5, 2, 9] the first pass swaps 5
                    // and 2 and leaves [2, 5, 9].
                    for (int j = 1; j < favList.size() - i; j++) {

                        if (favList.get(j - 1) > favList.get(j)) {

                            int temp = favList.get(j - 1);

                            favList.set(j - 1, favList.get(j));

                            favList.set(j, temp);
                        }
                    }
                }
                for (int i = 0; i < favList.size(); i++) {

                    Cursor cursor = dbh.getFavData(favList.get(i));
                    // If an id matches several rows, the fields keep the values of the last one.
                    while (cursor.moveToNext()) {
                        title = cursor.getString(cursor.getColumnIndex("title"));
                        content = cursor.getString(cursor.getColumnIndex("content"));
                        contentId = cursor.getInt(cursor.getColumnIndex("category_id"));
                        id = cursor.getInt(cursor.getColumnIndex("id"));
                    }
                    // The count is read before close, since the cursor can't be used afterwards.
                    int rows = cursor.getCount();
                    cursor.close();
                    // An id with no letter row adds nothing, not the previous item again.
                    if (rows == 0) {
                        continue;
                    }

                    Kahani kahani = new Kahani();
                    kahani.setTitle(title);
                    kahani.setId(id);
                    kahani.setContentId(contentId);
                    kahani.setContent(content);
                    kahaniList.add(kahani);
                }
            }
            dbh.close();
            // With a null favorites set no adapter is attached and the list shows nothing; an
            // empty set still gets an adapter, just with no items.
            if (favIds != null) {
                favoritAdapter = new SubCategoryAdapterFav(getContext(), this, kahaniList);
                recyclerView.setAdapter(favoritAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                favoritAdapter.notifyDataSetChanged();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


    }



}
