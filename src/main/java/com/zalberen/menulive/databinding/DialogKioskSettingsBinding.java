/*
 * Gives typed access to the views of the dialog_kiosk_settings layout. Either inflate overload
 * builds the view tree from that layout and hands its root to bind. bind finds each of the
 * thirty-three child views by resource ID and passes them, with the root, to the private
 * constructor. Because the constructor is private and only bind calls it, every instance comes
 * through bind. The fields are final, so a binding stays tied to the one view tree it was made
 * from, and a layout missing any required ID makes bind throw rather than return a partly filled
 * binding.
 */
package com.zalberen.menulive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.zalberen.menulive.R;

/**
 * Implements ViewBinding so callers can treat it generically through getRoot; being final, it
 * cannot be subclassed to add or swap views.
 */
public final class DialogKioskSettingsBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and exposed only through getRoot; its type is
   * LinearLayout because bind casts the root to that type before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is a child view that bind found under the ID of the same name. All are
   * final and never null, since bind throws before construction if any lookup returns null.
   */
  @NonNull
  public final MaterialButton btnCloseSettings;

  @NonNull
  public final MaterialButton btnRefreshBt;

  @NonNull
  public final MaterialButton btnRefreshUsb;

  @NonNull
  public final MaterialButton btnSaveSettings;

  @NonNull
  public final MaterialButton btnTestPrint;

  @NonNull
  public final MaterialButton btnUpgradeApk;

  @NonNull
  public final MaterialButton btnVerifyPin;

  @NonNull
  public final TextInputEditText edtAdminPinInput;

  @NonNull
  public final TextInputEditText edtSettingsAutoReset;

  @NonNull
  public final TextInputEditText edtSettingsIdleTimeout;

  @NonNull
  public final TextInputEditText edtSettingsMerchantCode;

  @NonNull
  public final TextInputEditText edtSettingsPrinterIp;

  @NonNull
  public final TextInputEditText edtSettingsPrinterPort;

  @NonNull
  public final TextInputEditText edtSettingsServerUrl;

  @NonNull
  public final LinearLayout layoutBtPrinter;

  @NonNull
  public final LinearLayout layoutNetworkPrinter;

  @NonNull
  public final LinearLayout layoutPaperWidth;

  @NonNull
  public final LinearLayout layoutPinLock;

  @NonNull
  public final ScrollView layoutSettingsForm;

  @NonNull
  public final LinearLayout layoutUsbPrinter;

  @NonNull
  public final LinearProgressIndicator progressUpgrade;

  @NonNull
  public final RadioButton rbPaper58mm;

  @NonNull
  public final RadioButton rbPaper80mm;

  @NonNull
  public final RadioButton rbPrinterBt;

  @NonNull
  public final RadioButton rbPrinterNetwork;

  @NonNull
  public final RadioButton rbPrinterNone;

  @NonNull
  public final RadioButton rbPrinterUsb;

  /**
   * RadioGroup fields are held alongside their radio buttons; bind finds each button by its own
   * ID, not by asking the group for its children.
   */
  @NonNull
  public final RadioGroup rgPaperWidth;

  @NonNull
  public final RadioGroup rgPrinterType;

  @NonNull
  public final Spinner spnBtDevices;

  @NonNull
  public final Spinner spnUsbDevices;

  @NonNull
  public final TextView txtCurrentVersion;

  @NonNull
  public final TextView txtUpgradeStatus;

  /**
   * Only stores references and does no lookup or checking of its own. It relies on its caller
   * passing views already found under rootView, which bind ensures by looking each one up there
   * first.
   */
  private DialogKioskSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCloseSettings, @NonNull MaterialButton btnRefreshBt,
      @NonNull MaterialButton btnRefreshUsb, @NonNull MaterialButton btnSaveSettings,
      @NonNull MaterialButton btnTestPrint, @NonNull MaterialButton btnUpgradeApk,
      @NonNull MaterialButton btnVerifyPin, @NonNull TextInputEditText edtAdminPinInput,
      @NonNull TextInputEditText edtSettingsAutoReset,
      @NonNull TextInputEditText edtSettingsIdleTimeout,
      @NonNull TextInputEditText edtSettingsMerchantCode,
      @NonNull TextInputEditText edtSettingsPrinterIp,
      @NonNull TextInputEditText edtSettingsPrinterPort,
      @NonNull TextInputEditText edtSettingsServerUrl, @NonNull LinearLayout layoutBtPrinter,
      @NonNull LinearLayout layoutNetworkPrinter, @NonNull LinearLayout layoutPaperWidth,
      @NonNull LinearLayout layoutPinLock, @NonNull ScrollView layoutSettingsForm,
      @NonNull LinearLayout layoutUsbPrinter, @NonNull LinearProgressIndicator progressUpgrade,
      @NonNull RadioButton rbPaper58mm, @NonNull RadioButton rbPaper80mm,
      @NonNull RadioButton rbPrinterBt, @NonNull RadioButton rbPrinterNetwork,
      @NonNull RadioButton rbPrinterNone, @NonNull RadioButton rbPrinterUsb,
      @NonNull RadioGroup rgPaperWidth, @NonNull RadioGroup rgPrinterType,
      @NonNull Spinner spnBtDevices, @NonNull Spinner spnUsbDevices,
      @NonNull TextView txtCurrentVersion, @NonNull TextView txtUpgradeStatus) {
    // Each field is set exactly once here and never changes afterward, so a binding never points
    // at views from a different inflation.
    this.rootView = rootView;
    this.btnCloseSettings = btnCloseSettings;
    this.btnRefreshBt = btnRefreshBt;
    this.btnRefreshUsb = btnRefreshUsb;
    this.btnSaveSettings = btnSaveSettings;
    this.btnTestPrint = btnTestPrint;
    this.btnUpgradeApk = btnUpgradeApk;
    this.btnVerifyPin = btnVerifyPin;
    this.edtAdminPinInput = edtAdminPinInput;
    this.edtSettingsAutoReset = edtSettingsAutoReset;
    this.edtSettingsIdleTimeout = edtSettingsIdleTimeout;
    this.edtSettingsMerchantCode = edtSettingsMerchantCode;
    this.edtSettingsPrinterIp = edtSettingsPrinterIp;
    this.edtSettingsPrinterPort = edtSettingsPrinterPort;
    this.edtSettingsServerUrl = edtSettingsServerUrl;
    this.layoutBtPrinter = layoutBtPrinter;
    this.layoutNetworkPrinter = layoutNetworkPrinter;
    this.layoutPaperWidth = layoutPaperWidth;
    this.layoutPinLock = layoutPinLock;
    this.layoutSettingsForm = layoutSettingsForm;
    this.layoutUsbPrinter = layoutUsbPrinter;
    this.progressUpgrade = progressUpgrade;
    this.rbPaper58mm = rbPaper58mm;
    this.rbPaper80mm = rbPaper80mm;
    this.rbPrinterBt = rbPrinterBt;
    this.rbPrinterNetwork = rbPrinterNetwork;
    this.rbPrinterNone = rbPrinterNone;
    this.rbPrinterUsb = rbPrinterUsb;
    this.rgPaperWidth = rgPaperWidth;
    this.rgPrinterType = rgPrinterType;
    this.spnBtDevices = spnBtDevices;
    this.spnUsbDevices = spnUsbDevices;
    this.txtCurrentVersion = txtCurrentVersion;
    this.txtUpgradeStatus = txtUpgradeStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root instance on every call; it is the view a caller adds to a container or
    // shows in order to display the whole form.
    return rootView;
  }

  @NonNull
  public static DialogKioskSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's XML layout parameters are not
    // applied against any container, and the caller must place getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogKioskSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because LayoutInflater.inflate with true returns
    // the parent rather than the new root, and bind needs the new root. Passing parent anyway lets
    // the root's XML layout parameters be built for that parent type.
    View root = inflater.inflate(R.layout.dialog_kiosk_settings, parent, false);
    // Attaching is done by hand instead. When attachToParent is true, parent must be non-null,
    // since addView is called on it directly with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required view is missing, the root may already have
    // been added to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static DialogKioskSettingsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing ends the lookup with an error.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below while id
    // still holds the ID that failed. The success path returns from inside the block, so code
    // after it runs only on failure.
    missingId: {
      // Lookups run in field order, so when several views are missing only the first in this
      // sequence is reported. For example, if both btnSaveSettings and txtCurrentVersion are
      // absent, the error names btnSaveSettings.
      id = R.id.btnCloseSettings;
      // findChildViewById is generic and its result type comes from this assignment. An ID that
      // exists on a view of some other class fails here with a ClassCastException, not with the
      // missing-view error below.
      MaterialButton btnCloseSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSettings == null) {
        break missingId;
      }

      id = R.id.btnRefreshBt;
      MaterialButton btnRefreshBt = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshBt == null) {
        break missingId;
      }

      id = R.id.btnRefreshUsb;
      MaterialButton btnRefreshUsb = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshUsb == null) {
        break missingId;
      }

      id = R.id.btnSaveSettings;
      MaterialButton btnSaveSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSettings == null) {
        break missingId;
      }

      id = R.id.btnTestPrint;
      MaterialButton btnTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnTestPrint == null) {
        break missingId;
      }

      id = R.id.btnUpgradeApk;
      MaterialButton btnUpgradeApk = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeApk == null) {
        break missingId;
      }

      id = R.id.btnVerifyPin;
      MaterialButton btnVerifyPin = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyPin == null) {
        break missingId;
      }

      id = R.id.edtAdminPinInput;
      TextInputEditText edtAdminPinInput = ViewBindings.findChildViewById(rootView, id);
      if (edtAdminPinInput == null) {
        break missingId;
      }

      id = R.id.edtSettingsAutoReset;
      TextInputEditText edtSettingsAutoReset = ViewBindings.findChildViewById(rootView, id);
      if (edtSettingsAutoReset == null) {
        break missingId;
      }

      id = R.id.edtSettingsIdleTimeout;
      TextInputEditText edtSettingsIdleTimeout = ViewBindings.findChildViewById(rootView, id);
      if (edtSettingsIdleTimeout == null) {
        break missingId;
      }

      id = R.id.edtSettingsMerchantCode;
      TextInputEditText edtSettingsMerchantCode = ViewBindings.findChildViewById(rootView, id);
      if (edtSettingsMerchantCode == null) {
        break missingId;
      }

      id = R.id.edtSettingsPrinterIp;
      TextInputEditText edtSettingsPrinterIp = ViewBindings.findChildViewById(rootView, id);
      if (edtSettingsPrinterIp == null) {
        break missingId;
      }

      id = R.id.edtSettingsPrinterPort;
      TextInputEditText edtSettingsPrinterPort = ViewBindings.findChildViewById(rootView, id);
      if (edtSettingsPrinterPort == null) {
        break missingId;
      }

      id = R.id.edtSettingsServerUrl;
      TextInputEditText edtSettingsServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (edtSettingsServerUrl == null) {
        break missingId;
      }

      id = R.id.layoutBtPrinter;
      LinearLayout layoutBtPrinter = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtPrinter == null) {
        break missingId;
      }

      id = R.id.layoutNetworkPrinter;
      LinearLayout layoutNetworkPrinter = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkPrinter == null) {
        break missingId;
      }

      id = R.id.layoutPaperWidth;
      LinearLayout layoutPaperWidth = ViewBindings.findChildViewById(rootView, id);
      if (layoutPaperWidth == null) {
        break missingId;
      }

      id = R.id.layoutPinLock;
      LinearLayout layoutPinLock = ViewBindings.findChildViewById(rootView, id);
      if (layoutPinLock == null) {
        break missingId;
      }

      // layoutSettingsForm is typed as ScrollView, unlike the other layout-prefixed fields, which
      // are LinearLayout; changing its element in the layout means changing the type here as well.
      id = R.id.layoutSettingsForm;
      ScrollView layoutSettingsForm = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingsForm == null) {
        break missingId;
      }

      id = R.id.layoutUsbPrinter;
      LinearLayout layoutUsbPrinter = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsbPrinter == null) {
        break missingId;
      }

      id = R.id.progressUpgrade;
      LinearProgressIndicator progressUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (progressUpgrade == null) {
        break missingId;
      }

      id = R.id.rbPaper58mm;
      RadioButton rbPaper58mm = ViewBindings.findChildViewById(rootView, id);
      if (rbPaper58mm == null) {
        break missingId;
      }

      id = R.id.rbPaper80mm;
      RadioButton rbPaper80mm = ViewBindings.findChildViewById(rootView, id);
      if (rbPaper80mm == null) {
        break missingId;
      }

      id = R.id.rbPrinterBt;
      RadioButton rbPrinterBt = ViewBindings.findChildViewById(rootView, id);
      if (rbPrinterBt == null) {
        break missingId;
      }

      id = R.id.rbPrinterNetwork;
      RadioButton rbPrinterNetwork = ViewBindings.findChildViewById(rootView, id);
      if (rbPrinterNetwork == null) {
        break missingId;
      }

      id = R.id.rbPrinterNone;
      RadioButton rbPrinterNone = ViewBindings.findChildViewById(rootView, id);
      if (rbPrinterNone == null) {
        break missingId;
      }

      id = R.id.rbPrinterUsb;
      RadioButton rbPrinterUsb = ViewBindings.findChildViewById(rootView, id);
      if (rbPrinterUsb == null) {
        break missingId;
      }

      id = R.id.rgPaperWidth;
      RadioGroup rgPaperWidth = ViewBindings.findChildViewById(rootView, id);
      if (rgPaperWidth == null) {
        break missingId;
      }

      id = R.id.rgPrinterType;
      RadioGroup rgPrinterType = ViewBindings.findChildViewById(rootView, id);
      if (rgPrinterType == null) {
        break missingId;
      }

      id = R.id.spnBtDevices;
      Spinner spnBtDevices = ViewBindings.findChildViewById(rootView, id);
      if (spnBtDevices == null) {
        break missingId;
      }

      id = R.id.spnUsbDevices;
      Spinner spnUsbDevices = ViewBindings.findChildViewById(rootView, id);
      if (spnUsbDevices == null) {
        break missingId;
      }

      id = R.id.txtCurrentVersion;
      TextView txtCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentVersion == null) {
        break missingId;
      }

      id = R.id.txtUpgradeStatus;
      TextView txtUpgradeStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgradeStatus == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeeded. The cast assumes the layout's top
      // element is a LinearLayout; calling bind on any other kind of view whose children carry
      // these IDs would throw ClassCastException here.
      return new DialogKioskSettingsBinding((LinearLayout) rootView, btnCloseSettings, btnRefreshBt,
          btnRefreshUsb, btnSaveSettings, btnTestPrint, btnUpgradeApk, btnVerifyPin,
          edtAdminPinInput, edtSettingsAutoReset, edtSettingsIdleTimeout, edtSettingsMerchantCode,
          edtSettingsPrinterIp, edtSettingsPrinterPort, edtSettingsServerUrl, layoutBtPrinter,
          layoutNetworkPrinter, layoutPaperWidth, layoutPinLock, layoutSettingsForm,
          layoutUsbPrinter, progressUpgrade, rbPaper58mm, rbPaper80mm, rbPrinterBt,
          rbPrinterNetwork, rbPrinterNone, rbPrinterUsb, rgPaperWidth, rgPrinterType, spnBtDevices,
          spnUsbDevices, txtCurrentVersion, txtUpgradeStatus);
    }
    // getResourceName returns the full "package:type/entry" form. For a missing btnTestPrint, that
    // gives "com.zalberen.menulive:id/btnTestPrint".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers of inflate or bind need no catch clause. The message is the fixed
    // prefix followed by the resource name, which points to the ID to restore in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
