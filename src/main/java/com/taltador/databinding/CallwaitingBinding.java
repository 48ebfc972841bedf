/*
 * Holds typed references to the six required views of the callwaiting layout. inflate creates the
 * tree and bind validates it. bind checks each id in field order and throws, naming the first
 * missing id, as soon as one lookup fails. A successful bind yields final, non-null fields plus
 * the NestedScrollView root.
 */
package com.taltador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltador.R;
import com.google.android.material.button.MaterialButton;

public final class CallwaitingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton activate;

  @NonNull
  public final ImageButton btnBanner;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final MaterialButton deactivate;

  @NonNull
  public final MaterialButton details;

  @NonNull
  public final MaterialButton status;

  /**
   * Callers cannot construct this directly; bind supplies only views it has already confirmed
   * exist.
   */
  private CallwaitingBinding(@NonNull NestedScrollView rootView, @NonNull MaterialButton activate,
      @NonNull ImageButton btnBanner, @NonNull LinearLayout buttonLayout,
      @NonNull MaterialButton deactivate, @NonNull MaterialButton details,
      @NonNull MaterialButton status) {
    this.rootView = rootView;
    this.activate = activate;
    this.btnBanner = btnBanner;
    this.buttonLayout = buttonLayout;
    this.deactivate = deactivate;
    this.details = details;
    this.status = status;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CallwaitingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallwaitingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root receive correct layout params without being attached yet. The
    // explicit addView below requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.callwaiting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallwaitingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // If activate and details are both missing, the first check breaks with id set to
    // R.id.activate, so the message names activate and details is never examined.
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

      id = R.id.status;
      MaterialButton status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Every lookup passed. The layout's root must be a NestedScrollView for this cast to
      // succeed.
      return new CallwaitingBinding((NestedScrollView) rootView, activate, btnBanner, buttonLayout,
          deactivate, details, status);
    }
    // Uses the id left by the failing step to build a message naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
