/*
 * Shows promotional banners, one per row, from a list of image URL strings that Glide loads.
 * submitList replaces the adapter's own copy and redraws every row, and each bind passes the
 * string at that position to Glide, showing the logo while loading or on failure.
 */
package com.zalberen.menulive.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalberen.menulive.R

class PromoBannerAdapter : RecyclerView.Adapter<PromoBannerAdapter.PromoViewHolder>() {

    private val promos = mutableListOf<String>()

    /**
     * Copies the strings, so edits to the caller's list do not change the rows until the next
     * call.
     */
    fun submitList(list: List<String>) {
        promos.clear()
        promos.addAll(list)
        notifyDataSetChanged()
    }

    class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgBanner: ImageView = itemView.findViewById(R.id.imgPromoBanner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_promo_banner, parent, false)
        return PromoViewHolder(view)
    }

    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
        val imageUrl = promos[position]
        // No transform is set here, unlike product images, so Glide scales the banner according to
        // the ImageView's own scale type.
        Glide.with(holder.itemView.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_logo)
            .error(R.drawable.ic_logo)
            .into(holder.imgBanner)
    }

    override fun getItemCount(): Int = promos.size
}
