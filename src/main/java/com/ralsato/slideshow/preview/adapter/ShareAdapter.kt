/*
 * Shows share targets in a RecyclerView, one row per ShareOption with an icon and a title from the
 * adapter_share layout. The owner sets filePath and fills the rows with updateShareList. Tapping a
 * row hands the current filePath to that option's share method, which does the actual sharing.
 */
package com.ralsato.slideshow.preview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralsato.slideshow.R
import com.ralsato.slideshow.preview.share.ShareOption

class ShareAdapter : RecyclerView.Adapter<ShareAdapter.ShareViewHolder>() {
    /**
     * The adapter keeps its own list, so updateShareList copies entries in and later changes to
     * the caller's list are not seen.
     */
    private val shareList: ArrayList<ShareOption> = ArrayList<ShareOption>()
    var filePath: String? = null

    override fun getItemCount(): Int {
        return shareList.size
    }

    override fun onBindViewHolder(holder: ShareViewHolder, position: Int) {
        val shareOption = shareList.get(position)
        // The listener reads filePath when tapped, not when bound, so a path set after the rows
        // are drawn is still used.
        holder.itemView.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    shareOption.share(filePath)
                }
            })
        // Rows are recycled, so a zero icon resource (as NoShare has) must clear the image;
        // otherwise the previous option's icon would stay visible.
        if (shareOption.iconRes != 0) {
            holder
                .itemView
                .findViewById<ImageView>(R.id.share_iv)
                .setImageResource(shareOption.iconRes)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.share_iv).setImageBitmap(null)
        }
        if (shareOption.titleRes != 0) {
            holder
                .itemView
                .findViewById<TextView>(R.id.share_tv)
                .setText(shareOption.titleRes)
        } else {
            // Same reason as the icon: a zero title must blank any text left from a recycled row.
            holder.itemView.findViewById<TextView>(R.id.share_tv).setText("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_share, parent, false)
        return ShareViewHolder(view)
    }

    /**
     * Null or empty input leaves the adapter with zero rows; notifyDataSetChanged then redraws
     * everything, since no finer change is tracked.
     */
    fun updateShareList(list: List<ShareOption>?) {
        shareList.clear()
        if (list != null && !list.isEmpty()) {
            shareList.addAll(list)
        }
        notifyDataSetChanged()
    }

    class ShareViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)
    }
}
