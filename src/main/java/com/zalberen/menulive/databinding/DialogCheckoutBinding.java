/*
 * Holds typed references to the views of the checkout dialog layout so code can set text, images,
 * progress and click handlers without calling findViewById each time. Both inflate overloads end
 * in bind, which looks up each of the 20 required child views under the root in a fixed order.
 * Only when every lookup succeeds does bind call the private constructor, which stores them with
 * the LinearLayout root. A missing view stops construction at the first gap and raises an
 * exception instead, so a caller never holds a binding with a null field.
 */
package com.zalberen.menulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.zalberen.menulive.R;

/**
 * The binding owns no listeners or state beyond the view references; it stays valid only while the
 * views it points to are in use.
 */
public final class DialogCheckoutBinding implements ViewBinding {
  /**
   * Returned from getRoot; its static type matches the cast in bind, so a root of any other view
   * class cannot produce an instance.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once, in the constructor. The order of the fields and
   * constructor parameters matches the order in which bind searches for them.
   */
  @NonNull
  public final MaterialButton btnCancelCheckout;

  @NonNull
  public final MaterialButton btnOfflineUpiPaidConfirm;

  @NonNull
  public final MaterialButton btnRetryQr;

  @NonNull
  public final MaterialButton btnSwitchQrMode;

  @NonNull
  public final MaterialCardView cardPayAtCounter;

  @NonNull
  public final MaterialCardView cardSingleQrContainer;

  @NonNull
  public final ImageView imgQrTypeIcon;

  @NonNull
  public final ImageView imgSingleQrCode;

  @NonNull
  public final LinearLayout layoutOnlineStatus;

  @NonNull
  public final LinearLayout layoutQrRetry;

  @NonNull
  public final ProgressBar progressOnlineChecking;

  @NonNull
  public final ProgressBar progressQrLoading;

  @NonNull
  public final TextView txtCheckoutSubtitle;

  @NonNull
  public final TextView txtCheckoutTotalBanner;

  @NonNull
  public final TextView txtOnlineStatus;

  @NonNull
  public final TextView txtQrError;

  @NonNull
  public final TextView txtQrTypeSubtitle;

  @NonNull
  public final TextView txtQrTypeTitle;

  @NonNull
  public final TextView txtSingleQrHint;

  @NonNull
  public final TextView txtUpiAppsBadge;

