/*
 * Holds typed references to the six required views of the dialog_viewmore layout, whose root is a
 * CoordinatorLayout. inflate builds the tree and passes it to bind. bind resolves each view by id
 * in a fixed order, returning a complete immutable binding or throwing on the first id not found.
 * Snake-case ids such as img_close and my_toolbar map to the camel-case fields imgClose and
 * myToolbar.
 */
package com.taltador.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltador.R;
import com.google.android.material.appbar.AppBarLayout;

public final class DialogViewmoreBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageButton btnBanner;

  @NonNull
  public final AppCompatTextView details;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Reached only from bind, once all six views are known to be present.
   */
  private DialogViewmoreBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageButton btnBanner, @NonNull AppCompatTextView details,
      @NonNull AppCompatImageView imgClose, @NonNull Toolbar myToolbar,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnBanner = btnBanner;
    this.details = details;
    this.imgClose = imgClose;
    this.myToolbar = myToolbar;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewmoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewmoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. Attaching happens afterwards only on request, which needs a
    // non-null parent, so bind still receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_viewmore, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewmoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Steps run appbar, btnBanner, details, img_close, my_toolbar, title. With img_close missing,
    // id is R.id.img_close at the break, and my_toolbar and title are not looked up.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btnBanner;
      ImageButton btnBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnBanner == null) {
        break missingId;
      }

      id = R.id.details;
      AppCompatTextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All six views were found. The cast requires the layout's root to be a CoordinatorLayout;
      // any other root type throws ClassCastException.
      return new DialogViewmoreBinding((CoordinatorLayout) rootView, appbar, btnBanner, details,
          imgClose, myToolbar, title);
    }
    // The reported name comes from the id set in the failed step, so the message points at the
    // exact absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
