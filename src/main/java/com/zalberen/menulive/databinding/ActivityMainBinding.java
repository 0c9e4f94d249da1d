/*
 * Gives typed access to the views of the activity_main layout, so callers reach each one through a
 * field instead of their own lookups. A caller gets an instance from either inflate method, which
 * inflates the layout and hands its root to bind, or calls bind directly on a view tree it already
 * holds. bind looks up each required child by id in a fixed order. The first one it cannot find
 * ends the call with a NullPointerException naming that resource, so an instance exists only when
 * every lookup succeeded. The root must be a FrameLayout. It is kept twice, as the value getRoot
 * returns and as the rootKiosk field, and all fields are final and set once by the private
 * constructor.
 */
package com.zalberen.menulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zalberen.menulive.R;
import com.zalberen.menulive.view.GlitterEffectView;

/**
 * Each field is final and, once bind has returned, refers to a view it found, so code that holds
 * an instance needs no null checks on any of them.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view given to bind, cast to FrameLayout; it is the same object as rootKiosk, and getRoot
   * returns it for callers that attach or replace the whole screen.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAttractLanguage;

  @NonNull
  public final ImageButton btnAttractSettings;

  @NonNull
  public final ImageButton btnCatalogBack;

  /**
   * Declared as TextView even though the name starts with btn, so only TextView and View methods
   * are reachable here without a cast.
   */
  @NonNull
  public final TextView btnCatalogOrderType;

  /**
   * An ImageView rather than a button type; any click handling has to go through the plain View
   * listener methods.
   */
  @NonNull
  public final ImageView btnClearSearch;

  @NonNull
  public final MaterialButton btnStickyViewCart;

  /**
   * A LinearLayout container, not a toggle widget, so there is no checked state on this field
   * itself.
   */
  @NonNull
  public final LinearLayout btnVegOnlyToggle;

  @NonNull
  public final MaterialCardView cardSearchBottom;

  @NonNull
  public final MaterialCardView cardTouchHere;

  /**
   * Typed as plain View, so only the generic View API such as visibility or background is
   * available on it; dotCatalogNetwork below has the same type.
   */
  @NonNull
  public final View dotAttractNetwork;

  @NonNull
  public final View dotCatalogNetwork;

  @NonNull
  public final EditText editSearchProducts;

  @NonNull
  public final ImageView imgAttractLogo;

  @NonNull
  public final ImageView imgCatalogLogo;

  @NonNull
  public final ImageView imgStickyCart;

  @NonNull
  public final ImageView imgTouchHand;

  @NonNull
  public final ImageView imgVegOnlyIcon;

  @NonNull
  public final FrameLayout layoutAttractNetworkStatus;

  @NonNull
  public final FrameLayout layoutAttractScreen;

  @NonNull
  public final LinearLayout layoutAttractTopBar;

  @NonNull
  public final ConstraintLayout layoutBottomBarContainer;

  @NonNull
  public final LinearLayout layoutCartSummaryInfo;

  @NonNull
  public final FrameLayout layoutCatalogNetworkStatus;

  @NonNull
  public final LinearLayout layoutCatalogScreen;

  @NonNull
  public final FrameLayout layoutGlobalLoading;

  @NonNull
  public final LinearLayout layoutSearchContainer;

  @NonNull
  public final MaterialCardView layoutStickyCartBar;

  @NonNull
  public final LinearLayout layoutTouchToOrder;

  @NonNull
  public final FrameLayout layoutVegSwitchTrack;

  @NonNull
  public final RecyclerView recyclerCategories;

  @NonNull
  public final RecyclerView recyclerProducts;

  /**
   * Not looked up by id in bind but taken from the root itself, so it can never differ from
   * getRoot().
   */
  @NonNull
  public final FrameLayout rootKiosk;

  @NonNull
  public final TextView txtAttractRestaurantName;

  @NonNull
  public final TextView txtAttractWelcome;

  @NonNull
  public final TextView txtCatalogRestaurantTitle;

  @NonNull
  public final TextView txtEmptyProducts;

  @NonNull
  public final TextView txtGlobalLoadingMessage;

  @NonNull
  public final TextView txtRestaurantClosedNotice;

  @NonNull
  public final TextView txtStickyCartCount;

  @NonNull
  public final TextView txtStickyCartTotal;

  @NonNull
  public final TextView txtTouchPrompt;

  @NonNull
  public final TextView txtVegOnlyLabel;

  /**
   * The app's own view class; the layout must declare exactly this type (or a subclass) at that
   * id, or bind fails with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final GlitterEffectView viewCartGlitter;

  @NonNull
  public final ViewPager2 viewPagerAttractPromos;

  @NonNull
  public final View viewVegSwitchThumb;

  /**
   * Private, so bind is the only way to create an instance; it stores each argument unchecked and
   * relies on bind having already rejected missing views.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAttractLanguage, @NonNull ImageButton btnAttractSettings,
      @NonNull ImageButton btnCatalogBack, @NonNull TextView btnCatalogOrderType,
      @NonNull ImageView btnClearSearch, @NonNull MaterialButton btnStickyViewCart,
      @NonNull LinearLayout btnVegOnlyToggle, @NonNull MaterialCardView cardSearchBottom,
      @NonNull MaterialCardView cardTouchHere, @NonNull View dotAttractNetwork,
      @NonNull View dotCatalogNetwork, @NonNull EditText editSearchProducts,
      @NonNull ImageView imgAttractLogo, @NonNull ImageView imgCatalogLogo,
      @NonNull ImageView imgStickyCart, @NonNull ImageView imgTouchHand,
      @NonNull ImageView imgVegOnlyIcon, @NonNull FrameLayout layoutAttractNetworkStatus,
      @NonNull FrameLayout layoutAttractScreen, @NonNull LinearLayout layoutAttractTopBar,
      @NonNull ConstraintLayout layoutBottomBarContainer,
      @NonNull LinearLayout layoutCartSummaryInfo,
      @NonNull FrameLayout layoutCatalogNetworkStatus, @NonNull LinearLayout layoutCatalogScreen,
      @NonNull FrameLayout layoutGlobalLoading, @NonNull LinearLayout layoutSearchContainer,
      @NonNull MaterialCardView layoutStickyCartBar, @NonNull LinearLayout layoutTouchToOrder,
      @NonNull FrameLayout layoutVegSwitchTrack, @NonNull RecyclerView recyclerCategories,
      @NonNull RecyclerView recyclerProducts, @NonNull FrameLayout rootKiosk,
      @NonNull TextView txtAttractRestaurantName, @NonNull TextView txtAttractWelcome,
      @NonNull TextView txtCatalogRestaurantTitle, @NonNull TextView txtEmptyProducts,
      @NonNull TextView txtGlobalLoadingMessage, @NonNull TextView txtRestaurantClosedNotice,
      @NonNull TextView txtStickyCartCount, @NonNull TextView txtStickyCartTotal,
      @NonNull TextView txtTouchPrompt, @NonNull TextView txtVegOnlyLabel,
      @NonNull GlitterEffectView viewCartGlitter, @NonNull ViewPager2 viewPagerAttractPromos,
      @NonNull View viewVegSwitchThumb) {
    this.rootView = rootView;
    this.btnAttractLanguage = btnAttractLanguage;
    this.btnAttractSettings = btnAttractSettings;
    this.btnCatalogBack = btnCatalogBack;
    this.btnCatalogOrderType = btnCatalogOrderType;
    this.btnClearSearch = btnClearSearch;
    this.btnStickyViewCart = btnStickyViewCart;
    this.btnVegOnlyToggle = btnVegOnlyToggle;
    this.cardSearchBottom = cardSearchBottom;
    this.cardTouchHere = cardTouchHere;
    this.dotAttractNetwork = dotAttractNetwork;
    this.dotCatalogNetwork = dotCatalogNetwork;
    this.editSearchProducts = editSearchProducts;
    this.imgAttractLogo = imgAttractLogo;
    this.imgCatalogLogo = imgCatalogLogo;
    this.imgStickyCart = imgStickyCart;
    this.imgTouchHand = imgTouchHand;
    this.imgVegOnlyIcon = imgVegOnlyIcon;
    this.layoutAttractNetworkStatus = layoutAttractNetworkStatus;
    this.layoutAttractScreen = layoutAttractScreen;
    this.layoutAttractTopBar = layoutAttractTopBar;
    this.layoutBottomBarContainer = layoutBottomBarContainer;
    this.layoutCartSummaryInfo = layoutCartSummaryInfo;
    this.layoutCatalogNetworkStatus = layoutCatalogNetworkStatus;
    this.layoutCatalogScreen = layoutCatalogScreen;
    this.layoutGlobalLoading = layoutGlobalLoading;
    this.layoutSearchContainer = layoutSearchContainer;
    this.layoutStickyCartBar = layoutStickyCartBar;
    this.layoutTouchToOrder = layoutTouchToOrder;
    this.layoutVegSwitchTrack = layoutVegSwitchTrack;
    this.recyclerCategories = recyclerCategories;
    this.recyclerProducts = recyclerProducts;
    this.rootKiosk = rootKiosk;
    this.txtAttractRestaurantName = txtAttractRestaurantName;
    this.txtAttractWelcome = txtAttractWelcome;
    this.txtCatalogRestaurantTitle = txtCatalogRestaurantTitle;
    this.txtEmptyProducts = txtEmptyProducts;
    this.txtGlobalLoadingMessage = txtGlobalLoadingMessage;
    this.txtRestaurantClosedNotice = txtRestaurantClosedNotice;
    this.txtStickyCartCount = txtStickyCartCount;
    this.txtStickyCartTotal = txtStickyCartTotal;
    this.txtTouchPrompt = txtTouchPrompt;
    this.txtVegOnlyLabel = txtVegOnlyLabel;
    this.viewCartGlitter = viewCartGlitter;
    this.viewPagerAttractPromos = viewPagerAttractPromos;
    this.viewVegSwitchThumb = viewVegSwitchThumb;
  }

  /**
   * Satisfies the ViewBinding contract with the narrower FrameLayout return type, so callers get
   * the root without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // After either inflate call this is the freshly inflated layout root; after a direct bind it
    // is whatever view the caller passed in.
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result detached, so the caller must attach getRoot()
   * itself. With no parent, the inflater cannot resolve the root's layout parameters from the XML.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); the three-argument form does all the work.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching here. With true the inflater would return the parent
    // instead of the layout root, and bind would then search the wrong tree. Passing parent still
    // lets the root's layout parameters be built for that parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException at addView, so
    // callers that attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so an attached root is already in its parent by
    // the time the lookups run.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a FrameLayout holding every id below, or this throws. The
   * lookups run in the order of the field declarations, and the first failure wins. For example,
   * if btnCatalogBack and txtTouchPrompt are both absent, only btnCatalogBack is named in the
   * error.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id kept for the error message.
    int id;
    // The id variable is reassigned before each lookup, so when a break leaves this block it still
    // holds the id of the view that was not found.
    missingId: {
      id = R.id.btnAttractLanguage;
      // The lookup does not check the view's class; the result is cast by assignment, so a layout
      // that puts a different view type at this id fails with a ClassCastException here.
      MaterialButton btnAttractLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnAttractLanguage == null) {
        break missingId;
      }

      // The same three steps repeat for each remaining view: set id, look it up under rootView,
      // and leave the block on null.
      id = R.id.btnAttractSettings;
      ImageButton btnAttractSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnAttractSettings == null) {
        break missingId;
      }

      id = R.id.btnCatalogBack;
      ImageButton btnCatalogBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCatalogBack == null) {
        break missingId;
      }

      id = R.id.btnCatalogOrderType;
      TextView btnCatalogOrderType = ViewBindings.findChildViewById(rootView, id);
      if (btnCatalogOrderType == null) {
        break missingId;
      }

      id = R.id.btnClearSearch;
      ImageView btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btnStickyViewCart;
      MaterialButton btnStickyViewCart = ViewBindings.findChildViewById(rootView, id);
      if (btnStickyViewCart == null) {
        break missingId;
      }

      // The next several lookups fetch container types (LinearLayout, MaterialCardView) and
      // generic Views; only the declared type of each local decides what the matching field
      // exposes.
      id = R.id.btnVegOnlyToggle;
      LinearLayout btnVegOnlyToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnVegOnlyToggle == null) {
        break missingId;
      }

      id = R.id.cardSearchBottom;
      MaterialCardView cardSearchBottom = ViewBindings.findChildViewById(rootView, id);
      if (cardSearchBottom == null) {
        break missingId;
      }

      id = R.id.cardTouchHere;
      MaterialCardView cardTouchHere = ViewBindings.findChildViewById(rootView, id);
      if (cardTouchHere == null) {
        break missingId;
      }

      id = R.id.dotAttractNetwork;
      View dotAttractNetwork = ViewBindings.findChildViewById(rootView, id);
      if (dotAttractNetwork == null) {
        break missingId;
      }

      id = R.id.dotCatalogNetwork;
      View dotCatalogNetwork = ViewBindings.findChildViewById(rootView, id);
      if (dotCatalogNetwork == null) {
        break missingId;
      }

      id = R.id.editSearchProducts;
      EditText editSearchProducts = ViewBindings.findChildViewById(rootView, id);
      if (editSearchProducts == null) {
        break missingId;
      }

      id = R.id.imgAttractLogo;
      ImageView imgAttractLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgAttractLogo == null) {
        break missingId;
      }

      id = R.id.imgCatalogLogo;
      ImageView imgCatalogLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgCatalogLogo == null) {
        break missingId;
      }

      id = R.id.imgStickyCart;
      ImageView imgStickyCart = ViewBindings.findChildViewById(rootView, id);
      if (imgStickyCart == null) {
        break missingId;
      }

      id = R.id.imgTouchHand;
      ImageView imgTouchHand = ViewBindings.findChildViewById(rootView, id);
      if (imgTouchHand == null) {
        break missingId;
      }

      id = R.id.imgVegOnlyIcon;
      ImageView imgVegOnlyIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgVegOnlyIcon == null) {
        break missingId;
      }

      id = R.id.layoutAttractNetworkStatus;
      FrameLayout layoutAttractNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttractNetworkStatus == null) {
        break missingId;
      }

      id = R.id.layoutAttractScreen;
      FrameLayout layoutAttractScreen = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttractScreen == null) {
        break missingId;
      }

      id = R.id.layoutAttractTopBar;
      LinearLayout layoutAttractTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAttractTopBar == null) {
        break missingId;
      }

      // The only ConstraintLayout in the binding; its children are positioned by constraints, not
      // by the LinearLayout or FrameLayout rules used elsewhere.
      id = R.id.layoutBottomBarContainer;
      ConstraintLayout layoutBottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBarContainer == null) {
        break missingId;
      }

      id = R.id.layoutCartSummaryInfo;
      LinearLayout layoutCartSummaryInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCartSummaryInfo == null) {
        break missingId;
      }

      id = R.id.layoutCatalogNetworkStatus;
      FrameLayout layoutCatalogNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutCatalogNetworkStatus == null) {
        break missingId;
      }

      id = R.id.layoutCatalogScreen;
      LinearLayout layoutCatalogScreen = ViewBindings.findChildViewById(rootView, id);
      if (layoutCatalogScreen == null) {
        break missingId;
      }

      id = R.id.layoutGlobalLoading;
      FrameLayout layoutGlobalLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutGlobalLoading == null) {
        break missingId;
      }

      id = R.id.layoutSearchContainer;
      LinearLayout layoutSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchContainer == null) {
        break missingId;
      }

      // Typed MaterialCardView despite the layout prefix, so card methods such as corner radius
      // and elevation are reachable on this field.
      id = R.id.layoutStickyCartBar;
      MaterialCardView layoutStickyCartBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutStickyCartBar == null) {
        break missingId;
      }

      id = R.id.layoutTouchToOrder;
      LinearLayout layoutTouchToOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutTouchToOrder == null) {
        break missingId;
      }

      id = R.id.layoutVegSwitchTrack;
      FrameLayout layoutVegSwitchTrack = ViewBindings.findChildViewById(rootView, id);
      if (layoutVegSwitchTrack == null) {
        break missingId;
      }

      id = R.id.recyclerCategories;
      RecyclerView recyclerCategories = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategories == null) {
        break missingId;
      }

      // This is the last lookup before the root cast. A failure at any earlier step therefore
      // raises the missing-view error even when rootView is not a FrameLayout.
      id = R.id.recyclerProducts;
      RecyclerView recyclerProducts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProducts == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root was passed in and cannot be missing. A
      // root of any other type fails here with a ClassCastException, not the missing-view error.
      FrameLayout rootKiosk = (FrameLayout) rootView;

      // Lookups resume after the root cast; the remaining text views follow the same set, find and
      // break pattern.
      id = R.id.txtAttractRestaurantName;
      TextView txtAttractRestaurantName = ViewBindings.findChildViewById(rootView, id);
      if (txtAttractRestaurantName == null) {
        break missingId;
      }

      id = R.id.txtAttractWelcome;
      TextView txtAttractWelcome = ViewBindings.findChildViewById(rootView, id);
      if (txtAttractWelcome == null) {
        break missingId;
      }

      id = R.id.txtCatalogRestaurantTitle;
      TextView txtCatalogRestaurantTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCatalogRestaurantTitle == null) {
        break missingId;
      }

      id = R.id.txtEmptyProducts;
      TextView txtEmptyProducts = ViewBindings.findChildViewById(rootView, id);
      if (txtEmptyProducts == null) {
        break missingId;
      }

      id = R.id.txtGlobalLoadingMessage;
      TextView txtGlobalLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtGlobalLoadingMessage == null) {
        break missingId;
      }

      id = R.id.txtRestaurantClosedNotice;
      TextView txtRestaurantClosedNotice = ViewBindings.findChildViewById(rootView, id);
      if (txtRestaurantClosedNotice == null) {
        break missingId;
      }

      id = R.id.txtStickyCartCount;
      TextView txtStickyCartCount = ViewBindings.findChildViewById(rootView, id);
      if (txtStickyCartCount == null) {
        break missingId;
      }

      id = R.id.txtStickyCartTotal;
      TextView txtStickyCartTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtStickyCartTotal == null) {
        break missingId;
      }

      id = R.id.txtTouchPrompt;
      TextView txtTouchPrompt = ViewBindings.findChildViewById(rootView, id);
      if (txtTouchPrompt == null) {
        break missingId;
      }

      id = R.id.txtVegOnlyLabel;
      TextView txtVegOnlyLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtVegOnlyLabel == null) {
        break missingId;
      }

      // This lookup resolves to the app's custom view class, so the layout must use that class
      // here for the assignment to succeed.
      id = R.id.viewCartGlitter;
      GlitterEffectView viewCartGlitter = ViewBindings.findChildViewById(rootView, id);
      if (viewCartGlitter == null) {
        break missingId;
      }

      // A ViewPager2 is a ViewGroup that manages its own pages; only the pager itself is bound,
      // and views inside its pages are not reached by this binding.
      id = R.id.viewPagerAttractPromos;
      ViewPager2 viewPagerAttractPromos = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerAttractPromos == null) {
        break missingId;
      }

      // Final lookup; once it succeeds every required view has been found.
      id = R.id.viewVegSwitchThumb;
      View viewVegSwitchThumb = ViewBindings.findChildViewById(rootView, id);
      if (viewVegSwitchThumb == null) {
        break missingId;
      }

      // Reached only when no break fired. The root is cast again here and passed twice: as the
      // stored root and, through rootKiosk, as a field.
      return new ActivityMainBinding((FrameLayout) rootView, btnAttractLanguage, btnAttractSettings,
          btnCatalogBack, btnCatalogOrderType, btnClearSearch, btnStickyViewCart, btnVegOnlyToggle,
          cardSearchBottom, cardTouchHere, dotAttractNetwork, dotCatalogNetwork, editSearchProducts,
          imgAttractLogo, imgCatalogLogo, imgStickyCart, imgTouchHand, imgVegOnlyIcon,
          layoutAttractNetworkStatus, layoutAttractScreen, layoutAttractTopBar,
          layoutBottomBarContainer, layoutCartSummaryInfo, layoutCatalogNetworkStatus,
          layoutCatalogScreen, layoutGlobalLoading, layoutSearchContainer, layoutStickyCartBar,
          layoutTouchToOrder, layoutVegSwitchTrack, recyclerCategories, recyclerProducts, rootKiosk,
          txtAttractRestaurantName, txtAttractWelcome, txtCatalogRestaurantTitle, txtEmptyProducts,
          txtGlobalLoadingMessage, txtRestaurantClosedNotice, txtStickyCartCount,
          txtStickyCartTotal, txtTouchPrompt, txtVegOnlyLabel, viewCartGlitter,
          viewPagerAttractPromos, viewVegSwitchThumb);
    }
    // Reached only through a break. getResourceName turns the saved id into its full
    // package:type/entry name, which makes the message readable in logs.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports one missing view per call, the first in lookup order, even when several ids are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
