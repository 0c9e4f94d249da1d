/*
 * Runs a self-service ordering kiosk whose single layout holds an attract screen and a catalog
 * screen, switched by toggling visibility. Menu data (merchant settings, promos, categories,
 * products) is shown from a local cache first, then refreshed from the server, and refreshed again
 * in the background whenever a realtime update arrives. The cart lives in `cartItems`. Quick-add
 * and the customize dialog fill it, each product fetch reconciles it with fresh stock, and
 * checkout turns it into an order request. Every customer dialog goes through `showKioskDialog`,
 * so at most one is tracked at a time. An inactivity timer, armed only while the catalog or a
 * dialog is visible, calls `resetToAttractScreen` to wipe the session.
 */
package com.zalberen.menulive

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalberen.menulive.adapter.CategoryAdapter
import com.zalberen.menulive.adapter.ProductAdapter
import com.zalberen.menulive.adapter.PromoBannerAdapter
import com.zalberen.menulive.databinding.ActivityMainBinding
import com.zalberen.menulive.dialog.CartReviewDialog
import com.zalberen.menulive.dialog.CheckoutDialog
import com.zalberen.menulive.dialog.ItemCustomizeDialog
import com.zalberen.menulive.dialog.KioskBaseDialog
import com.zalberen.menulive.dialog.KioskSettingsDialog
import com.zalberen.menulive.dialog.OrderSuccessDialog
import com.zalberen.menulive.dialog.OrderTypeDialog
import com.zalberen.menulive.model.CartItem
import com.zalberen.menulive.model.Category
import com.zalberen.menulive.model.MerchantSettings
import com.zalberen.menulive.model.OrderRequest
import com.zalberen.menulive.model.OrderResponse
import com.zalberen.menulive.model.Product
import com.zalberen.menulive.model.Promo
import com.zalberen.menulive.network.RetrofitClient
import com.zalberen.menulive.util.CurrencyHelper
import com.zalberen.menulive.util.FirebaseRealtimeManager
import com.zalberen.menulive.util.KioskCacheManager
import com.zalberen.menulive.util.KioskConfigManager
import com.zalberen.menulive.util.LocaleHelper
import com.zalberen.menulive.util.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Coroutines here are started with `lifecycleScope.launch` without a dispatcher, so they resume on
 * the main thread. That is why the menu lists, the cart and the views can be mutated from them
 * without locking. The exception is the temp-order deletions, which run on `Dispatchers.IO` and
 * touch only network and config calls.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private lateinit var configManager: KioskConfigManager
    private lateinit var cacheManager: KioskCacheManager

    private lateinit var promoBannerAdapter: PromoBannerAdapter
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var productAdapter: ProductAdapter

    /**
     * Full menu as last loaded from cache or server. The product grid only ever receives a
     * filtered copy built by `filterProducts`.
     */
    private val categories = mutableListOf<Category>()
    private val allProducts = mutableListOf<Product>()
    /**
     * Internal and passed by reference to `CartReviewDialog`, so edits made there land directly in
     * this list. Callers must refresh the sticky bar after any change.
     */
    internal val cartItems = mutableListOf<CartItem>()

    /**
     * Stays null until the cache or server supplies settings. While null, checkout treats online
     * payment as disabled and promos have no background-image fallback.
     */
    private var merchantSettings: MerchantSettings? = null
    private var selectedCategory: Category? = null
    /**
     * Compared literally with "Eat In" in `updateOrderTypeButton`; any other value is displayed as
     * take-away.
     */
    internal var selectedOrderType = "Eat In"
    /**
     * Defaults used until `applyMerchantSettings` replaces them; they are passed to the adapters
     * and to the customize dialog.
     */
    private var currency = "₹"
    private var themeColorHex = "#FFBC01"

    /**
     * Kept so that starting a new slideshow cancels the running one, instead of stacking several
     * loops that would each advance the pager.
     */
    private var promoSlideshowJob: Job? = null
    private lateinit var networkMonitor: NetworkMonitor
    private lateinit var firebaseManager: FirebaseRealtimeManager

    // Kiosk Idle inactivity timeout
    private val userInactivityHandler = Handler(Looper.getMainLooper())
    /**
     * Fires on the main looper after the idle timeout. It re-checks the screen state so that a
     * post outliving a switch back to the attract screen does nothing.
     */
    private val inactivityRunnable = Runnable {
        if (binding.layoutCatalogScreen.visibility == View.VISIBLE || activeCustomerDialog != null) {
            resetToAttractScreen()
            Toast.makeText(this, "Session timed out due to inactivity", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Converts the configured minutes to milliseconds, with a floor of one minute. For example, 3
     * minutes gives 3 × 60 × 1000 = 180000 ms, while 0 gives 0 and is raised to 60000 ms.
     */
    private fun getInactivityTimeoutMs(): Long {
        return (configManager.idleTimeoutMinutes * 60 * 1000L).coerceAtLeast(60000L)
    }

    // Single active customer dialog; showing a new one dismisses the previous one
    private var activeCustomerDialog: Dialog? = null

    // Active unpaid/pending checkout order ID
    internal var activeTempOrderId: String? = null
    /**
     * Blocks a second `openCheckoutDialog` while one is in progress. It is set on entry. In this
     * class it is cleared on the non-online path; `createOnlineCheckoutOrder` clears it on the
     * online path, whether or not the temp order was created.
     */
    internal var isCheckoutStarting = false

    /**
     * The previous dialog is dismissed before the new one is recorded. Exceptions from that
     * dismissal are swallowed so a dead window cannot stop the new dialog from showing.
     */
    private fun showKioskDialog(dialog: Dialog) {
        activeCustomerDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
        activeCustomerDialog = dialog

        // Wire custom listener for touch activity
        if (dialog is KioskBaseDialog) {
            // Touches inside a dialog are dispatched to the dialog's own window, not to
            // `Activity.onUserInteraction`. Without this hook, a customer busy in a dialog would
            // still time out.
            dialog.onUserInteraction = {
                resetInactivityTimer()
            }
        }

        // The identity check matters because a replaced dialog's dismiss callback can arrive after
        // the newer dialog is recorded. Without it, the newer dialog would be forgotten.
        dialog.setOnDismissListener {
            if (activeCustomerDialog == dialog) {
                activeCustomerDialog = null
            }
            // Re-evaluates the timer once the dialog closes. It re-arms on the catalog screen and
            // leaves the timer off on the attract screen.
            resetInactivityTimer()
        }

        dialog.show()
    }

    /**
     * Runs before `onCreate`, so `configManager` does not exist yet. A temporary
     * `KioskConfigManager` built from `newBase` reads the stored language, and the base context is
     * wrapped so resources resolve in that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = KioskConfigManager(newBase)
        super.attachBaseContext(LocaleHelper.applyLocale(newBase, config.language))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Force light mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // Application-wide locale sync
        val config = KioskConfigManager(this)
        // Changing the AppCompat application locales recreates activities. The inequality check
        // keeps an already-matching locale from restarting this activity on every create.
        val localeList = LocaleListCompat.forLanguageTags(config.language)
        if (AppCompatDelegate.getApplicationLocales() != localeList) {
            AppCompatDelegate.setApplicationLocales(localeList)
        }

        // Night mode and locales are set before `super.onCreate` so the first inflation already
        // uses them.
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configManager = KioskConfigManager(this)
        cacheManager = KioskCacheManager(this)

        // Initialize Firebase Realtime
        firebaseManager = FirebaseRealtimeManager(this) { type ->
            runOnUiThread {
                Toast.makeText(this, "⚡ Live update received: $type", Toast.LENGTH_SHORT).show()
                loadKioskData(isBackground = true)
            }
        }

        // Order matters: the adapters must exist before `setupListeners` triggers filtering.
        // `loadKioskData` comes last because its cache path submits lists to those adapters.
        enableImmersiveKioskMode()
        setupNetworkMonitor()
        setupAdapters()
        setupListeners()
        startTouchPromptAnimation()
        loadKioskData()
    }

    /**
     * Immersive mode is reapplied because the system bars can come back while the activity is
     * paused. The timer is re-armed for whichever screen is showing.
     */
    override fun onResume() {
        super.onResume()
        enableImmersiveKioskMode()
        resetInactivityTimer()
        // Subscribes with the merchant code currently stored in config, so a code changed in
        // settings is picked up on resume.
        firebaseManager.subscribe(configManager.merchantCode)
        
        // Re-check network status when returning to the activity
        networkMonitor.checkCurrentStatus()
    }

    /**
     * Stops the long-lived listeners and pending work tied to this instance, so none of them fire
     * into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        networkMonitor.stop()
        firebaseManager.unsubscribe()
        promoSlideshowJob?.cancel()
        userInactivityHandler.removeCallbacks(inactivityRunnable)
    }

    /**
     * Any touch on the activity window pushes the timeout back.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        resetInactivityTimer()
    }

    /**
     * The pending callback is always removed first. The timer is then posted again only on the
     * catalog screen or under a dialog, so the attract screen never times out.
     */
    private fun resetInactivityTimer() {
        userInactivityHandler.removeCallbacks(inactivityRunnable)
        if (binding.layoutCatalogScreen.visibility == View.VISIBLE || activeCustomerDialog != null) {
            userInactivityHandler.postDelayed(inactivityRunnable, getInactivityTimeoutMs())
        }
    }

    /**
     * Keeps the display awake, draws edge to edge and hides status and navigation bars. A swipe
     * shows them only transiently.
     */
    private fun enableImmersiveKioskMode() {
        // Keep screen ON
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Completely hide system bars (immersive sticky mode)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * The monitor callback only recolours the dots. The click toast reads `isOnline` and
     * `connectionType` at tap time, so it always reports the latest state.
     */
    private fun setupNetworkMonitor() {
        // Start slow blinking animation on both dots
        startBlinkingDot(binding.dotAttractNetwork)
        startBlinkingDot(binding.dotCatalogNetwork)

        networkMonitor = NetworkMonitor(this) { isOnline, type ->
            updateNetworkStatusUI(isOnline, type)
        }
        networkMonitor.start()

        // Add Toasts on click for network status
        val networkClickListener = View.OnClickListener {
            val msg = if (networkMonitor.isOnline) {
                "🟢 Network: ${networkMonitor.connectionType} (Connected)"
            } else {
                "🔴 Network: Offline (Cached mode active)"
            }
            Toast.makeText(this@MainActivity, msg, Toast.LENGTH_SHORT).show()
        }
        binding.layoutAttractNetworkStatus.setOnClickListener(networkClickListener)
        binding.layoutCatalogNetworkStatus.setOnClickListener(networkClickListener)
    }

    /**
     * Fades between full and 20% opacity: 750 ms each way, a 1.5 s cycle, repeating forever.
     */
    private fun startBlinkingDot(dotView: View) {
        val alphaAnimator = ObjectAnimator.ofFloat(dotView, "alpha", 1.0f, 0.2f).apply {
            duration = 750
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
        }
        alphaAnimator.start()
    }

    /**
     * Green when online, red when offline. Both screens' dots are updated together so they never
     * disagree.
     */
    private fun updateNetworkStatusUI(isOnline: Boolean, type: String) {
        val colorHex = if (isOnline) "#10B981" else "#EF4444"
        val color = Color.parseColor(colorHex)
        binding.dotAttractNetwork.backgroundTintList = ColorStateList.valueOf(color)
        binding.dotCatalogNetwork.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Maps the stored language code to its native-script label. Any code other than hi, mr or kn
     * shows "English".
     */
    private fun updateLanguageButtonText() {
        val lang = configManager.language
        val text = when (lang) {
            "hi" -> "हिन्दी"
            "mr" -> "मराठी"
            "kn" -> "ಕನ್ನಡ"
            else -> "English"
        }
        binding.btnAttractLanguage.text = "🌐 $text"
    }

    private fun updateOrderTypeButton() {
        val text = if (selectedOrderType == "Eat In") getString(R.string.eat_here) else getString(R.string.take_away)
        binding.btnCatalogOrderType.text = text
    }

    /**
     * Category selection goes through the search box. Clearing non-empty text fires
     * `afterTextChanged`, which already calls `filterProducts`. The direct call is made only when
     * the text was already empty, so filtering runs exactly once per tap.
     */
    private fun setupAdapters() {
        // Promo Banners
        promoBannerAdapter = PromoBannerAdapter()
        binding.viewPagerAttractPromos.adapter = promoBannerAdapter

        // Categories
        categoryAdapter = CategoryAdapter { category ->
            selectedCategory = category
            // Clear search text when selecting a category
            if (binding.editSearchProducts.text.isNotEmpty()) {
                binding.editSearchProducts.setText("")
            } else {
                filterProducts()
            }
        }
        binding.recyclerCategories.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerCategories.adapter = categoryAdapter

        // Product Grid
        val screenWidthDp = resources.configuration.screenWidthDp
        // Width in dp decides the grid. For example, a 411 dp phone gets 2 columns and an 800 dp
        // tablet gets 3.
        val columns = if (screenWidthDp >= 600) 3 else 2
        
        productAdapter = ProductAdapter { product ->
            if (!product.isAvailable) {
                Toast.makeText(
                    this@MainActivity, 
                    getString(R.string.item_currently_out_of_stock, product.name), 
                    Toast.LENGTH_SHORT
                ).show()
                return@ProductAdapter
            }
            
            if (product.hasCustomizations()) {
                openProductCustomizeDialog(product)
            } else {
                quickAddProductToCart(product)
            }
        }
        binding.recyclerProducts.layoutManager = GridLayoutManager(this, columns)
        binding.recyclerProducts.adapter = productAdapter
    }

    private fun setupListeners() {
        // Attract Screen Tap
        binding.cardTouchHere.setOnClickListener {
            openOrderTypeDialog()
        }

        // Settings Gear
        binding.btnAttractSettings.setOnClickListener {
            openSettingsDialog()
        }

        // Initialize & Handle Language Selector
        updateLanguageButtonText()
        updateOrderTypeButton()
        // Set up after the initial button texts are written, so the buttons show the stored
        // language and default order type before any tap.
        binding.btnAttractLanguage.setOnClickListener {
            showLanguageDialog()
        }

        // Back button (Cancel & Exit) from catalog
        binding.btnCatalogBack.setOnClickListener {
            // Confirmation is asked only when there is something to lose. An empty cart returns to
            // the attract screen immediately.
            if (cartItems.isNotEmpty()) {
                val dialog = AlertDialog.Builder(this)
                    .setTitle("Cancel Order?")
                    .setMessage("Are you sure you want to cancel and exit? Your cart items will be cleared.")
                    .setPositiveButton("Yes, Cancel") { _, _ -> resetToAttractScreen() }
                    .setNegativeButton("No, Stay", null)
                    .create()
                showKioskDialog(dialog)
            } else {
                resetToAttractScreen()
            }
        }

        // Order type selector in catalog top bar
        binding.btnCatalogOrderType.setOnClickListener {
            openOrderTypeDialog()
        }

        // Veg/Non-Veg toggler
        binding.btnVegOnlyToggle.setOnClickListener {
            // Flips the filter, updates the switch visuals, then refilters; the filter reads
            // `isVegOnlyFilter` at call time, so the flip must come first.
            isVegOnlyFilter = !isVegOnlyFilter
            updateVegOnlyToggleUI()
            filterProducts()
        }

        // Sticky Cart view review action
        val openCartAction = View.OnClickListener {
            if (cartItems.isEmpty()) {
                Toast.makeText(this, "Your cart is empty", Toast.LENGTH_SHORT).show()
            } else {
                openCartReviewDialog()
            }
        }
        binding.layoutCartSummaryInfo.setOnClickListener(openCartAction)
        binding.btnStickyViewCart.setOnClickListener(openCartAction)

        // Search/Filter Input
        binding.editSearchProducts.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The query is trimmed, so whitespace-only input hides the clear button and is treated
            // as no search in `filterProducts`.
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim() ?: ""
                binding.btnClearSearch.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
                filterProducts()
            }
        })
        binding.btnClearSearch.setOnClickListener {
            // Clearing through `setText` fires `afterTextChanged`, which hides this button and
            // refilters.
            binding.editSearchProducts.setText("")
        }
    }

    /**
     * Pulses the touch prompt between 100% and 106% scale. Each run takes 1400 ms and then plays
     * in reverse, indefinitely.
     */
    private fun startTouchPromptAnimation() {
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.06f, 1.0f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.06f, 1.0f)
        ObjectAnimator.ofPropertyValuesHolder(binding.cardTouchHere, scaleX, scaleY).apply {
            duration = 1400
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            start()
        }
    }

    /**
     * Settings are applied before promos so that `applyPromos` can fall back to the background
     * image. Empty cached lists are skipped so they never blank the screen.
     */
    private fun loadFromCache(merchantCode: String) {
        cacheManager.getSettings(merchantCode)?.let { settings ->
            merchantSettings = settings
            applyMerchantSettings(settings)
        }

        cacheManager.getPromos(merchantCode)?.let { promos ->
            applyPromos(promos)
        }

        cacheManager.getCategories(merchantCode)?.let { cachedCategories ->
            if (cachedCategories.isNotEmpty()) {
                categories.clear()
                categories.addAll(cachedCategories)
                // A previous selection survives only if its id is still present. For example,
                // selected "c2" with cached [c1, c2] stays c2, while cached [c1, c3] moves to c1.
                if (selectedCategory != null) {
                    val stillExists = categories.any { it.id == selectedCategory?.id }
                    if (!stillExists) {
                        selectedCategory = categories.firstOrNull()
                    }
                } else {
                    selectedCategory = categories.firstOrNull()
                }
                categoryAdapter.submitList(categories, selectedCategory?.id)
            }
        }

        cacheManager.getProducts(merchantCode)?.let { cachedProducts ->
            if (cachedProducts.isNotEmpty()) {
                allProducts.clear()
                allProducts.addAll(cachedProducts)
                filterProducts()
            }
        }
    }

    /**
     * Banner URLs come from a fallback chain: URLs of promos targeted at ONLINE_SPLASH or SOK,
     * else every promo URL, else the merchant's `sokBGImg`, else an empty list. For example,
     * promos [SOK with no url, APP with url B] give [B].
     */
    private fun applyPromos(promos: List<Promo>) {
        val sokPromos = promos.filter { it.useAt == "ONLINE_SPLASH" || it.useAt == "SOK" }
        val bannerUrls = sokPromos.mapNotNull { it.url }.ifEmpty {
            promos.mapNotNull { it.url }
        }.ifEmpty {
            listOfNotNull(merchantSettings?.sokBGImg)
        }
        promoBannerAdapter.submitList(bannerUrls)
        // The slideshow length is the final URL count, so a single banner or none never rotates.
        startPromosSlideshow(bannerUrls.size)
    }

    /**
     * Shows cached data first, then refreshes over the network. The four fetches run one after
     * another, each with its own catch, so a failed fetch never blocks the later ones. The outer
     * catch mainly covers `getService` failing.
     */
    private fun loadKioskData(isBackground: Boolean = false) {
        val merchantCode = configManager.merchantCode

        // Ensure Firebase is subscribed to this store branch
        firebaseManager.subscribe(merchantCode)

        // 1. Checking Cache hierarchy
        val hasCachedData = cacheManager.hasCachedData(merchantCode)
        // A foreground load with cache paints immediately. One without cache shows the overlay
        // instead. Background loads do neither.
        if (hasCachedData && !isBackground) {
            loadFromCache(merchantCode)
        } else if (!hasCachedData && !isBackground) {
            showGlobalLoading(getString(R.string.loading_menu))
        }

        lifecycleScope.launch {
            try {
                val api = RetrofitClient.getService(configManager.serverUrl)

                // FETCH 1: Settings (Isolated inner try/catch)
                try {
                    val settings = api.getMerchantSettings(merchantCode)
                    merchantSettings = settings
                    cacheManager.saveSettings(merchantCode, settings)
                    applyMerchantSettings(settings)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // FETCH 2: Promos (Isolated inner try/catch)
                try {
                    val promos = api.getPromos(merchantCode)
                    cacheManager.savePromos(merchantCode, promos)
                    applyPromos(promos)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // FETCH 3: Categories (Isolated inner try/catch)
                try {
                    val fetchedCats = api.getCategories(merchantCode)
                    // An empty server list is ignored, so the current menu and cache stay intact
                    // rather than being replaced with nothing.
                    if (fetchedCats.isNotEmpty()) {
                        categories.clear()
                        categories.addAll(fetchedCats)
                        cacheManager.saveCategories(merchantCode, fetchedCats)

                        // The same keep-if-present selection rule as the cache path, applied to
                        // the fresh list.
                        if (selectedCategory != null) {
                            val stillExists = categories.any { it.id == selectedCategory?.id }
                            if (!stillExists) {
                                selectedCategory = categories.firstOrNull()
                            }
                        } else {
                            selectedCategory = categories.firstOrNull()
                        }
                        categoryAdapter.submitList(categories, selectedCategory?.id)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // FETCH 4: Products (Isolated inner try/catch)
                try {
                    val fetchedProducts = api.getProducts(merchantCode)
                    if (fetchedProducts.isNotEmpty()) {
                        allProducts.clear()
                        allProducts.addAll(fetchedProducts)
                        cacheManager.saveProducts(merchantCode, fetchedProducts)
                        // Filtering runs before reconciliation so the grid shows fresh stock
                        // before the cart is checked against it.
                        filterProducts()
                        // Runs after every non-empty product fetch, including background realtime
                        // reloads. This is how out-of-stock changes reach an active session.
                        reconcileCartWithLiveProducts()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // Only a first foreground load with nothing cached reports the error. Otherwise
                // the cached or current menu stays visible silently.
                if (!hasCachedData && !isBackground) {
                    Toast.makeText(
                        this@MainActivity,
                        "Failed to load menu: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } finally {
                // Only foreground loads can have shown the overlay, so only they hide it.
                if (!isBackground) {
                    hideGlobalLoading()
                }
            }
        }
    }

    /**
     * Null does nothing. A missing theme colour falls back to the default yellow. A blank logo
     * leaves whatever logo was loaded before.
     */
    private fun applyMerchantSettings(settings: MerchantSettings?) {
        if (settings == null) return

        currency = CurrencyHelper.getSymbol(settings.currency)
        productAdapter.setCurrency(currency)

        themeColorHex = settings.themeColor ?: "#FFBC01"
        categoryAdapter.setThemeColor(themeColorHex)
        productAdapter.setThemeColor(themeColorHex)

        if (!settings.logoImg.isNullOrBlank()) {
            Glide.with(this)
                .load(settings.logoImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.imgAttractLogo)

            Glide.with(this)
                .load(settings.logoImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.imgCatalogLogo)
        }
    }

    /**
     * Every call cancels the previous loop. Counts of 0 or 1 stop there, so no rotation runs.
     */
    private fun startPromosSlideshow(count: Int) {
        promoSlideshowJob?.cancel()
        if (count <= 1) return

        promoSlideshowJob = lifecycleScope.launch {
            while (isActive) {
                // Every 5 s the pager advances, but only while the attract screen is visible. The
                // modulo wraps to the first page: with 3 banners, page 2 goes to 0.
                delay(5000)
                if (binding.layoutAttractScreen.visibility == View.VISIBLE) {
                    val nextItem = (binding.viewPagerAttractPromos.currentItem + 1) % count
                    binding.viewPagerAttractPromos.setCurrentItem(nextItem, true)
                }
            }
        }
    }

    /**
     * Reset to false in `resetToAttractScreen`, so each customer starts with the full menu.
     */
    private var isVegOnlyFilter = false

    /**
     * Builds the grid from `allProducts`. A non-empty search ignores the category and matches
     * name, description or tags case-insensitively. The veg filter always applies and needs
     * `isVeg` exactly true, so null is excluded.
     */
    private fun filterProducts() {
        // Fall back to the first category when none is selected
        if (selectedCategory == null && categories.isNotEmpty()) {
            selectedCategory = categories.firstOrNull()
            categoryAdapter.setSelectedCategory(selectedCategory?.id)
        }

        val rawQuery = binding.editSearchProducts.text?.toString()?.trim() ?: ""
        val catId = selectedCategory?.id
        
        val filtered = allProducts.filter { product ->
            val matchCategory = catId == null || product.category == catId || rawQuery.isNotEmpty()
            val matchSearch = rawQuery.isEmpty() || 
                              product.name.contains(rawQuery, ignoreCase = true) || 
                              product.description?.contains(rawQuery, ignoreCase = true) == true ||
                              product.tags?.contains(rawQuery, ignoreCase = true) == true
            val matchVegOnly = !isVegOnlyFilter || product.isVeg == true
            
            matchCategory && matchSearch && matchVegOnly
        }
        
        productAdapter.submitList(filtered)
        // The empty-state label follows the filtered list, not the full menu, so it also appears
        // when only the filters exclude everything.
        binding.txtEmptyProducts.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The thumb travels 16 dp converted to pixels; at density 2.0 that is 32 px. `animate = false`
     * snaps the thumb, which the reset uses while the catalog is being hidden.
     */
    private fun updateVegOnlyToggleUI(animate: Boolean = true) {
        val density = resources.displayMetrics.density
        // Thumb travel distance: 16dp
        val maxTranslationPx = 16 * density

        if (isVegOnlyFilter) {
            binding.btnVegOnlyToggle.setBackgroundResource(R.drawable.bg_veg_toggle_on)
            binding.txtVegOnlyLabel.setTextColor(Color.parseColor("#15803D"))
            binding.imgVegOnlyIcon.alpha = 1.0f
            binding.layoutVegSwitchTrack.setBackgroundResource(R.drawable.bg_switch_track_on)
            binding.viewVegSwitchThumb.setBackgroundResource(R.drawable.bg_switch_thumb_on)
            if (animate) {
                binding.viewVegSwitchThumb.animate().translationX(maxTranslationPx).setDuration(160).start()
            } else {
                binding.viewVegSwitchThumb.translationX = maxTranslationPx
            }
        } else {
            binding.btnVegOnlyToggle.setBackgroundResource(R.drawable.bg_veg_toggle_off)
            binding.txtVegOnlyLabel.setTextColor(Color.parseColor("#64748B"))
            binding.imgVegOnlyIcon.alpha = 0.7f
            binding.layoutVegSwitchTrack.setBackgroundResource(R.drawable.bg_switch_track_off)
            binding.viewVegSwitchThumb.setBackgroundResource(R.drawable.bg_switch_thumb_off)
            if (animate) {
                binding.viewVegSwitchThumb.animate().translationX(0f).setDuration(160).start()
            } else {
                binding.viewVegSwitchThumb.translationX = 0f
            }
        }
    }

    /**
     * Used both from the attract screen and from the catalog top bar. In the second case the
     * screen switch is a no-op and only the order type and button text change.
     */
    private fun openOrderTypeDialog() {
        val dialog = OrderTypeDialog(this) { type ->
            selectedOrderType = type
            updateOrderTypeButton()

            // Select first category if nothing is selected
            if (selectedCategory == null && categories.isNotEmpty()) {
                selectedCategory = categories.firstOrNull()
                categoryAdapter.setSelectedCategory(selectedCategory?.id)
                filterProducts()
            }

            // Switch from the attract screen to the catalog screen
            binding.layoutAttractScreen.visibility = View.GONE
            binding.layoutCatalogScreen.visibility = View.VISIBLE
            updateStickyCartBar()
            // The timer is re-armed after the catalog is made visible, otherwise the visibility
            // check inside would skip posting.
            resetInactivityTimer()
        }
        showKioskDialog(dialog)
    }

    /**
     * Merges only into a plain line: no variety, no add-ons, no cooking instructions and blank
     * notes. For example, with a customized burger in the cart, a quick add creates a separate
     * burger line at quantity 1, and a second quick add raises that line to 2.
     */
    private fun quickAddProductToCart(product: Product) {
        if (!product.isAvailable) {
            Toast.makeText(
                this@MainActivity, 
                getString(R.string.item_currently_out_of_stock, product.name), 
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        
        val existingItem = cartItems.find { 
            it.product.id == product.id && it.selectedVarietyName == null && it.selectedAddOns.isEmpty() && it.cookingInstructions.isEmpty() && it.notes.isBlank()
        }

        if (existingItem != null) {
            existingItem.quantity++
        } else {
            cartItems.add(
                CartItem(
                    product = product,
                    quantity = 1
                )
            )
        }
        updateStickyCartBar()
        animateCartZoom()
    }

    private fun openProductCustomizeDialog(product: Product) {
        if (!product.isAvailable) {
            Toast.makeText(
                this@MainActivity, 
                getString(R.string.item_currently_out_of_stock, product.name), 
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        
        // Receives the full product and category lists so the dialog can look up other products.
        val dialog = ItemCustomizeDialog(this, product, currency, themeColorHex, allProducts, categories) { newItem ->
            // Check if identical item already in cart
            val existingItem = cartItems.find {
                it.product.id == newItem.product.id &&
                it.selectedVarietyName == newItem.selectedVarietyName &&
                it.notes == newItem.notes &&
                it.cookingInstructions == newItem.cookingInstructions &&
                it.selectedAddOns.map { it.id }.sorted() == newItem.selectedAddOns.map { it.id }.sorted()
            }

            if (existingItem != null) {
                existingItem.quantity += newItem.quantity
            } else {
                cartItems.add(newItem)
            }
            updateStickyCartBar()
            animateCartZoom()
        }
        showKioskDialog(dialog)
    }

    /**
     * Reconciles live server stock state into the live cart + active modal dialogs.
     * Removes out-of-stock items from the cart and dismisses an open item
     * picker for an unavailable product, with toast alerts.
     */
    private fun reconcileCartWithLiveProducts() {
        // 1. Check open ItemCustomizeDialog
        val itemDialog = activeCustomerDialog as? ItemCustomizeDialog
        itemDialog?.productId?.let { pid ->
            val freshProduct = allProducts.find { it.id == pid }
            if (freshProduct == null || !freshProduct.isAvailable) {
                activeCustomerDialog?.dismiss()
                activeCustomerDialog = null
                val itemName = freshProduct?.name ?: "Selected item"
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.item_currently_out_of_stock, itemName),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        if (cartItems.isEmpty()) return

        val removedNames = mutableListOf<String>()

        // 2. Reconcile active cart items
        val iterator = cartItems.iterator()
        while (iterator.hasNext()) {
            val cartItem = iterator.next()
            val freshProduct = allProducts.find { it.id == cartItem.product.id }
            if (freshProduct == null || !freshProduct.isAvailable) {
                removedNames.add(cartItem.product.name)
                iterator.remove()
            } else {
                // Also drop add-ons whose product is out of stock
                val filteredAddOns = cartItem.selectedAddOns.filter { addon ->
                    val freshAddon = allProducts.find { it.id == addon.id }
                    freshAddon == null || freshAddon.isAvailable
                }
                // The add-on list is mutated in place because `CartItem` is shared with any open
                // cart dialog.
                if (filteredAddOns.size != cartItem.selectedAddOns.size) {
                    cartItem.selectedAddOns.clear()
                    cartItem.selectedAddOns.addAll(filteredAddOns)
                }
            }
        }

        // The bar refresh and alert depend only on whole lines removed. Names are de-duplicated so
        // an item in two configurations is listed once.
        if (removedNames.isNotEmpty()) {
            updateStickyCartBar()
            val alertMessage = getString(R.string.item_out_of_stock_removed, removedNames.distinct().joinToString(", "))
            val activeDialog = activeCustomerDialog

            // An open cart review is refreshed with the remaining lines, or closed if none remain,
            // so it never shows removed items.
            if (activeDialog is CartReviewDialog) {
                if (cartItems.isEmpty()) {
                    activeDialog.dismiss()
                    activeCustomerDialog = null
                } else {
                    activeDialog.refreshCart(cartItems)
                }
            }

            // A checkout dialog was built with totals from the old cart, so it is closed. A
            // blocking alert explains why; other states get a long toast instead.
            if (activeDialog is CheckoutDialog) {
                activeDialog.dismiss()
                activeCustomerDialog = null
                
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.out_of_stock))
                    .setMessage(alertMessage)
                    .setPositiveButton(getString(R.string.close), null)
                    .show()
            } else {
                Toast.makeText(
                    this@MainActivity,
                    "⚠️ $alertMessage",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The second callback receives the totals the review computed and starts checkout with them.
     * The first refreshes the sticky bar after edits made inside the dialog.
     */
    private fun openCartReviewDialog() {
        if (cartItems.isEmpty()) {
            Toast.makeText(this, "Your cart is empty", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = CartReviewDialog(
            this,
            cartItems,
            selectedOrderType,
            merchantSettings,
            currency,
            {
                updateStickyCartBar()
            },
            { subtotal, container, tax, grandTotal ->
                openCheckoutDialog(subtotal, container, tax, grandTotal)
            }
        )
        showKioskDialog(dialog)
    }

    /**
     * With online payment, a pending order is created on the server first, and its id is stored
     * before the checkout dialog opens. A reset or timeout during payment can therefore delete it.
     */
    private fun openCheckoutDialog(subtotal: Double, container: Double, tax: Double, grandTotal: Double) {
        if (isCheckoutStarting) return
        isCheckoutStarting = true

        val isOnlinePayEnabled = merchantSettings?.isKioskOnlinePayEnabled ?: false
        val merchantCode = configManager.merchantCode
        val serverUrl = configManager.serverUrl

        if (isOnlinePayEnabled) {
            showGlobalLoading(getString(R.string.preparing_checkout))
            lifecycleScope.launch {
                createOnlineCheckoutOrder(serverUrl, merchantCode, grandTotal, tax, container, subtotal)
            }
        } else {
            // Without online payment no server order is needed. Any old temp id is cleared and
            // checkout opens straight away.
            isCheckoutStarting = false
            activeTempOrderId = null
            showCheckoutDialog(subtotal, container, tax, grandTotal, null)
        }
    }

    /**
     * The first callback places a paid online order. The second places an unpaid order with the
     * payment type the dialog reports. Both reuse the totals captured at review time.
     */
    internal fun showCheckoutDialog(subtotal: Double, container: Double, tax: Double, grandTotal: Double, tempOrderId: String?) {
        val merchantCode = configManager.merchantCode
        val serverUrl = configManager.serverUrl

        val dialog = CheckoutDialog(
            this,
            grandTotal,
            selectedOrderType,
            merchantSettings,
            merchantCode,
            currency,
            tempOrderId,
            serverUrl,
            if (::firebaseManager.isInitialized) firebaseManager else null,
            {
                handleCreateFinalOrder("Online Payment", true, subtotal, container, tax, grandTotal)
            },
            { paymentType ->
                handleCreateFinalOrder(paymentType, false, subtotal, container, tax, grandTotal)
            }
        )
        showKioskDialog(dialog)
    }

    /**
     * Builds the request from the current cart. Any temp order is deleted in a separate IO
     * coroutine that is not awaited, so the final order is placed without waiting for that
     * deletion. On failure the cart and dialog stay as they are so the customer can retry.
     */
    private fun handleCreateFinalOrder(paymentType: String, isPaid: Boolean, subtotal: Double, container: Double, tax: Double, grandTotal: Double) {
        showGlobalLoading(getString(R.string.placing_order))
        lifecycleScope.launch {
            try {
                val api = RetrofitClient.getService(configManager.serverUrl)
                val merchantCode = configManager.merchantCode

                val request = OrderRequest(
                    merchantCode,
                    merchantCode,
                    selectedOrderType,
                    paymentType,
                    cartItems.map { it.toOrderItemMap() },
                    grandTotal,
                    tax,
                    container,
                    isPaid = isPaid
                )

                // Delete any pending temp order before placing the final one
                activeTempOrderId?.let { tempId ->
                    activeTempOrderId = null
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            api.deleteTempOrder(tempId, merchantCode)
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                }

                // Only after the server returns the order is the success path taken. The loading
                // overlay is hidden first so the success dialog is not covered.
                val order = api.createOrder(merchantCode, request)
                hideGlobalLoading()
                onOrderCompleted(order, subtotal, container, tax, grandTotal)
            } catch (e: Exception) {
                e.printStackTrace()
                hideGlobalLoading()
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.failed_place_order) + ": ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * The items are copied before the cart is cleared so the success dialog can still list them.
     * Showing it through `showKioskDialog` closes the checkout dialog.
     */
    private fun onOrderCompleted(order: OrderResponse, subtotal: Double, container: Double, tax: Double, grandTotal: Double) {
        // Clear cart and go to success popup
        val snapshotItems = cartItems.toList()
        cartItems.clear()
        updateStickyCartBar()

        val dialog = OrderSuccessDialog(
            this,
            order,
            selectedOrderType,
            snapshotItems,
            subtotal,
            container,
            tax,
            grandTotal,
            merchantSettings
        ) {
            resetToAttractScreen()
        }
        showKioskDialog(dialog)
    }

    /**
     * Wipes the session: deletes any pending temp order in the background, closes the tracked
     * dialog, empties the cart, restores default order type, category and filters, scrolls to the
     * top, and shows the attract screen.
     */
    private fun resetToAttractScreen() {
        // Trigger cleanup of any active temp pending online order if session resets/times out
        activeTempOrderId?.let { tempId ->
            activeTempOrderId = null
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val api = RetrofitClient.getService(configManager.serverUrl)
                    val code = configManager.merchantCode
                    api.deleteTempOrder(tempId, code)
                } catch (e: Exception) {
                    // ignore
                }
            }
        }

        activeCustomerDialog?.let {
            if (it.isShowing) {
                try { it.dismiss() } catch (e: Exception) {}
            }
        }
        // Nulled here so the closed dialog's dismiss callback fails its identity check and changes
        // nothing.
        activeCustomerDialog = null

        cartItems.clear()
        selectedOrderType = "Eat In"
        updateOrderTypeButton()
        
        // Reset board states
        selectedCategory = categories.firstOrNull()
        categoryAdapter.setSelectedCategory(selectedCategory?.id)
        isVegOnlyFilter = false
        updateVegOnlyToggleUI(animate = false)
        filterProducts()
        
        // This runs while the catalog is still visible, so it can set the bar visible. That is why
        // the bar is hidden explicitly a few steps later.
        updateStickyCartBar()
        
        // Scroll list back to top cleanly
        binding.recyclerProducts.scrollToPosition(0)
        binding.recyclerCategories.scrollToPosition(0)
        binding.viewPagerAttractPromos.setCurrentItem(0, false)

        // Clearing the search fires `afterTextChanged`, which filters once more with the empty
        // query.
        binding.editSearchProducts.setText("")
        
        // Return to the idle attract screen
        binding.layoutCatalogScreen.visibility = View.GONE
        binding.layoutStickyCartBar.visibility = View.GONE
        binding.layoutAttractScreen.visibility = View.VISIBLE

        // Removed last because a dismiss listener that ran earlier in this method, while the
        // catalog was still visible, could have re-posted the timeout.
        userInactivityHandler.removeCallbacks(inactivityRunnable)
    }

    /**
     * Sums quantities and line totals across the cart. A count of exactly 1 uses the singular
     * string; 0 and everything else use the plural. This method only ever shows the bar, and
     * hiding it happens in the reset.
     */
    private fun updateStickyCartBar() {
        val totalQty = cartItems.sumOf { it.quantity }
        val totalValue = cartItems.sumOf { it.totalPrice }

        val itemsWord = getString(if (totalQty == 1) R.string.item else R.string.items)
        binding.txtStickyCartCount.text = "$totalQty $itemsWord"
        binding.txtStickyCartTotal.text = CurrencyHelper.format(totalValue, currency)

        if (binding.layoutCatalogScreen.visibility == View.VISIBLE) {
            binding.layoutStickyCartBar.visibility = View.VISIBLE
        }
    }

    /**
     * Cart item added animation: zooms the sticky cart bar, bounces the cart icon,
     * count and button, and bursts glitter near the item count.
     */
    private fun animateCartZoom() {
        val cartBar = binding.layoutStickyCartBar
        // Skipped when the bar is hidden, so adding from a state without the bar does not animate
        // an invisible view.
        if (cartBar.visibility != View.VISIBLE) return

        // Starting slightly shrunk and overshooting to 108% before settling back to 100% produces
        // the bounce. Each element's second phase starts in its end action.
        cartBar.scaleX = 0.95f
        cartBar.scaleY = 0.95f
        cartBar.animate()
            .scaleX(1.08f)
            .scaleY(1.08f)
            .setDuration(160)
            .setInterpolator(OvershootInterpolator(2.5f))
            .withEndAction {
                cartBar.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(180)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
            .start()

        binding.imgStickyCart.animate()
            .scaleX(1.35f)
            .scaleY(1.35f)
            .rotation(-15f)
            .setDuration(160)
            .withEndAction {
                binding.imgStickyCart.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .rotation(0f)
                    .setDuration(200)
                    .setInterpolator(OvershootInterpolator(3.0f))
                    .start()
            }
            .start()

        binding.txtStickyCartCount.animate()
            .scaleX(1.3f)
            .scaleY(1.3f)
            .setDuration(150)
            .withEndAction {
                binding.txtStickyCartCount.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(180)
                    .setInterpolator(OvershootInterpolator(2.5f))
                    .start()
            }
            .start()

        binding.btnStickyViewCart.animate()
            .scaleX(1.08f)
            .scaleY(1.08f)
            .setDuration(140)
            .withEndAction {
                binding.btnStickyViewCart.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(180)
                    .setInterpolator(OvershootInterpolator(2.0f))
                    .start()
            }
            .start()

        binding.viewCartGlitter.burstNearView(binding.txtStickyCartCount, 30)
    }

    private fun openSettingsDialog() {
        // After settings are saved, the activity re-subscribes with the possibly new merchant code
        // and runs a foreground load. That load reads the cache for the new code or shows the
        // overlay.
        val dialog = KioskSettingsDialog(this) {
            // Re-subscribe to the target Firebase branch on save/sync
            firebaseManager.subscribe(configManager.merchantCode)
            // Reload definitions
            loadKioskData()
        }
        showKioskDialog(dialog)
    }

    private fun showLanguageDialog() {
        // The two arrays are parallel by index. An unknown stored code gives -1, which is raised
        // to 0, so English is preselected.
        val languages = arrayOf("English", "हिन्दी (Hindi)", "मराठी (Marathi)", "ಕನ್ನಡ (Kannada)")
        val codes = arrayOf("en", "hi", "mr", "kn")
        
        val currentLangCode = configManager.language
        val checkedIndex = codes.indexOf(currentLangCode).coerceAtLeast(0)

        val dialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.select_language))
            .setSingleChoiceItems(languages, checkedIndex) { dialogInterface, which ->
                val selectedCode = codes[which]
                // The code is saved before `recreate`, so `attachBaseContext` and `onCreate` read
                // the new language when the activity is rebuilt.
                configManager.language = selectedCode
                LocaleHelper.setAppLocale(this, selectedCode)
                dialogInterface.dismiss()
                recreate() // Restart activity to apply the new language
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .create()
        showKioskDialog(dialog)
    }

    /**
     * A full-screen overlay shared by menu loading, checkout preparation and order placement.
     * Whoever shows it must hide it on both success and failure.
     */
    private fun showGlobalLoading(message: String) {
        binding.txtGlobalLoadingMessage.text = message
        binding.layoutGlobalLoading.visibility = View.VISIBLE
    }

    internal fun hideGlobalLoading() {
        binding.layoutGlobalLoading.visibility = View.GONE
    }
}
