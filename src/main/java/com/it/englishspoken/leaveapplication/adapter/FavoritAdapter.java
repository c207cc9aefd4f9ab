/*
 * Lists the favorite stories given to it in a single row type, each with a star, its title and its
 * one-based position in the full title list from the database. Tapping the star removes the ID
 * from the AppSession favorites and the row from the list. Tapping the row opens StoryFragment in
 * R.id.liner_layout with id, title, type "favorite" and number, adding it to the back stack. The
 * context must be an ActivityHome, since navigation casts it to reach the support fragment
 * manager.
 */
package com.it.englishspoken.leaveapplication.adapter;

import android.content.Context;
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

import com.it.englishspoken.ActivityHome;
import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.StoryFragment;
import com.it.englishspoken.leaveapplication.dao.DataBaseHelper;
import com.it.englishspoken.dto.Kahani;
import com.it.englishspoken.leaveapplication.utils.AppSession;

import java.io.IOException;
import java.util.List;

public class FavoritAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Kahani> data;
    private Context context;
    private LayoutInflater inflater;
    private int[] value;

    public FavoritAdapter(Context context, List<Kahani> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater from the constructor's context; there is only one row layout, so
        // viewType is ignored.
        View view = inflater.inflate(R.layout.leave_list_data, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        value = new int[data.size()];
        for (int i=0;i<data.size();i++){
            value[i] = i;
        }
                MyHolder myHolder = (MyHolder) holder;
                final Kahani kahani = data.get(position);

                // Runs a database read on every bind to work out the displayed number.
                showTitleNumber(myHolder, kahani);
                final String id = Integer.toString(kahani.getId());
                myHolder.txtTitle.setText("" + kahani.getTitle());
                // Every row here is a favorite, so the star is set unconditionally.
                myHolder.imageView.setImageResource(R.drawable.star);
                myHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppSession appSession = new AppSession(context);
                        // Removes the story from both the stored favorites and this list;
                        // notifyDataSetChanged then rebinds all rows, giving every listener a
                        // fresh position.
                        appSession.removeFavIds(id);
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                });

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", kahani.getId());
                        // Marks the story as opened from favorites.
                        bundle.putString("type", "favorite");
                        bundle.putString("title", kahani.getTitle());
                        // Derived from the ID rather than the list position: ID 5 gives number 4.
                        bundle.putInt("number", kahani.getId() - 1);
                        Fragment fragment = new StoryFragment();
                        fragment.setArguments(bundle);
                        showFragment(fragment, "StoryFragment");
                    }
                });
    }

    /**
     * Loads all titles and scans them for the favorite's ID, writing index plus one: if the ID
     * matches the third title, the row shows "3".
     */
    private void showTitleNumber(MyHolder myHolder, Kahani kahani) {
        List<Kahani> list;

        DataBaseHelper dbh = null;
        try {
            dbh = new DataBaseHelper(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dbh.openDataBase();
        list = dbh.getAllTitles();
        dbh.close();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == kahani.getId()) {
                myHolder.txtNo.setText(Integer.toString(i + 1));
            }
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void showFragment(Fragment frag, String tag) {
        FragmentManager fragmentManager = ((ActivityHome) context).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.liner_layout, frag);
        ft.addToBackStack(tag);
        // A plain commit, unlike the title list's adapter, which allows state loss.
        ft.commit();
    }

    private void setAnimation(View viewToAnimate, int position) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);

    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView txtNo, txtTitle;
        ImageView imageView;
        CardView cardView;

        public MyHolder(View itemView) {
            super(itemView);
            txtNo = itemView.findViewById(R.id.txt_count);
            txtTitle = itemView.findViewById(R.id.txt_title);
            cardView = itemView.findViewById(R.id.card_view);
            imageView = itemView.findViewById(R.id.image);
        }
    }

}
