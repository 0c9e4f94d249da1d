/*
 * Shows cart lines in a RecyclerView from a private copy of the list: submitList replaces it
 * wholesale and setCurrency swaps the price symbol, each followed by a full redraw. Every row
 * shows name, quantity, formatted line total and one joined line of options. The minus and plus
 * buttons only report the requested change through the two callbacks; the adapter never edits the
 * items itself, so the caller must update the cart and call submitList again for the change to
 * appear.
 */
package com.zalberen.menulive.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.zalberen.menulive.R
import com.zalberen.menulive.model.CartItem
import com.zalberen.menulive.util.CurrencyHelper

class CartItemAdapter(
    private val onQuantityChange: (CartItem, Int) -> Unit,
    private val onDeleteItem: (CartItem) -> Unit
) : RecyclerView.Adapter<CartItemAdapter.CartViewHolder>() {

    private val items = mutableListOf<CartItem>()
    /**
     * Holds a symbol, not a currency code: setCurrency passes its argument through
     * CurrencyHelper.getSymbol before storing it.
     */
    private var currency: String = "₹"

    fun setCurrency(curr: String) {
        currency = CurrencyHelper.getSymbol(curr)
        notifyDataSetChanged()
    }

    /**
     * Entries are copied into the adapter's own list, so later additions or removals on the
     * caller's list do not reach the rows until submitList is called again.
     */
    fun submitList(list: List<CartItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cart_item, parent, false)
        return CartViewHolder(view)
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val item = items[position]
        holder.txtName.text = item.product.name
        holder.txtQty.text = item.quantity.toString()
        holder.txtPrice.text = CurrencyHelper.format(item.totalPrice, currency)

        // Options: Show variety name, add-ons, cooking instructions and notes
        val optionLabels = mutableListOf<String>()
        // Labels are gathered in a fixed order of variety, add-ons, cooking instructions and then
        // notes, e.g. "Large • Cheese • Extra spicy"; a blank variety or blank notes add nothing.
        val varietyName = item.selectedVarietyName
        if (!varietyName.isNullOrBlank()) {
            optionLabels.add(varietyName)
        }
        item.selectedAddOns.forEach {
            optionLabels.add(it.name)
        }
        item.cookingInstructions.forEach { optionLabels.add(it) }
        if (item.notes.isNotBlank()) {
            optionLabels.add(item.notes)
        }
        if (optionLabels.isNotEmpty()) {
            holder.txtOptions.visibility = View.VISIBLE
            holder.txtOptions.text = optionLabels.joinToString(" • ")
        } else {
            // With no labels the options line is removed from layout rather than left empty, so
            // the row shrinks.
            holder.txtOptions.visibility = View.GONE
        }

        // Bind quantity click listeners
        holder.btnMinus.setOnClickListener {
            // The listener captures the item as bound, so a quantity of 2 reports 1; at quantity 1
            // it asks for deletion instead of reporting 0.
            if (item.quantity > 1) {
                onQuantityChange(item, item.quantity - 1)
            } else {
                onDeleteItem(item)
            }
        }

        holder.btnPlus.setOnClickListener {
            // No upper limit is applied here; the caller decides whether to accept the new
            // quantity.
            onQuantityChange(item, item.quantity + 1)
        }
    }

    class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtName: TextView = itemView.findViewById(R.id.txtCartItemName)
        val txtOptions: TextView = itemView.findViewById(R.id.txtCartItemOptions)
        val txtPrice: TextView = itemView.findViewById(R.id.txtCartItemPrice)
        val txtQty: TextView = itemView.findViewById(R.id.txtCartItemQty)
        val btnMinus: MaterialButton = itemView.findViewById(R.id.btnCartItemMinus)
        val btnPlus: MaterialButton = itemView.findViewById(R.id.btnCartItemPlus)
    }
}
