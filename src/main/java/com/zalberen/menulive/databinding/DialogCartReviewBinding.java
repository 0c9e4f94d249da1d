/*
 * Gives typed, final references to the views of the cart review dialog layout, so callers do not
 * repeat id lookups. A caller either calls inflate, which inflates the layout and passes its root
 * to bind, or calls bind directly on a root already inflated from that layout. bind finds each of
 * the 13 child views by id in a fixed order and hands them, with the LinearLayout root, to the
 * private constructor. If any is absent it throws rather than return a partly filled binding. The
 * fields never change after construction.
 */
package com.zalberen.menulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalberen.menulive.R;
import com.zalberen.menulive.view.MaxHeightNestedScrollView;

/**
 * Instances come only from bind, so every public field is non-null for as long as the binding is
 * held.
 */
public final class DialogCartReviewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires; typed
   * LinearLayout because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddMoreItems;

  @NonNull
  public final MaterialButton btnClearCart;

  @NonNull
  public final ImageButton btnCloseCart;

  @NonNull
  public final MaterialButton btnProceedToPay;

  @NonNull
  public final RecyclerView recyclerCartItems;

  @NonNull
  public final RelativeLayout rowContainerCharge;

  @NonNull
  public final MaxHeightNestedScrollView scrollCartReview;

  @NonNull
  public final TextView txtBillContainerCharge;

  @NonNull
  public final TextView txtBillSubtotal;

  @NonNull
  public final TextView txtBillTax;

  @NonNull
  public final TextView txtBillTotal;

  @NonNull
  public final TextView txtCartTitle;

  @NonNull
  public final TextView txtTaxLabel;

  /**
   * Private so that the only way in is bind, which has already checked each argument against null
   * before calling it.
   */
  private DialogCartReviewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddMoreItems, @NonNull MaterialButton btnClearCart,
      @NonNull ImageButton btnCloseCart, @NonNull MaterialButton btnProceedToPay,
      @NonNull RecyclerView recyclerCartItems, @NonNull RelativeLayout rowContainerCharge,
      @NonNull MaxHeightNestedScrollView scrollCartReview,
      @NonNull TextView txtBillContainerCharge, @NonNull TextView txtBillSubtotal,
      @NonNull TextView txtBillTax, @NonNull TextView txtBillTotal, @NonNull TextView txtCartTitle,
      @NonNull TextView txtTaxLabel) {
    this.rootView = rootView;
    this.btnAddMoreItems = btnAddMoreItems;
    this.btnClearCart = btnClearCart;
    this.btnCloseCart = btnCloseCart;
    this.btnProceedToPay = btnProceedToPay;
    this.recyclerCartItems = recyclerCartItems;
    this.rowContainerCharge = rowContainerCharge;
    this.scrollCartReview = scrollCartReview;
    this.txtBillContainerCharge = txtBillContainerCharge;
    this.txtBillSubtotal = txtBillSubtotal;
    this.txtBillTax = txtBillTax;
    this.txtBillTotal = txtBillTotal;
    this.txtCartTitle = txtCartTitle;
    this.txtTaxLabel = txtTaxLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCartReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout_
    // attributes on the root element are not applied when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCartReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view itself afterwards, so root is the
    // layout's own top view rather than the parent. A non-null parent still supplies layout params
    // even when nothing is attached. attachToParent true requires a non-null parent, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.dialog_cart_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCartReviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before searching, so a break leaves id naming the first view not
    // found. Example: btnAddMoreItems is found but btnClearCart is not; id then equals
    // R.id.btnClearCart, and the remaining 11 lookups never run.
    missingId: {
      id = R.id.btnAddMoreItems;
      MaterialButton btnAddMoreItems = ViewBindings.findChildViewById(rootView, id);
      if (btnAddMoreItems == null) {
        break missingId;
      }

      id = R.id.btnClearCart;
      MaterialButton btnClearCart = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCart == null) {
        break missingId;
      }

      id = R.id.btnCloseCart;
      ImageButton btnCloseCart = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseCart == null) {
        break missingId;
      }

      id = R.id.btnProceedToPay;
      MaterialButton btnProceedToPay = ViewBindings.findChildViewById(rootView, id);
      if (btnProceedToPay == null) {
        break missingId;
      }

      id = R.id.recyclerCartItems;
      RecyclerView recyclerCartItems = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCartItems == null) {
        break missingId;
      }

      id = R.id.rowContainerCharge;
      RelativeLayout rowContainerCharge = ViewBindings.findChildViewById(rootView, id);
      if (rowContainerCharge == null) {
        break missingId;
      }

      id = R.id.scrollCartReview;
      MaxHeightNestedScrollView scrollCartReview = ViewBindings.findChildViewById(rootView, id);
      if (scrollCartReview == null) {
        break missingId;
      }

      id = R.id.txtBillContainerCharge;
      TextView txtBillContainerCharge = ViewBindings.findChildViewById(rootView, id);
      if (txtBillContainerCharge == null) {
        break missingId;
      }

      id = R.id.txtBillSubtotal;
      TextView txtBillSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (txtBillSubtotal == null) {
        break missingId;
      }

      id = R.id.txtBillTax;
      TextView txtBillTax = ViewBindings.findChildViewById(rootView, id);
      if (txtBillTax == null) {
        break missingId;
      }

      id = R.id.txtBillTotal;
      TextView txtBillTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtBillTotal == null) {
        break missingId;
      }

      id = R.id.txtCartTitle;
      TextView txtCartTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCartTitle == null) {
        break missingId;
      }

      id = R.id.txtTaxLabel;
      TextView txtTaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtTaxLabel == null) {
        break missingId;
      }

      // Reached only when all 13 lookups returned a view. The cast throws ClassCastException if
      // rootView is not a LinearLayout, such as a view from a different layout.
      return new DialogCartReviewBinding((LinearLayout) rootView, btnAddMoreItems, btnClearCart,
          btnCloseCart, btnProceedToPay, recyclerCartItems, rowContainerCharge, scrollCartReview,
          txtBillContainerCharge, txtBillSubtotal, txtBillTax, txtBillTotal, txtCartTitle,
          txtTaxLabel);
    }
    // Reached only through a break. getResourceName gives the full name, e.g.
    // "com.zalberen.menulive:id/btnClearCart", so the message points at the absent entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
