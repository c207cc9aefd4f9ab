/*
 * Binds a list of SubjectDto entries to suggestion rows that each show a logo, a class name and
 * one action button. Picasso loads the logo from a URL formed by appending the entry's
 * classLogoString to the image_link_url string resource. When isAppInstall is true, the button
 * reads "open" with no icon; otherwise it reads "install" with a download icon. Clicks are not
 * handled here: the button and the whole row each pass the position and a separate AppConstants
 * tag (ITEM or ITEM_VIEW) to the shared callback, which tells the two apart.
 */
package com.it.englishspoken.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.it.englishspoken.R
import com.it.englishspoken.leaveapplication.dto.SubjectDto
import com.it.englishspoken.utils.AppConstants
import com.it.englishspoken.utils.OnClickListener
import com.squareup.picasso.Picasso

class SuggestionListAdapter(private val context: Context, private val subjectDtoList: List<SubjectDto>, private val onClickCallback: OnClickListener.OnClickCallback) : RecyclerView.Adapter<SuggestionListAdapter.ViewHolder>(), AppConstants {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_suggestion, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each property set in one branch is also set in the other, so a recycled row never keeps the
     * previous entry's text, padding or icon.
     */
    override fun onBindViewHolder(holder: SuggestionListAdapter.ViewHolder, position: Int) {
        val classDTO = subjectDtoList[position]
        val imageLink = context.resources.getString(R.string.image_link_url)+classDTO.classLogoString
        Picasso.with(context).load(imageLink).into(holder.ivClass)
        if (classDTO.isAppInstall) {
            holder.tvButton.text = context.getString(R.string.open)
            holder.tvButton.textSize = 14f
            // Padding is in pixels: 20 on the left and right for the open label, against 10 for
            // install, where the download icon fills part of that space.
            holder.tvButton.setPadding(20, 5, 20, 5)
            holder.tvButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            holder.tvButton.text = context.getString(R.string.install)
            holder.tvButton.textSize = 14f
            holder.tvButton.setPadding(10, 5, 10, 5)
            holder.tvButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_white, 0, 0, 0)
        }
        holder.tvClassName.text = classDTO.className
        // Each bind attaches new listeners carrying the current position, replacing the ones from
        // the holder's earlier use.
        holder.tvButton.setOnClickListener(OnClickListener(position,onClickCallback,AppConstants.ITEM))
        holder.itemView.setOnClickListener(OnClickListener(position,onClickCallback,AppConstants.ITEM_VIEW))

    }

    /**
     * There is a single row type, so every row uses the list_item_suggestion layout.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return subjectDtoList.size
    }
    /**
     * Only view, rlData, tvButton, tvClassName and ivClass are looked up here; the nullable fields
     * are left null.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        internal var view: View
        internal var rlData: RelativeLayout
        internal var rlBottom: RelativeLayout? = null
        internal var tvButton: TextView
        internal var tvClassName: TextView
        internal var tvBottom: TextView? = null
        internal var tvTitle: TextView? = null
        internal var tvMedium: TextView? = null
        internal var tvMoreApps: TextView? = null
        internal var ivClass: ImageView
        init {
            view = v.findViewById(R.id.view)
            rlData = v.findViewById(R.id.rl_data)
            tvButton = v.findViewById(R.id.tv_button)
            tvClassName = v.findViewById(R.id.tv_class_name)
            ivClass = v.findViewById(R.id.iv_class)
        }
    }
}
