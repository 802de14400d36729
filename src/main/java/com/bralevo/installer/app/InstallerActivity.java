/*
 * Hosts the installer's single screen and acts as the view that Presenter drives. onCreate
 * inflates the layout, binds the views and injects the presenter and navigator through a Dagger
 * component built from the application component. It then hands control to presenter.onCreate. The
 * sub-screens are children of one holder view; one is shown by hiding all the others. The
 * presenter calls the public methods to recolour views from config strings, update the download
 * progress, show dialogs or open a support fragment. Clicks, permission results and lifecycle
 * events flow back to the presenter.
 */
package com.bralevo.installer.app;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralevo.installer.app.di.components.ApplicationComponent;
import com.bralevo.installer.app.di.components.DaggerActivityComponent;
import com.bralevo.installer.app.di.modules.ActivityModule;
import com.bralevo.installer.app.dialog.MessageDialog;
import com.bralevo.installer.app.dialog.ProgressDialogFragment;
import com.bralevo.installer.app.navigation.Navigator;
import com.bralevo.installer.app.support.FragmentSupport;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class InstallerActivity extends Activity {

    /**
     * Parent of every sub-screen layout; navigateToScreen toggles its direct children.
     */
    @Bind(R.id.main_screen_holder)
    ViewGroup mainScreenHolder;
    /**
     * Determinate download bar that setDownloadProgress animates and setTextColor and
     * setBackgroundColor tint.
     */
    @Bind(R.id.pb_loading)
    ProgressBar loading;
    @Inject Presenter presenter;
    @Inject
    Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ButterKnife.bind(this);

        // Views are bound before injection, and presenter.onCreate runs last, so both exist by the
        // time the presenter calls back into this activity.
        DaggerActivityComponent.builder()
                .activityModule(new ActivityModule(this))
                .applicationComponent(getApplicationComponent())
                .build().inject(this);
        presenter.onCreate();
    }

    // Override Activity functions
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes come from Presenter. If the first result is granted, the action that asked
        // for the permission runs again. If it is denied, only a toast is shown. An empty array
        // means the request was cancelled, and nothing happens.
        switch (requestCode) {
            case Presenter.STORAGE_PERMISSION_WRITE_REQUEST_CODE: {
                // Results are acted on only on Android M and later, where runtime permissions
                // exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        presenter.onInstallClicked();
                    }
                }
                break;
            }
            case Presenter.DOWNLOAD_REQUEST_CODE: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        presenter.onDownloadClick();
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    // Project member functions
    protected ApplicationComponent getApplicationComponent() {
        // The cast requires the Application object to be an AndroidApplication; any other type
        // throws ClassCastException.
        return ((AndroidApplication) getApplication()).getApplicationComponent();
    }

    @OnClick(R.id.btn_download)
    void onButtonDownloadClick() {
        presenter.onDownloadClick();
    }

    /**
     * The start screen and the install screen each have a support label, and both share this
     * handler.
     */
    @OnClick({R.id.tv_support_start_screen, R.id.tv_support_install_screen})
    void onSupportClicked() {
        presenter.onSupportClicked();
    }

    @OnClick(R.id.btn_ok)
    void onInstallClick() {
        presenter.onInstallClicked();
    }

    /**
     * Shows an empty title with a support button; the caller's listener decides what that button
     * does.
     */
    public void showErrorDialog(DialogInterface.OnClickListener mClickListener) {
        MessageDialog.showDialog(
                this,
                "",
                getString(R.string.error_processing_updates),
                getString(R.string.support),
                getResources().getColor(R.color.primary_background_color),
                mClickListener);
    }

    public void showDialog(String text, DialogInterface.OnClickListener mClickListener) {
        MessageDialog.showDialog(
                this,
                "",
                text,
                "Proceed",
                getResources().getColor(R.color.primary_background_color),
                mClickListener);
    }

    /**
     * Finishes after starting the install navigation, so this activity is removed from the back
     * stack.
     */
    void navigateToInstallActivity(String fileUri) {
        navigator.navigateToInstall(this, fileUri);
        finish();
    }

    public void navigateToEmptyScreen() {
        navigateToScreen(mainScreenHolder, R.id.rl_empty_screen);
    }

    public void navigateToStartScreen() {
        navigateToScreen(mainScreenHolder, R.id.rl_start_screen);
    }

    public void navigateToCheckingScreen() {
        navigateToScreen(mainScreenHolder, R.id.rl_checking_for_updates);
    }

    public void navigateToInstallScreen() {
        navigateToScreen(mainScreenHolder, R.id.rl_install_screen);
    }

    public void navigateToLoadingScreen() {
        navigateToScreen(mainScreenHolder, R.id.rl_loading_screen);
    }

    public void showNetworkIsNotAvailableDialog(DialogInterface.OnClickListener mClickListener) {
        MessageDialog.showDialog(
                this,
                "Network is not available",
                getString(R.string.network_is_not_available),
                getString(R.string.retry),
                Color.BLACK,
                mClickListener);
    }

    public void navigateToSupport(String url, String bgColor, String textColor) {
        FragmentSupport mFragmentSupport = new FragmentSupport();
        Bundle bundle = new Bundle();
        bundle.putString("defaultSupportURL", url);
        bundle.putString("BACKGROUND_COLOR", bgColor);
        bundle.putString("TEXT_COLOR", textColor);
        mFragmentSupport.setArguments(bundle);
        addFragment(R.id.fragmentContainer, mFragmentSupport);
    }

    /**
     * Hides every direct child of the holder, then shows the view with the given id. findViewById
     * searches the whole subtree, so the id must belong to a direct child, or its hidden parent
     * keeps it invisible. An id that is not found throws NullPointerException.
     */
    private void navigateToScreen(ViewGroup screenHolder, int id) {
        int childCount = screenHolder.getChildCount();
        for (int i = 0; i < childCount; i++) {
            screenHolder.getChildAt(i).setVisibility(View.GONE);
        }
        screenHolder.findViewById(id).setVisibility(View.VISIBLE);
    }

    /**
     * With a single value, ObjectAnimator animates from the bar's current progress to the new one
     * instead of jumping.
     */
    public void setDownloadProgress(int progress) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(loading, "progress", progress);
        progressAnimator.start();
    }

    /**
     * textColor must be a string that Color.parseColor accepts, such as "#FFFFFF"; anything else
     * throws IllegalArgumentException. The same colour is applied to the labels and filled into
     * both button backgrounds.
     */
    public void setTextColor(String textColor) {
        int textColorValue = Color.parseColor(textColor);
        ((TextView) findViewById(R.id.tv_licensee)).setTextColor(textColorValue);
        ((TextView) findViewById(R.id.tv_explanation)).setTextColor(textColorValue);
        ((TextView) findViewById(R.id.tv_support_start_screen)).setTextColor(textColorValue);
        ((TextView) findViewById(R.id.tv_support_install_screen)).setTextColor(textColorValue);
        ((TextView) findViewById(R.id.tv_checking_for_updates)).setTextColor(textColorValue);
        ((TextView) findViewById(R.id.tv_loading)).setTextColor(textColorValue);
        ((TextView) findViewById(R.id.tv_updates_text)).setTextColor(textColorValue);
        findViewById(R.id.btn_download).setBackgroundColor(textColorValue);
        findViewById(R.id.btn_ok).setBackgroundColor(textColorValue);

        // Layer 0 of the progress drawable takes the text colour here, and setBackgroundColor
        // tints layer 1. The cast needs a LayerDrawable with at least two layers.
        LayerDrawable progressBarDrawable = (LayerDrawable) ((ProgressBar) findViewById(R.id.pb_loading)).getProgressDrawable();
        Drawable drawable = progressBarDrawable.getDrawable(0);
        drawable.setColorFilter(textColorValue, PorterDuff.Mode.SRC_ATOP);
        // MULTIPLY tints the spinner on the checking-for-updates screen rather than replacing its
        // pixels.
        Drawable indeterminateDrawable = ((ProgressBar) findViewById(R.id.pb_check_for_update)).getIndeterminateDrawable();
        indeterminateDrawable.setColorFilter(textColorValue, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The background colour also becomes the text colour of both buttons, the counterpart of
     * setTextColor filling the buttons with the text colour.
     */
    public void setBackgroundColor(String bgColor) {
        findViewById(R.id.background).setBackgroundColor(Color.parseColor(bgColor));
        ((TextView) findViewById(R.id.btn_download)).setTextColor(Color.parseColor(bgColor));
        ((TextView) findViewById(R.id.btn_ok)).setTextColor(Color.parseColor(bgColor));

        LayerDrawable progressBarDrawable = (LayerDrawable) ((ProgressBar) findViewById(R.id.pb_loading)).getProgressDrawable();
        Drawable drawable = progressBarDrawable.getDrawable(1);
        drawable.setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_ATOP);
    }

    public void setWelcomeScreenText(String text) {
        ((TextView) findViewById(R.id.tv_explanation)).setText(text);
    }

    /**
     * Uppercases only the first character, for example "alpha" becomes "Alpha". An empty name
     * throws StringIndexOutOfBoundsException from substring(0, 1).
     */
    public void setLicenseeName(String name) {
        ((TextView) findViewById(R.id.tv_licensee)).setText(name.substring(0, 1).toUpperCase() + name.substring(1));
    }

    public void showLoader() {
        ProgressDialogFragment.showProgressDialog(getFragmentManager());
    }

    public void hideLoader() {
        ProgressDialogFragment.hide(getFragmentManager());
    }

    public void hideDialogs() {
        MessageDialog.hide();
    }

    /**
     * The presenter is notified first, then any message dialog that is still showing is dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        MessageDialog.hide();
    }

    /**
     * The fragment is added over the existing content and pushed onto the back stack, so pressing
     * back removes the support fragment.
     */
    private void addFragment(int layoutId, Fragment mFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(layoutId, mFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Picasso loads the icon asynchronously, and the ImageView is filled when the load finishes.
     */
    public void setIcon(String icon) {
        ImageView imageView = findViewById(R.id.iv_installer_icon);
        Picasso.with(this).load(icon).into(imageView);
    }

    public void finishInstaller() {
        finish();
    }
}
