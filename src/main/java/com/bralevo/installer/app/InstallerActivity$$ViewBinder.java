/*
 * Wires InstallerActivity's layout to its fields and click handlers. bind looks up each required
 * view in the source, stores the screen holder and the progress bar on the target, and attaches
 * click listeners that forward to the activity's methods. Both support labels route to the same
 * handler. unbind clears only the two stored fields, and the listeners stay on the views.
 */
package com.bralevo.installer.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class InstallerActivity$$ViewBinder<T extends InstallerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument describes the binding, so the library can name it if the view is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.main_screen_holder, "field 'mainScreenHolder'");
    target.mainScreenHolder = finder.castView(view, R.id.main_screen_holder, "field 'mainScreenHolder'");
    view = finder.findRequiredView(source, R.id.pb_loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.pb_loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.btn_download, "method 'onButtonDownloadClick'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap starts the
    // download flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonDownloadClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_support_start_screen, "method 'onSupportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_support_install_screen, "method 'onSupportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "method 'onInstallClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstallClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mainScreenHolder = null;
    target.loading = null;
  }
}
