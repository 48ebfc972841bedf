/*
 * Holds typed references to the nine required views of the allcall layout, whose root is a
 * NestedScrollView. The inflate overloads create the tree and delegate to bind. bind looks up each
 * view by id in field order and either returns a complete binding or throws a NullPointerException
 * naming the first id it could not find. Because every field is final and assigned once, a binding
 * always reflects the tree it was built from.
 */
package com.taltador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltador.R;
import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;

public final class AllcallBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton activate;

  @NonNull
  public final ImageButton btnBanner;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final CountryCodePicker ccpNumber;

  @NonNull
  public final AppCompatImageView contactPicker;

  @NonNull
  public final MaterialButton deactivate;

  @NonNull
  public final MaterialButton details;

  @NonNull
  public final AppCompatEditText etNumber;

  @NonNull
  public final MaterialButton status;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found.
   */
  private AllcallBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton activate,
      @NonNull ImageButton btnBanner, @NonNull LinearLayout buttonLayout,
      @NonNull CountryCodePicker ccpNumber, @NonNull AppCompatImageView contactPicker,
      @NonNull MaterialButton deactivate, @NonNull MaterialButton details,
      @NonNull AppCompatEditText etNumber, @NonNull MaterialButton status) {
    this.rootView = rootView;
    this.activate = activate;
    this.btnBanner = btnBanner;
    this.buttonLayout = buttonLayout;
    this.ccpNumber = ccpNumber;
    this.contactPicker = contactPicker;
    this.deactivate = deactivate;
    this.details = details;
    this.etNumber = etNumber;
    this.status = status;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AllcallBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AllcallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, because that would make inflate return the
    // parent instead of the inflated root. It is attached afterwards only when asked, and that
    // path dereferences parent, so a null parent with attachToParent true fails.
    View root = inflater.inflate(R.layout.allcall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AllcallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookup order decides which id is reported. For example, if both ccpNumber and status are
    // absent, ccpNumber is checked fourth, the break happens there, and only ccpNumber appears in
    // the message.
    missingId: {
      id = R.id.activate;
      MaterialButton activate = ViewBindings.findChildViewById(rootView, id);
      if (activate == null) {
        break missingId;
      }

      id = R.id.btnBanner;
      ImageButton btnBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnBanner == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.ccpNumber;
      CountryCodePicker ccpNumber = ViewBindings.findChildViewById(rootView, id);
      if (ccpNumber == null) {
        break missingId;
      }

      id = R.id.contactPicker;
      AppCompatImageView contactPicker = ViewBindings.findChildViewById(rootView, id);
      if (contactPicker == null) {
        break missingId;
      }

      id = R.id.deactivate;
      MaterialButton deactivate = ViewBindings.findChildViewById(rootView, id);
      if (deactivate == null) {
        break missingId;
      }

      id = R.id.details;
      MaterialButton details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.etNumber;
      AppCompatEditText etNumber = ViewBindings.findChildViewById(rootView, id);
      if (etNumber == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialButton status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // All nine lookups succeeded here. The cast assumes the layout's root is a NestedScrollView
      // and throws ClassCastException if it is not.
      return new AllcallBinding((NestedScrollView) rootView, activate, btnBanner, buttonLayout,
          ccpNumber, contactPicker, deactivate, details, etNumber, status);
    }
    // id still holds the value from the failed step, and getResourceName turns it into readable
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
