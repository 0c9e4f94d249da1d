package com.zalberen.menulive;

public final class R {

    public static final class color {
        public static int accent = 0x7f050019;
        public static int bg_card = 0x7f050022;
        public static int bg_kiosk = 0x7f050023;
        public static int border_light = 0x7f050024;
        public static int danger = 0x7f05003e;
        public static int dialog_scrim = 0x7f050065;
        public static int divider = 0x7f05006a;
        public static int non_veg_red = 0x7f0502fc;
        public static int primary = 0x7f0502ff;
        public static int primary_dark = 0x7f050300;
        public static int primary_light = 0x7f050303;
        public static int success = 0x7f050310;
        public static int surface_dark = 0x7f050311;
        public static int surface_dark_card = 0x7f050312;
        public static int text_muted = 0x7f050319;
        public static int text_primary = 0x7f05031a;
        public static int text_secondary = 0x7f05031b;
        public static int text_white = 0x7f05031c;
        public static int veg_green = 0x7f05031f;
        private color() {
        }
    }

    public static final class drawable {
        public static int bg_attract_scrim = 0x7f070079;
        public static int bg_button_primary = 0x7f07007a;
        public static int bg_cart_bar = 0x7f07007b;
        public static int bg_category_chip_selected = 0x7f07007c;
        public static int bg_category_chip_unselected = 0x7f07007d;
        public static int bg_dialog_container = 0x7f07007e;
        public static int bg_rounded_card = 0x7f07007f;
        public static int bg_search_input = 0x7f070080;
        public static int bg_status_dot = 0x7f070081;
        public static int bg_switch_thumb_off = 0x7f070082;
        public static int bg_switch_thumb_on = 0x7f070083;
        public static int bg_switch_track_off = 0x7f070084;
        public static int bg_switch_track_on = 0x7f070085;
        public static int bg_topbar_button = 0x7f070086;
        public static int bg_veg_toggle_off = 0x7f070087;
        public static int bg_veg_toggle_on = 0x7f070088;
        public static int ic_atcounter = 0x7f0700ac;
        public static int ic_cart = 0x7f0700b3;
        public static int ic_delivery = 0x7f0700b6;
        public static int ic_eatin = 0x7f0700b7;
        public static int ic_logo = 0x7f0700b9;
        public static int ic_non_veg = 0x7f0700c1;
        public static int ic_online_pay = 0x7f0700c2;
        public static int ic_search = 0x7f0700c3;
        public static int ic_settings_gear = 0x7f0700c5;
        public static int ic_takeout = 0x7f0700c6;
        public static int ic_touch = 0x7f0700c7;
        public static int ic_upi_pay = 0x7f0700c8;
        public static int ic_veg = 0x7f0700c9;
        public static int ic_wifi = 0x7f0700ca;
        public static int ic_wifi_off = 0x7f0700cb;
        private drawable() {
        }
    }

