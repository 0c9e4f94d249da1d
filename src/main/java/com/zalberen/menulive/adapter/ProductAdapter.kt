/*
 * Renders menu products as cards in a RecyclerView, keeping its own copy of the list plus a
 * currency symbol and a theme color that every bind reads. Callers push state through setCurrency,
 * setThemeColor and submitList, and each call redraws all rows, so the order of calls does not
 * change the final look. onBindViewHolder picks one of two paths: in stock, where the card and the
 * button both call the click callback, or out of stock, where both only show a toast. Product
 * images load through Glide with fit-center scaling and rounded corners.
 */
package com.zalberen.menulive.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.zalberen.menulive.R
import com.zalberen.menulive.model.Product
import com.zalberen.menulive.util.CurrencyHelper

class ProductAdapter(
    private val onProductClick: (Product) -> Unit
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    /**
     * The adapter owns this copy, and submitList replaces its contents, so later edits to the
     * caller's list do not reach the rows.
     */
    private val products = mutableListOf<Product>()
    /**
     * Holds a display symbol, not a code: setCurrency stores whatever CurrencyHelper.getSymbol
     * returns, and each bind passes it back to CurrencyHelper.format.
     */
    private var currency = "₹"
    /**
     * Only in-stock buttons read this at bind time; if Color.parseColor rejects the value,
     * onBindViewHolder falls back to #FFBC01.
     */
    private var themeColorHex = "#FFBC01" // Default theme color

    fun setCurrency(curr: String) {
        currency = CurrencyHelper.getSymbol(curr)
        notifyDataSetChanged()
    }

    fun setThemeColor(hex: String) {
        themeColorHex = hex
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list and rebinds every row; an empty list leaves zero rows.
     */
    fun submitList(list: List<Product>) {
        products.clear()
        products.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Looks each child view up once per inflated row, so rebinding while scrolling reuses the same
     * references.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: MaterialCardView = itemView.findViewById(R.id.cardProduct)
        val imgProduct: ImageView = itemView.findViewById(R.id.imgProduct)
        val imgVegType: ImageView = itemView.findViewById(R.id.imgVegType)
        val txtCustomizable: TextView = itemView.findViewById(R.id.txtCustomizableBadge)
        val layoutOutOfStockOverlay: FrameLayout = itemView.findViewById(R.id.layoutOutOfStockOverlay)
        val txtName: TextView = itemView.findViewById(R.id.txtProductName)
        val txtDesc: TextView = itemView.findViewById(R.id.txtProductDescription)
        val txtPrice: TextView = itemView.findViewById(R.id.txtProductPrice)
        val btnAdd: MaterialButton = itemView.findViewById(R.id.btnAddProduct)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]

        holder.txtName.text = product.name
        
        // Description logic
        holder.txtDesc.text = product.description ?: ""
        // The text is set even when hidden; a null or blank description collapses the view with
        // GONE so it takes no space.
        holder.txtDesc.visibility = if (product.description.isNullOrBlank()) View.GONE else View.VISIBLE

        // Price logic using helper
        val formattedPrice = CurrencyHelper.format(product.effectivePrice, currency)
        holder.txtPrice.text = formattedPrice

        // Vegetarian indicator icons
        val isVeg = product.isVeg
        holder.imgVegType.setImageResource(if (isVeg) R.drawable.ic_veg else R.drawable.ic_non_veg)

        // Customizable badge
        if (product.isAvailable && product.hasCustomizations()) {
            // The badge stays hidden for unavailable products even if they have customizations, so
            // the out-of-stock state is the only status shown.
            holder.txtCustomizable.visibility = View.VISIBLE
            holder.txtCustomizable.text = holder.itemView.context.getString(R.string.customizable)
        } else {
            holder.txtCustomizable.visibility = View.GONE
        }

        val context = holder.itemView.context

        // Both branches set overlay visibility, alpha, enabled state, colors, text and both
        // listeners, because a recycled holder keeps whatever the previous product left; dropping
        // one of these would carry state over between rows.
        if (!product.isAvailable) {
            // Out-of-stock overlay and UI state
            holder.layoutOutOfStockOverlay.visibility = View.VISIBLE
            holder.card.alpha = 0.55f
            holder.btnAdd.isEnabled = false
            holder.btnAdd.text = context.getString(R.string.out_of_stock)
            holder.btnAdd.setBackgroundColor(Color.parseColor("#94A3B8"))
            holder.btnAdd.setTextColor(Color.parseColor("#FFFFFF"))

            // Disabled Interactions - show warning instead of button click
            val disableClickAction: () -> Unit = {
                Toast.makeText(context, context.getString(R.string.item_currently_out_of_stock, product.name), Toast.LENGTH_SHORT).show()
            }
            // Tapping the card shows a toast naming the product instead of opening it.
            holder.card.setOnClickListener { disableClickAction() }
            holder.btnAdd.setOnClickListener { disableClickAction() }
        } else {
            // Normal In-Stock Rendering
            holder.layoutOutOfStockOverlay.visibility = View.GONE
            holder.card.alpha = 1.0f
            holder.btnAdd.isEnabled = true
            
            // Parses on every bind; for example "#12" makes parseColor throw, the catch takes
            // over, and the button gets the default #FFBC01.
            val activeColor = try {
                Color.parseColor(themeColorHex)
            } catch (e: Exception) {
                Color.parseColor("#FFBC01")
            }
            
            holder.btnAdd.setBackgroundColor(activeColor)
            holder.btnAdd.setTextColor(Color.parseColor("#0F172A"))
            holder.btnAdd.text = context.getString(R.string.add_plus)

            // Open the product on click
            holder.card.setOnClickListener { onProductClick(product) }
            holder.btnAdd.setOnClickListener { onProductClick(product) }
        }

        // Image Display with soft rounded radius and auto-centering
        val radius = (12 * context.resources.displayMetrics.density).toInt()
        // ALL caches both the source and the transformed image; the logo shows while loading and
        // again if the load fails.
        Glide.with(context)
            .load(product.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(FitCenter(), RoundedCorners(radius))
            .placeholder(R.drawable.ic_logo)
            .error(R.drawable.ic_logo)
            .into(holder.imgProduct)
    }

    /**
     * The count follows the owned list, so it changes only through submitList.
     */
    override fun getItemCount(): Int = products.size
}