  /**
   * Private, so the only caller is bind, and every argument has already been checked against null
   * there.
   */
  private DialogCheckoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancelCheckout, @NonNull MaterialButton btnOfflineUpiPaidConfirm,
      @NonNull MaterialButton btnRetryQr, @NonNull MaterialButton btnSwitchQrMode,
      @NonNull MaterialCardView cardPayAtCounter,
      @NonNull MaterialCardView cardSingleQrContainer, @NonNull ImageView imgQrTypeIcon,
      @NonNull ImageView imgSingleQrCode, @NonNull LinearLayout layoutOnlineStatus,
      @NonNull LinearLayout layoutQrRetry, @NonNull ProgressBar progressOnlineChecking,
      @NonNull ProgressBar progressQrLoading, @NonNull TextView txtCheckoutSubtitle,
      @NonNull TextView txtCheckoutTotalBanner, @NonNull TextView txtOnlineStatus,
      @NonNull TextView txtQrError, @NonNull TextView txtQrTypeSubtitle,
      @NonNull TextView txtQrTypeTitle, @NonNull TextView txtSingleQrHint,
      @NonNull TextView txtUpiAppsBadge) {
    // Plain assignments with no copying or checks; the binding shares the same view objects that
    // sit in the inflated hierarchy.
    this.rootView = rootView;
    this.btnCancelCheckout = btnCancelCheckout;
    this.btnOfflineUpiPaidConfirm = btnOfflineUpiPaidConfirm;
    this.btnRetryQr = btnRetryQr;
    this.btnSwitchQrMode = btnSwitchQrMode;
    this.cardPayAtCounter = cardPayAtCounter;
    this.cardSingleQrContainer = cardSingleQrContainer;
    this.imgQrTypeIcon = imgQrTypeIcon;
    this.imgSingleQrCode = imgSingleQrCode;
    this.layoutOnlineStatus = layoutOnlineStatus;
    this.layoutQrRetry = layoutQrRetry;
    this.progressOnlineChecking = progressOnlineChecking;
    this.progressQrLoading = progressQrLoading;
    this.txtCheckoutSubtitle = txtCheckoutSubtitle;
    this.txtCheckoutTotalBanner = txtCheckoutTotalBanner;
    this.txtOnlineStatus = txtOnlineStatus;
    this.txtQrError = txtQrError;
    this.txtQrTypeSubtitle = txtQrTypeSubtitle;
    this.txtQrTypeTitle = txtQrTypeTitle;
    this.txtSingleQrHint = txtSingleQrHint;
    this.txtUpiAppsBadge = txtUpiAppsBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is detached and
    // its layout_ attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent, and bind receives the view it expects. Passing a non-null parent still lets the
    // inflater build layout params from it.
    View root = inflater.inflate(R.layout.dialog_checkout, parent, false);
    if (attachToParent) {
      // Adding the view manually after inflation keeps the attach step separate from bind. When
      // attachToParent is true, parent must not be null, or addView fails before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block with 20 guarded lookups: id is updated before each search, so a break leaves
    // it holding the id that failed. Example: if the first three buttons are found but
    // btnSwitchQrMode is not, id equals R.id.btnSwitchQrMode at the break, and no view after it is
    // searched.
    missingId: {
      // findChildViewById looks among the descendants of rootView and returns null when no view
      // there carries the id. That null result is what each guard below tests for.
      id = R.id.btnCancelCheckout;
      MaterialButton btnCancelCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelCheckout == null) {
        break missingId;
      }

      id = R.id.btnOfflineUpiPaidConfirm;
      MaterialButton btnOfflineUpiPaidConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnOfflineUpiPaidConfirm == null) {
        break missingId;
      }

      id = R.id.btnRetryQr;
      MaterialButton btnRetryQr = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryQr == null) {
        break missingId;
      }

      id = R.id.btnSwitchQrMode;
      MaterialButton btnSwitchQrMode = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchQrMode == null) {
        break missingId;
      }

      id = R.id.cardPayAtCounter;
      MaterialCardView cardPayAtCounter = ViewBindings.findChildViewById(rootView, id);
      if (cardPayAtCounter == null) {
        break missingId;
      }

      id = R.id.cardSingleQrContainer;
      MaterialCardView cardSingleQrContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardSingleQrContainer == null) {
        break missingId;
      }

      id = R.id.imgQrTypeIcon;
      ImageView imgQrTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgQrTypeIcon == null) {
        break missingId;
      }

      id = R.id.imgSingleQrCode;
      ImageView imgSingleQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgSingleQrCode == null) {
        break missingId;
      }

      id = R.id.layoutOnlineStatus;
      LinearLayout layoutOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineStatus == null) {
        break missingId;
      }

      id = R.id.layoutQrRetry;
      LinearLayout layoutQrRetry = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrRetry == null) {
        break missingId;
      }

      id = R.id.progressOnlineChecking;
      ProgressBar progressOnlineChecking = ViewBindings.findChildViewById(rootView, id);
      if (progressOnlineChecking == null) {
        break missingId;
      }

      id = R.id.progressQrLoading;
      ProgressBar progressQrLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressQrLoading == null) {
        break missingId;
      }

      id = R.id.txtCheckoutSubtitle;
      TextView txtCheckoutSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckoutSubtitle == null) {
        break missingId;
      }

      id = R.id.txtCheckoutTotalBanner;
      TextView txtCheckoutTotalBanner = ViewBindings.findChildViewById(rootView, id);
      if (txtCheckoutTotalBanner == null) {
        break missingId;
      }

      id = R.id.txtOnlineStatus;
      TextView txtOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtOnlineStatus == null) {
        break missingId;
      }

      id = R.id.txtQrError;
      TextView txtQrError = ViewBindings.findChildViewById(rootView, id);
      if (txtQrError == null) {
        break missingId;
      }

      id = R.id.txtQrTypeSubtitle;
      TextView txtQrTypeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtQrTypeSubtitle == null) {
        break missingId;
      }

      id = R.id.txtQrTypeTitle;
      TextView txtQrTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtQrTypeTitle == null) {
        break missingId;
      }

      id = R.id.txtSingleQrHint;
      TextView txtSingleQrHint = ViewBindings.findChildViewById(rootView, id);
      if (txtSingleQrHint == null) {
        break missingId;
      }

      id = R.id.txtUpiAppsBadge;
      TextView txtUpiAppsBadge = ViewBindings.findChildViewById(rootView, id);
      if (txtUpiAppsBadge == null) {
        break missingId;
      }

      // Reached only after all 20 lookups return a view. The LinearLayout cast throws
      // ClassCastException when bind is given a root inflated from a layout whose top element is
      // another view class.
      return new DialogCheckoutBinding((LinearLayout) rootView, btnCancelCheckout,
          btnOfflineUpiPaidConfirm, btnRetryQr, btnSwitchQrMode, cardPayAtCounter,
          cardSingleQrContainer, imgQrTypeIcon, imgSingleQrCode, layoutOnlineStatus, layoutQrRetry,
          progressOnlineChecking, progressQrLoading, txtCheckoutSubtitle, txtCheckoutTotalBanner,
          txtOnlineStatus, txtQrError, txtQrTypeSubtitle, txtQrTypeTitle, txtSingleQrHint,
          txtUpiAppsBadge);
    }
    // Reached only by a break out of the block above. Callers see a NullPointerException whose
    // message carries the full resource name, e.g. "com.zalberen.menulive:id/btnRetryQr", rather than a
    // bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
