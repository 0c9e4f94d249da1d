/*
 * Presents a product customisation dialog where the user picks a variety, add-ons, cooking
 * instructions, quantity and free-text notes, then builds a CartItem from those choices. onCreate
 * fills every section from the product's parsed data. The listeners it attaches write into shared
 * fields: quantity, the selected variety, the add-on and instruction lists, and the per-group
 * minimums. After each change, updatePriceButton recomputes the confirm button's label from those
 * fields. On confirm, the add-on minimums are checked before the dialog dismisses and hands the
 * CartItem to onAddToCart.
 */
package com.zalberen.menulive.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalberen.menulive.R
import com.zalberen.menulive.model.AddOnItem
import com.zalberen.menulive.model.CartItem
import com.zalberen.menulive.model.Category
import com.zalberen.menulive.model.Product
import com.zalberen.menulive.util.CurrencyHelper
import com.zalberen.menulive.view.MaxHeightNestedScrollView

/**
 * The dialog is built once per product. The available products and categories supply the add-on
 * choices, and onAddToCart receives the finished CartItem only after the minimum checks pass.
 */
class ItemCustomizeDialog(
    context: Context,
    private val product: Product,
    currency: String = "₹",
    private val themeColorHex: String = "#FFBC01",
    private val availableProducts: List<Product> = emptyList(),
    private val categories: List<Category> = emptyList(),
    private val onAddToCart: (CartItem) -> Unit
) : KioskBaseDialog(context, R.style.KioskDialogTheme) {

    /**
     * This resolved symbol shadows the constructor's currency argument, and it is what every price
     * label and the total use.
     */
    private val currency: String = CurrencyHelper.getSymbol(currency)
    /**
     * The minus button stops at 1 and plus has no upper bound, so quantity is always at least 1.
     */
    private var quantity = 1
    /**
     * Both variety fields stay null for products without varieties, and updatePriceButton then
     * falls back to product.effectivePrice.
     */
    private var selectedVarietyName: String? = null
    private var selectedVarietyPrice: Double? = null
    /**
     * Holds one AddOnItem per checked box; unchecking removes every entry with that add-on's id.
     */
    private val selectedAddOns = mutableListOf<AddOnItem>()
    /**
     * Stores instruction text as shown on the chip; remove drops the first equal string.
     */
    private val selectedInstructions = mutableListOf<String>()
    // Add-on groups with a minimum (their product ids, the minimum, the category name), checked on confirm
    private val minimums = mutableListOf<Triple<List<String>, Int, String>>()

    val productId: String get() = product.id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_item_customize)

        // For example, a 1080 px wide screen gives 972, which is capped to 720, while a 600 px
        // screen gives 540.
        val screenWidth  = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        // Max 720 px wide; shrink further on very small screens
        val targetWidth  = (screenWidth * 0.90).toInt().coerceAtMost(720)
        window?.setLayout(targetWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        setCancelable(true)
        // Cap the NestedScrollView so long product content scrolls instead of clipping
        findViewById<MaxHeightNestedScrollView>(R.id.scrollCustomizeContent)
            .setMaxHeightPx((screenHeight * 0.75).toInt())

        val txtName = findViewById<TextView>(R.id.txtCustomizeName)
        val txtDesc = findViewById<TextView>(R.id.txtCustomizeDesc)
        val txtBasePrice = findViewById<TextView>(R.id.txtCustomizeBasePrice)
        val imgProduct = findViewById<ImageView>(R.id.imgCustomizeProduct)
        val btnClose = findViewById<ImageButton>(R.id.btnCloseCustomize)

        val txtQty = findViewById<TextView>(R.id.txtCustomizeQty)
        val btnMinus = findViewById<MaterialButton>(R.id.btnCustomizeMinus)
        val btnPlus = findViewById<MaterialButton>(R.id.btnCustomizePlus)

        val layoutVarieties = findViewById<LinearLayout>(R.id.layoutVarietiesSection)
        val chipGroupVarieties = findViewById<ChipGroup>(R.id.chipGroupVarieties)

        val layoutAddons = findViewById<LinearLayout>(R.id.layoutAddonsSection)
        val layoutAddonsContainer = findViewById<LinearLayout>(R.id.layoutAddonsContainer)

        val txtInstructionsHeader = findViewById<TextView>(R.id.txtInstructionsHeader)
        val chipGroupInstructions = findViewById<ChipGroup>(R.id.chipGroupInstructions)

        val edtNotes = findViewById<EditText>(R.id.edtCustomNotes)
        val btnConfirm = findViewById<MaterialButton>(R.id.btnConfirmAddToCart)

        // Apply Theme Color
        val themeColor = try {
            Color.parseColor(themeColorHex)
        } catch (e: Exception) {
            Color.parseColor("#FFBC01")
        }
        btnConfirm.setBackgroundColor(themeColor)

        // 1. Populate product details
        txtName.text = product.name
        txtDesc.text = product.description ?: ""
        txtDesc.visibility = if (product.description.isNullOrBlank()) View.GONE else View.VISIBLE
        // This label always shows effectivePrice, even when a variety is preselected below; only
        // the confirm button reflects the variety price.
        txtBasePrice.text = CurrencyHelper.format(product.effectivePrice, currency)

        // Use a fixed pixel radius so RoundedCorners is always correct regardless of item size.
        // FitCenter preserves the aspect ratio so images are never stretched.
        val imageCornerRadiusPx = (12 * context.resources.displayMetrics.density).toInt()
        Glide.with(context)
            .load(product.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(FitCenter(), RoundedCorners(imageCornerRadiusPx))
            .placeholder(R.drawable.ic_logo)
            .error(R.drawable.ic_logo)
            .into(imgProduct)

        // 2. Close and quantity buttons
        btnClose.setOnClickListener { dismiss() }
        btnMinus.setOnClickListener {
            // The guard keeps quantity from dropping below 1, and the label and total update only
            // when the value actually changes.
            if (quantity > 1) {
                quantity--
                txtQty.text = quantity.toString()
                updatePriceButton(btnConfirm)
            }
        }
        btnPlus.setOnClickListener {
            quantity++
            txtQty.text = quantity.toString()
            updatePriceButton(btnConfirm)
        }

        // 3. Setup Variations section
        val varieties = product.parsedVarieties
        if (varieties.isNotEmpty()) {
            layoutVarieties.visibility = View.VISIBLE
            chipGroupVarieties.removeAllViews()
            var isFirst = true
            // Each variety destructures into a display name and its own price, which replaces the
            // base price rather than adding to it.
            for ((name, price) in varieties) {
                val chip = Chip(context).apply {
                    text = "$name (${CurrencyHelper.format(price, currency)})"
                    isCheckable = true
                    isCheckedIconVisible = true
                    chipBackgroundColor = ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(themeColor, Color.parseColor("#F1F5F9"))
                    )
                    setTextColor(Color.parseColor("#0F172A"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }
                // Select first variation by default
                if (isFirst) {
                    chip.isChecked = true
                    selectedVarietyName = name
                    selectedVarietyPrice = price
                    isFirst = false
                }
                // Only a newly checked chip changes the selection; an uncheck event leaves the
                // last chosen variety in place.
                chip.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        selectedVarietyName = name
                        selectedVarietyPrice = price
                        updatePriceButton(btnConfirm)
                    }
                }
                chipGroupVarieties.addView(chip)
            }
        } else {
            layoutVarieties.visibility = View.GONE
            // Clearing both fields makes the price fall back to the product's effective price.
            selectedVarietyPrice = null
            selectedVarietyName = null
        }

        // 4. Setup Add-ons section
        val addOnIds = product.parsedAddonIds
        if (addOnIds.isNotEmpty()) {
            // Match IDs against both category IDs and direct product IDs, and filter out unavailable items
            val matchingProducts = availableProducts.filter { p ->
                (addOnIds.contains(p.category) || addOnIds.contains(p.id)) && p.isAvailable
            }
            if (matchingProducts.isNotEmpty()) {
                layoutAddons.visibility = View.VISIBLE
                layoutAddonsContainer.removeAllViews()

                // Group products by category or standalone
                // Groups follow the order of the product's add-on ids; ids with no available match
                // are skipped below and get no header.
                for (addOnId in addOnIds) {
                    // categoryObj is null when the id is a direct product id, so that group gets
                    // the generic header and no limits.
                    val categoryObj = categories.find { it.id == addOnId }
                    val groupProducts = matchingProducts.filter { it.category == addOnId || it.id == addOnId }
                    if (groupProducts.isEmpty()) continue

                    // With no matching Category (a direct product id), or a max of 0 or null, the
                    // limit is 999; with no Category the minimum is 0.
                    val max = categoryObj?.maxAddOnAllowed?.takeIf { it > 0 } ?: 999
                    val min = categoryObj?.minAddOnAllowed ?: 0
                    // Only real categories with a positive minimum are recorded, keyed by the ids
                    // of the products shown in that group.
                    if (categoryObj != null && min > 0) minimums.add(Triple(groupProducts.map { it.id }, min, categoryObj.name))
                    val catName = if (categoryObj != null) "${categoryObj.name}${if ((categoryObj.maxAddOnAllowed ?: 0) > 0) " (Min: $min, Max: $max)" else ""}" else context.getString(R.string.select_addons)

                    // Sub-header
                    val groupHeader = TextView(context).apply {
                        text = catName
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        setTextColor(Color.parseColor("#334155"))
                        typeface = Typeface.DEFAULT_BOLD
                        // These padding values are raw pixels, not dp.
                        setPadding(0, 12, 0, 6)
                    }
                    layoutAddonsContainer.addView(groupHeader)

                    for (ap in groupProducts) {
                        val cb = CheckBox(context).apply {
                            text = "${ap.name} (+${CurrencyHelper.format(ap.effectivePrice, currency)})"
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                            setTextColor(Color.parseColor("#0F172A"))
                            buttonTintList = ColorStateList.valueOf(themeColor)
                            // A fresh AddOnItem is built on every toggle, defaulting catType to
                            // "Veg" and POS availability to true when those product fields are
                            // null.
                            setOnCheckedChangeListener { cbView, isChecked ->
                                val add = AddOnItem(
                                    ap.id,
                                    ap.name,
                                    ap.effectivePrice,
                                    ap.catType ?: "Veg",
                                    ap.isPoSAvailable ?: true
                                )
                                if (isChecked) {
                                    // Check maximum constraint
                                    val currentSelectedInGroup = selectedAddOns.count { item ->
                                        val p = matchingProducts.find { it.id == item.id }
                                        p?.category == addOnId
                                    }
                                    if (currentSelectedInGroup >= max) {
                                        // Unchecking here re-enters this listener with isChecked
                                        // false, which removes nothing (the item was never added)
                                        // and refreshes the price.
                                        cbView.isChecked = false
                                        Toast.makeText(context, "Max $max allowed for ${categoryObj?.name ?: "this category"}", Toast.LENGTH_SHORT).show()
                                        return@setOnCheckedChangeListener
                                    }
                                    selectedAddOns.add(add)
                                } else {
                                    // Removal matches by id, so any duplicate entries for the same
                                    // add-on are cleared together.
                                    selectedAddOns.removeAll { it.id == add.id }
                                }
                                updatePriceButton(btnConfirm)
                            }
                        }
                        layoutAddonsContainer.addView(cb)
                    }
                }
            } else {
                layoutAddons.visibility = View.GONE
            }
        } else {
            layoutAddons.visibility = View.GONE
        }

        // 5. Setup Cooking Instructions
        val instructions = product.parsedCookInstructions
        if (instructions.isNotEmpty()) {
            txtInstructionsHeader.visibility = View.VISIBLE
            chipGroupInstructions.visibility = View.VISIBLE
            chipGroupInstructions.removeAllViews()
            for (inst in instructions) {
                val chip = Chip(context).apply {
                    text = inst
                    isCheckable = true
                    chipBackgroundColor = ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                        intArrayOf(themeColor, Color.parseColor("#F1F5F9"))
                    )
                    // Instructions are purely informational and do not change the price, so this
                    // listener does not call updatePriceButton.
                    setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) selectedInstructions.add(inst)
                        else selectedInstructions.remove(inst)
                    }
                }
                chipGroupInstructions.addView(chip)
            }
        } else {
            txtInstructionsHeader.visibility = View.GONE
            chipGroupInstructions.visibility = View.GONE
            // Clearing the group also discards chips that may be left over from the layout.
            chipGroupInstructions.removeAllViews()
        }

        // Initial price computation
        updatePriceButton(btnConfirm)

        // Add to cart click handler
        btnConfirm.setOnClickListener {
            // Only the first unmet group is reported. For example, with min 1 for Sauces and
            // nothing selected, the user sees "Select at least 1 for Sauces" and no item is added.
            val unmet = minimums.firstOrNull { (ids, min, _) -> selectedAddOns.count { it.id in ids } < min }
            if (unmet != null) {
                Toast.makeText(context, "Select at least ${unmet.second} for ${unmet.third}", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Notes are trimmed, and an empty field yields an empty string rather than null.
            val notes = edtNotes.text?.toString()?.trim() ?: ""

            val cartItem = CartItem(
                product = product,
                quantity = quantity,
                selectedVarietyName = selectedVarietyName,
                selectedVarietyPrice = selectedVarietyPrice,
                selectedAddOns = selectedAddOns.toMutableList(),
                cookingInstructions = selectedInstructions.toMutableList(),
                notes = notes
            )

            // The dialog closes before the callback runs, so the caller receives the item after
            // the dialog has been dismissed.
            dismiss()
            onAddToCart(cartItem)
        }
    }

    /**
     * The label is the unit price (variety or base price plus all add-ons) times quantity. For
     * example, a variety of 200 with add-ons of 30 and 20 and a quantity of 2 gives (200 + 50) × 2
     * = 500.
     */
    private fun updatePriceButton(btn: MaterialButton) {
        val basePrice = selectedVarietyPrice ?: product.effectivePrice
        val addonTotal = selectedAddOns.sumOf { it.price }
        val unitPrice = basePrice + addonTotal
        val grandTotal = unitPrice * quantity

        btn.text = "${context.getString(R.string.add_to_cart)} • ${CurrencyHelper.format(grandTotal, currency)}"
    }
}
