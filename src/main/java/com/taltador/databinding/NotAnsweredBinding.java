/*
 * Holds typed references to the views of the not_answered layout so that callers reach them
 * through public final fields instead of looking them up. The two inflate overloads build the view
 * tree from R.layout.not_answered and pass its root to bind. bind looks up each view by id in a
 * fixed order and only then calls the private constructor, so every binding it returns has all
 * fields set. The root is exposed through getRoot as the layout's NestedScrollView.
 */
package com.taltador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltador.R;
import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;

/**
 * Binds the not_answered layout; all nine views are required, and bind throws instead of
 * returning a partial binding.
 */
public final class NotAnsweredBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the inflated root to NestedScrollView before storing it
   * here.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton activate;

  @NonNull
  public final ImageButton btnBanner;

  @NonNull
  public final CountryCodePicker ccpLoadFullNumber;

  @NonNull
  public final AppCompatImageView contactPicker;

  @NonNull
  public final MaterialButton deactivate;

  @NonNull
  public final MaterialButton details;

  @NonNull
  public final AppCompatEditText number;

  @NonNull
  public final MaterialButton status;

  @NonNull
  public final AppCompatSpinner timer;

  /**
   * Private, so instances come only from bind, which passes views it has already found.
   */
  private NotAnsweredBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton activate,
      @NonNull ImageButton btnBanner, @NonNull CountryCodePicker ccpLoadFullNumber,
      @NonNull AppCompatImageView contactPicker, @NonNull MaterialButton deactivate,
      @NonNull MaterialButton details, @NonNull AppCompatEditText number,
      @NonNull MaterialButton status, @NonNull AppCompatSpinner timer) {
    this.rootView = rootView;
    this.activate = activate;
    this.btnBanner = btnBanner;
    this.ccpLoadFullNumber = ccpLoadFullNumber;
    this.contactPicker = contactPicker;
    this.deactivate = deactivate;
    this.details = details;
    this.number = number;
    this.status = status;
    this.timer = timer;
  }

  /**
   * Returns the narrowed NestedScrollView type rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not resolved against any container and the tree
   * stays detached.
   */
  @NonNull
  public static NotAnsweredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotAnsweredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies layout
    // params while the add happens explicitly below.
    View root = inflater.inflate(R.layout.not_answered, parent, false);
    if (attachToParent) {
      // A null parent here throws when attachToParent is true, so callers asking to attach must
      // pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotAnsweredBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found. The check order decides which id is reported: if both activate and timer are missing,
    // activate's id is the one reported.
    missingId: {
      id = R.id.activate;
      // findChildViewById searches the descendants of rootView for the id.
      MaterialButton activate = ViewBindings.findChildViewById(rootView, id);
      if (activate == null) {
        break missingId;
      }

      id = R.id.btnBanner;
      ImageButton btnBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnBanner == null) {
        break missingId;
      }

      id = R.id.ccp_loadFullNumber;
      CountryCodePicker ccpLoadFullNumber = ViewBindings.findChildViewById(rootView, id);
      if (ccpLoadFullNumber == null) {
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

      id = R.id.number;
      AppCompatEditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.status;
      MaterialButton status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.timer;
      AppCompatSpinner timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails here with a ClassCastException rather than the
      // missing-view error.
      return new NotAnsweredBinding((NestedScrollView) rootView, activate, btnBanner,
          ccpLoadFullNumber, contactPicker, deactivate, details, number, status, timer);
    }
    // getResourceName gives the id's full name in package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
