/*
 * The banner hands each URL to onBindView, which loads it into the holder's image; holders are
 * built from item_banner_album.
 */
package com.brimetia.qidu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import com.youth.banner.adapter.BannerAdapter
import live.vsgja.cdcclm.R

/**
 * Banner pages showing one image each, by URL.
 */
class BannerAlbumAdapter(urls: List<String>) : BannerAdapter<String, BannerAlbumAdapter.Holder>(urls) {

    /**
     * Finds the image view once per holder instead of on every bind.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.img_cover)
    }

    /**
     * Inflated against the parent to get its layout params but not attached; the banner attaches
     * it.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_banner_album, parent, false))

    override fun onBindView(holder: Holder, data: String, position: Int, size: Int) {
        ImageLoader.load(holder.image, data, R.drawable.bg_cover_default)
    }
}
