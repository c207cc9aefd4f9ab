/*
 * Lists SubjectDto entries, each showing a logo loaded with Picasso, a class name and a button.
 * The logo URL is the image_link_url string resource followed by the entry's logo path. The button
 * reads open, with no icon, when isAppInstall is true, and install with a download icon otherwise.
 * Taps on the button and on the whole row go to the supplied callback through OnClickListener
 * wrappers that carry the row position plus AppConstants.ITEM or ITEM_VIEW, so the callback can
 * tell which was tapped.
 */
package com.it.englishspoken.leaveapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.it.englishspoken.R;
import com.it.englishspoken.leaveapplication.dto.SubjectDto;
import com.it.englishspoken.utils.AppConstants;
import com.it.englishspoken.utils.OnClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuggestionListAdapter extends RecyclerView.Adapter<SuggestionListAdapter.ViewHolder> implements AppConstants {

    private Context context;
    private OnClickListener.OnClickCallback onClickCallback;
    private List<SubjectDto> subjectDtoList;

    /**
     * The list is held by reference, and every click reports only a position, so the callback must
     * index the same list to find the entry.
     */
    public SuggestionListAdapter(Context context, List<SubjectDto> subjectDtoList, OnClickListener.OnClickCallback onClickCallback) {
        this.context = context;
        this.subjectDtoList = subjectDtoList;
        this.onClickCallback = onClickCallback;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubjectDto classDTO = subjectDtoList.get(position);
        if (holder instanceof ViewHolder) {
            // If getClassLogoString returns null, string concatenation appends the text null to
            // the base URL.
            Picasso.with(context)
                    .load(context.getResources().getString(R.string.image_link_url) + classDTO.getClassLogoString())
                    .into(holder.ivClass);
            // Both branches set text, size, padding and compound drawable, so a recycled row never
            // keeps the other state's padding or download icon.
            if (classDTO.isAppInstall()) {
                holder.tvButton.setText(context.getString(R.string.open));
                holder.tvButton.setTextSize(14f);
                holder.tvButton.setPadding(20, 5, 20, 5);
                holder.tvButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            } else {
                holder.tvButton.setText(context.getString(R.string.install));
                holder.tvButton.setTextSize(14f);
                holder.tvButton.setPadding(10, 5, 10, 5);
                holder.tvButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_white, 0, 0, 0);
            }
            holder.tvClassName.setText(classDTO.getClassName());
        }
        // New listeners are created on every bind, so each carries the position of the entry
        // currently shown in this row.
        holder.tvButton.setOnClickListener(new OnClickListener(position, onClickCallback, AppConstants.ITEM));
        holder.itemView.setOnClickListener(new OnClickListener(position, onClickCallback, AppConstants.ITEM_VIEW));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return subjectDtoList.size();
    }

    /**
     * The constructor looks up only view, rlData, tvButton, tvClassName and ivClass. tvMoreApps,
     * tvBottom, tvMedium, tvTitle and rlBottom remain null.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMoreApps, tvBottom, tvMedium, tvTitle;
        RelativeLayout rlData, rlBottom;
        ImageView ivClass;
        View view;
        TextView tvButton,tvClassName;

        public ViewHolder(final View v) {
            super(v);
            view = v.findViewById(R.id.view);
            rlData = v.findViewById(R.id.rl_data);
            tvButton = v.findViewById(R.id.tv_button);
            tvClassName = v.findViewById(R.id.tv_class_name);
            ivClass = v.findViewById(R.id.iv_class);

        }
    }
}
