package com.bralevo.installer.app.support;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bralevo.installer.app.R;

/**
 * Butter Knife binder; findRequiredView throws if any of these ids is missing from the inflated
 * layout.
 */
public class FragmentSupport$$ViewBinder<T extends FragmentSupport> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.webView = finder.castView(finder.findRequiredView(source, R.id.wv_support, "field 'webView'"), R.id.wv_support, "field 'webView'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'back'");
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Unbind clears only the WebView field; click listeners stay attached to their views.
    target.webView = null;
  }
}
