/*
 * Lists categories as cards and highlights the one whose id matches selectedCategoryId. submitList
 * and setSelectedCategory fall back to the first category when given null, and a tap moves the
 * selection locally before calling the click callback. The theme colour is kept as a raw hex
 * string and parsed on each bind, falling back to the default gold when it cannot be parsed. Every
 * change triggers a full redraw.
 */
package com.zalberen.menulive.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.card.MaterialCardView
import com.zalberen.menulive.R
import com.zalberen.menulive.model.Category

class CategoryAdapter(
    private val onCategoryClick: (Category) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    private val categories = mutableListOf<Category>()
    private var selectedCategoryId: String? = null
    private var themeColorHex: String = "#FFBC01"

    /**
     * The string is not validated here; a bad value only takes effect at bind time, where it falls
     * back to the default gold.
     */
    fun setThemeColor(hex: String) {
        themeColorHex = hex
        notifyDataSetChanged()
    }

    fun submitList(list: List<Category>, selectedId: String? = null) {
        categories.clear()
        categories.addAll(list)
        // Submitting [A, B] with no id selects A; an empty list leaves the selection null. An id
        // not found in the list highlights no card.
        selectedCategoryId = selectedId ?: categories.firstOrNull()?.id
        notifyDataSetChanged()
    }

    fun setSelectedCategory(catId: String?) {
        selectedCategoryId = catId ?: categories.firstOrNull()?.id
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        val isSelected = category.id == selectedCategoryId

        holder.txtName.text = category.name

        // Color.parseColor throws on strings it cannot read, so the catch substitutes the same
        // gold used as the field's default.
        val themeColor = try {
            Color.parseColor(themeColorHex)
        } catch (e: Exception) {
            Color.parseColor("#FFBC01") // Fallback to default gold
        }

        // Both branches set fill, stroke and text colour because holders are recycled, so a card
        // that was previously selected must be fully reset.
        if (isSelected) {
            holder.card.setCardBackgroundColor(themeColor)
            holder.card.strokeColor = themeColor
            holder.txtName.setTextColor(Color.parseColor("#0F172A")) // Slate 900
        } else {
            holder.card.setCardBackgroundColor(Color.WHITE)
            holder.card.strokeColor = Color.parseColor("#E2E8F0") // Slate 200
            holder.txtName.setTextColor(Color.parseColor("#475569")) // Slate 600
        }

        // Load category image if available using Glide with rounded corners (CornerRadius 6dp)
        if (!category.image.isNullOrBlank()) {
            holder.imgIcon.visibility = View.VISIBLE
            // Converts 6dp to pixels, e.g. density 2.0 gives 12 px; toInt truncates, so density
            // 1.5 gives 9 px.
            val cornerRadiusPx = (6f * holder.itemView.context.resources.displayMetrics.density).toInt()
            // The logo shows both while loading and when loading fails; DiskCacheStrategy.ALL
            // caches the downloaded source and the transformed image.
            Glide.with(holder.itemView.context)
                .load(category.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(CenterCrop(), RoundedCorners(cornerRadiusPx))
                .placeholder(R.drawable.ic_logo)
                .error(R.drawable.ic_logo)
                .into(holder.imgIcon)
        } else {
            holder.imgIcon.visibility = View.GONE
        }

        // Selection is updated before the callback, so the highlight moves even if the caller
        // never calls setSelectedCategory; the callback receives the category bound at this
        // position.
        holder.itemView.setOnClickListener {
            selectedCategoryId = category.id
            notifyDataSetChanged()
            onCategoryClick(category)
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MaterialCardView = itemView.findViewById(R.id.cardCategory)
        val txtName: TextView = itemView.findViewById(R.id.txtCategoryName)
        val imgIcon: ImageView = itemView.findViewById(R.id.imgCategoryIcon)
    }
}