    public static final class id {
        public static int btnAddMoreItems = 0x7f080064;
        public static int btnAddProduct = 0x7f080065;
        public static int btnAttractLanguage = 0x7f080066;
        public static int btnAttractSettings = 0x7f080067;
        public static int btnCancelCheckout = 0x7f080068;
        public static int btnCancelOrderType = 0x7f080069;
        public static int btnCartItemMinus = 0x7f08006a;
        public static int btnCartItemPlus = 0x7f08006b;
        public static int btnCatalogBack = 0x7f08006c;
        public static int btnCatalogOrderType = 0x7f08006d;
        public static int btnClearCart = 0x7f08006e;
        public static int btnClearSearch = 0x7f08006f;
        public static int btnCloseCart = 0x7f080070;
        public static int btnCloseCustomize = 0x7f080071;
        public static int btnCloseSettings = 0x7f080072;
        public static int btnConfirmAddToCart = 0x7f080073;
        public static int btnCustomizeMinus = 0x7f080074;
        public static int btnCustomizePlus = 0x7f080075;
        public static int btnOfflineUpiPaidConfirm = 0x7f080076;
        public static int btnOrderAgain = 0x7f080077;
        public static int btnProceedToPay = 0x7f080078;
        public static int btnRefreshBt = 0x7f080079;
        public static int btnRefreshUsb = 0x7f08007a;
        public static int btnRetryQr = 0x7f08007b;
        public static int btnSaveSettings = 0x7f08007c;
        public static int btnStickyViewCart = 0x7f08007d;
        public static int btnSwitchQrMode = 0x7f08007e;
        public static int btnTestPrint = 0x7f08007f;
        public static int btnUpgradeApk = 0x7f080080;
        public static int btnVegOnlyToggle = 0x7f080081;
        public static int btnVerifyPin = 0x7f080082;
        public static int cardCategory = 0x7f080087;
        public static int cardEatIn = 0x7f080088;
        public static int cardPayAtCounter = 0x7f080089;
        public static int cardProduct = 0x7f08008a;
        public static int cardSearchBottom = 0x7f08008b;
        public static int cardSingleQrContainer = 0x7f08008c;
        public static int cardSnapReceipt = 0x7f08008d;
        public static int cardTakeAway = 0x7f08008e;
        public static int cardTouchHere = 0x7f08008f;
        public static int chipGroupInstructions = 0x7f08009b;
        public static int chipGroupVarieties = 0x7f08009c;
        public static int dividerReceiptItem = 0x7f0800ca;
        public static int dotAttractNetwork = 0x7f0800cb;
        public static int dotCatalogNetwork = 0x7f0800cc;
        public static int editSearchProducts = 0x7f0800db;
        public static int edtAdminPinInput = 0x7f0800de;
        public static int edtCustomNotes = 0x7f0800df;
        public static int edtSettingsAutoReset = 0x7f0800e0;
        public static int edtSettingsIdleTimeout = 0x7f0800e1;
        public static int edtSettingsMerchantCode = 0x7f0800e2;
        public static int edtSettingsPrinterIp = 0x7f0800e3;
        public static int edtSettingsPrinterPort = 0x7f0800e4;
        public static int edtSettingsServerUrl = 0x7f0800e5;
        public static int imgAttractLogo = 0x7f080117;
        public static int imgCatalogLogo = 0x7f080118;
        public static int imgCategoryIcon = 0x7f080119;
        public static int imgCustomizeProduct = 0x7f08011a;
        public static int imgProduct = 0x7f08011b;
        public static int imgPromoBanner = 0x7f08011c;
        public static int imgQrTypeIcon = 0x7f08011d;
        public static int imgSingleQrCode = 0x7f08011e;
        public static int imgStickyCart = 0x7f08011f;
        public static int imgTouchHand = 0x7f080120;
        public static int imgVegOnlyIcon = 0x7f080121;
        public static int imgVegType = 0x7f080122;
        public static int layoutAddonsContainer = 0x7f080130;
        public static int layoutAddonsSection = 0x7f080131;
        public static int layoutAttractNetworkStatus = 0x7f080132;
        public static int layoutAttractScreen = 0x7f080133;
        public static int layoutAttractTopBar = 0x7f080134;
        public static int layoutBottomBarContainer = 0x7f080135;
        public static int layoutBtPrinter = 0x7f080136;
        public static int layoutCartSummaryInfo = 0x7f080137;
        public static int layoutCatalogNetworkStatus = 0x7f080138;
        public static int layoutCatalogScreen = 0x7f080139;
        public static int layoutCategoryContent = 0x7f08013a;
        public static int layoutCustomNotes = 0x7f08013b;
        public static int layoutGlobalLoading = 0x7f08013c;
        public static int layoutInstructionsSection = 0x7f08013d;
        public static int layoutNetworkPrinter = 0x7f08013e;
        public static int layoutOnlineStatus = 0x7f08013f;
        public static int layoutOrderSuccessRoot = 0x7f080140;
        public static int layoutOutOfStockOverlay = 0x7f080141;
        public static int layoutPaperWidth = 0x7f080142;
        public static int layoutPinLock = 0x7f080143;
        public static int layoutQrRetry = 0x7f080144;
        public static int layoutReceiptItemsContainer = 0x7f080145;
        public static int layoutSearchContainer = 0x7f080146;
        public static int layoutSettingsForm = 0x7f080147;
        public static int layoutStickyCartBar = 0x7f080148;
        public static int layoutSuccessBadge = 0x7f080149;
        public static int layoutTouchToOrder = 0x7f08014a;
        public static int layoutUsbPrinter = 0x7f08014b;
        public static int layoutVarietiesSection = 0x7f08014c;
        public static int layoutVegSwitchTrack = 0x7f08014d;
        public static int lblReceiptTax = 0x7f08014e;
        public static int progressOnlineChecking = 0x7f0801ca;
        public static int progressQrLoading = 0x7f0801cb;
        public static int progressUpgrade = 0x7f0801cc;
        public static int rbPaper58mm = 0x7f0801d1;
        public static int rbPaper80mm = 0x7f0801d2;
        public static int rbPrinterBt = 0x7f0801d3;
        public static int rbPrinterNetwork = 0x7f0801d4;
        public static int rbPrinterNone = 0x7f0801d5;
        public static int rbPrinterUsb = 0x7f0801d6;
        public static int recyclerCartItems = 0x7f0801d8;
        public static int recyclerCategories = 0x7f0801d9;
        public static int recyclerProducts = 0x7f0801da;
        public static int rgPaperWidth = 0x7f0801dd;
        public static int rgPrinterType = 0x7f0801de;
        public static int rootKiosk = 0x7f0801e3;
        public static int rowContainerCharge = 0x7f0801e5;
        public static int rowReceiptContainerCharge = 0x7f0801e6;
        public static int rowReceiptSubtotal = 0x7f0801e7;
        public static int rowReceiptTax = 0x7f0801e8;
        public static int scrollCartReview = 0x7f0801f0;
        public static int scrollCustomizeContent = 0x7f0801f1;
        public static int scrollOrderReceipt = 0x7f0801f4;
        public static int spnBtDevices = 0x7f080217;
        public static int spnUsbDevices = 0x7f080218;
        public static int txtAttractRestaurantName = 0x7f08025a;
        public static int txtAttractWelcome = 0x7f08025b;
        public static int txtAutoResetTimer = 0x7f08025c;
        public static int txtBillContainerCharge = 0x7f08025d;
        public static int txtBillSubtotal = 0x7f08025e;
        public static int txtBillTax = 0x7f08025f;
        public static int txtBillTotal = 0x7f080260;
        public static int txtCartItemName = 0x7f080261;
        public static int txtCartItemOptions = 0x7f080262;
        public static int txtCartItemPrice = 0x7f080263;
        public static int txtCartItemQty = 0x7f080264;
        public static int txtCartTitle = 0x7f080265;
        public static int txtCatalogRestaurantTitle = 0x7f080266;
        public static int txtCategoryName = 0x7f080267;
        public static int txtCheckoutSubtitle = 0x7f080268;
        public static int txtCheckoutTotalBanner = 0x7f080269;
        public static int txtCurrentVersion = 0x7f08026a;
        public static int txtCustomizableBadge = 0x7f08026b;
        public static int txtCustomizeBasePrice = 0x7f08026c;
        public static int txtCustomizeDesc = 0x7f08026d;
        public static int txtCustomizeName = 0x7f08026e;
        public static int txtCustomizeQty = 0x7f08026f;
        public static int txtDialogTitle = 0x7f080270;
        public static int txtEmptyProducts = 0x7f080271;
        public static int txtGlobalLoadingMessage = 0x7f080272;
        public static int txtInstructionsHeader = 0x7f080273;
        public static int txtOnlineStatus = 0x7f080274;
        public static int txtOutOfStockBadge = 0x7f080275;
        public static int txtPrinterStatus = 0x7f080276;
        public static int txtProductDescription = 0x7f080277;
        public static int txtProductName = 0x7f080278;
        public static int txtProductPrice = 0x7f080279;
        public static int txtQrError = 0x7f08027a;
        public static int txtQrTypeSubtitle = 0x7f08027b;
        public static int txtQrTypeTitle = 0x7f08027c;
        public static int txtReceiptContainerCharge = 0x7f08027d;
        public static int txtReceiptItemDetails = 0x7f08027e;
        public static int txtReceiptItemName = 0x7f08027f;
        public static int txtReceiptItemPrice = 0x7f080280;
        public static int txtReceiptItemsHeader = 0x7f080281;
        public static int txtReceiptSubtotal = 0x7f080282;
        public static int txtReceiptTax = 0x7f080283;
        public static int txtRestaurantClosedNotice = 0x7f080284;
        public static int txtSingleQrHint = 0x7f080285;
        public static int txtStickyCartCount = 0x7f080286;
        public static int txtStickyCartTotal = 0x7f080287;
        public static int txtSuccessDateTime = 0x7f080288;
        public static int txtSuccessOrderType = 0x7f080289;
        public static int txtSuccessPaymentBadge = 0x7f08028a;
        public static int txtSuccessRestaurantName = 0x7f08028b;
        public static int txtSuccessTokenNumber = 0x7f08028c;
        public static int txtSuccessTotalAmount = 0x7f08028d;
        public static int txtTaxLabel = 0x7f08028e;
        public static int txtTouchPrompt = 0x7f08028f;
        public static int txtUpgradeStatus = 0x7f080290;
        public static int txtUpiAppsBadge = 0x7f080291;
        public static int txtVegOnlyLabel = 0x7f080292;
        public static int viewCartGlitter = 0x7f080299;
        public static int viewGlitterOverlay = 0x7f08029a;
        public static int viewPagerAttractPromos = 0x7f08029b;
        public static int viewVegSwitchThumb = 0x7f08029c;
        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int dialog_cart_review = 0x7f0b002d;
        public static int dialog_checkout = 0x7f0b002e;
        public static int dialog_item_customize = 0x7f0b002f;
        public static int dialog_kiosk_settings = 0x7f0b0030;
        public static int dialog_order_success = 0x7f0b0031;
        public static int dialog_order_type = 0x7f0b0032;
        public static int item_cart_item = 0x7f0b0035;
        public static int item_category = 0x7f0b0036;
        public static int item_product = 0x7f0b0037;
        public static int item_promo_banner = 0x7f0b0038;
        public static int item_receipt_order_item = 0x7f0b0039;
        private layout() {
        }
    }

    public static final class string {
        public static int add = 0x7f0f001b;
        public static int add_custom_notes = 0x7f0f001c;
        public static int add_more = 0x7f0f001d;
        public static int add_plus = 0x7f0f001e;
        public static int add_to_cart = 0x7f0f001f;
        public static int amount = 0x7f0f0020;
        public static int app_name = 0x7f0f0022;
        public static int bill_summary = 0x7f0f0024;
        public static int cancel = 0x7f0f0032;
        public static int checkout = 0x7f0f0036;
        public static int clear_all = 0x7f0f0037;
        public static int close = 0x7f0f0039;
        public static int container_charge = 0x7f0f004c;
        public static int customizable = 0x7f0f004d;
        public static int customize_item = 0x7f0f004e;
        public static int delivery = 0x7f0f004f;
        public static int eat_here = 0x7f0f0050;
        public static int eat_here_desc = 0x7f0f0051;
        public static int explore_menu = 0x7f0f0054;
        public static int failed_generate_qr = 0x7f0f0058;
        public static int failed_place_order = 0x7f0f0059;
        public static int generating_upi_qr = 0x7f0f005a;
        public static int i_have_paid_upi = 0x7f0f005c;
        public static int item = 0x7f0f005e;
        public static int item_currently_out_of_stock = 0x7f0f005f;
        public static int item_out_of_stock_removed = 0x7f0f0060;
        public static int items = 0x7f0f0062;
        public static int loading_menu = 0x7f0f0063;
        public static int merchant_code = 0x7f0f008a;
        public static int my_order = 0x7f0f00c9;
        public static int no_products_found = 0x7f0f00ca;
        public static int offline_mode = 0x7f0f00cb;
        public static int offline_upi_sub = 0x7f0f00cc;
        public static int offline_upi_title = 0x7f0f00cd;
        public static int online = 0x7f0f00ce;
        public static int online_payment = 0x7f0f00cf;
        public static int online_payment_sub = 0x7f0f00d0;
        public static int order_again = 0x7f0f00d1;
        public static int order_items = 0x7f0f00d2;
        public static int order_placed = 0x7f0f00d3;
        public static int order_sent_kitchen = 0x7f0f00d4;
        public static int order_type_prompt = 0x7f0f00d5;
        public static int order_type_sub = 0x7f0f00d6;
        public static int out_of_stock = 0x7f0f00d7;
        public static int paid_online = 0x7f0f00d8;
        public static int paid_via_upi = 0x7f0f00d9;
        public static int pay_at_counter = 0x7f0f00df;
        public static int pay_at_counter_hint = 0x7f0f00e0;
        public static int pay_via_upi_instead = 0x7f0f00e1;
        public static int payment_received = 0x7f0f00e2;
        public static int payu_upi_sub = 0x7f0f00e3;
        public static int payu_upi_title = 0x7f0f00e4;
        public static int placing_order = 0x7f0f00e5;
        public static int preparing_checkout = 0x7f0f00e6;
        public static int printing_receipt = 0x7f0f00e7;
        public static int proceed_to_checkout = 0x7f0f00e8;
        public static int process_payment = 0x7f0f00e9;
        public static int quantity = 0x7f0f00ea;
        public static int receipt_printed = 0x7f0f00eb;
        public static int remove = 0x7f0f00ec;
        public static int restaurant_closed = 0x7f0f00ed;
        public static int save = 0x7f0f00ee;
        public static int scan_qr = 0x7f0f00ef;
        public static int scan_qr_hint = 0x7f0f00f0;
        public static int scan_to_pay = 0x7f0f00f1;
        public static int scan_with_any_upi = 0x7f0f00f2;
        public static int scan_with_camera = 0x7f0f00f3;
        public static int scan_with_upi = 0x7f0f00f4;
        public static int screen_will_reset_format = 0x7f0f00f5;
        public static int search_items = 0x7f0f00f6;
        public static int select_addons = 0x7f0f00fb;
        public static int select_arrow = 0x7f0f00fc;
        public static int select_cook_instruction = 0x7f0f00fd;
        public static int select_language = 0x7f0f00fe;
        public static int select_size = 0x7f0f00ff;
        public static int server_url = 0x7f0f0100;
        public static int settings = 0x7f0f0101;
        public static int snap_photo_desc = 0x7f0f0104;
        public static int snap_photo_title = 0x7f0f0105;
        public static int subtotal = 0x7f0f0107;
        public static int switch_to_online_pay = 0x7f0f0108;
        public static int take_away = 0x7f0f0109;
        public static int take_away_desc = 0x7f0f010a;
        public static int tax = 0x7f0f010b;
        public static int token = 0x7f0f010c;
        public static int total = 0x7f0f010d;
        public static int total_amt = 0x7f0f010e;
        public static int touch_here = 0x7f0f010f;
        public static int veg_only = 0x7f0f0110;
        public static int view_order = 0x7f0f0111;
        public static int waiting_for_payment = 0x7f0f0112;
        public static int welcome_msg = 0x7f0f0113;
        public static int your_token_number = 0x7f0f0114;
        private string() {
        }
    }

    public static final class style {
        public static int DialogAnimation = 0x7f100122;
        public static int KioskDialogTheme = 0x7f100123;
        public static int Theme_MenuLiveSOK = 0x7f100273;
        private style() {
        }
    }

    public static final class dimen {
        public static int search_input_width = 0x7f060314;
        public static int touch_here_card_min_width = 0x7f06031d;
        public static int touch_here_corner_radius = 0x7f06031e;
        public static int touch_here_icon_size = 0x7f06031f;
        public static int touch_here_padding_h = 0x7f060320;
        public static int touch_here_padding_v = 0x7f060321;
        public static int touch_here_text_size = 0x7f060322;
        private dimen() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f120000;
        private xml() {
        }
    }

    private R() {
    }
}
