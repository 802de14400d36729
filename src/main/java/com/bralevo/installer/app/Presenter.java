/*
 * Drives the installer screen. When the app is already installed and supported, it launches the
 * app and closes the installer. Otherwise it walks the user through download, validation and
 * install, reacting to download-status, download-complete and network broadcasts. Model calls
 * return observables, and each result is turned into a view call such as a screen change or a
 * dialog. The shared navigateToSupport listener ends every error dialog by opening support,
 * removing the download and returning to the start screen. The model must be injected before
 * onCreate runs, since onCreate uses it at once.
 */
package com.bralevo.installer.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.bralevo.installer.app.utils.InstallerUtils;
import com.bralevo.installer.app.utils.PermissionHelper;

import javax.inject.Inject;

public class Presenter {
    /**
     * Request codes handed to PermissionHelper. The download and install paths each use their own
     * code, so their permission requests can be told apart.
     */
    public static final int DOWNLOAD_REQUEST_CODE = 657;
    public static final int STORAGE_PERMISSION_WRITE_REQUEST_CODE = 255;
    private InstallerActivity view;

    @Inject
    Model model;

    @Inject
    Presenter(InstallerActivity view) {
        this.view = view;
    }

    /**
     * The shortcut is created before the installed check, so it happens even when the installer
     * closes right away. On that early return no receivers are registered and the UI is never
     * configured.
     */
    public void onCreate() {
        model.createShortcut();
        if (model.isApplicationInstalledAndVersionSupported()) {
            model.startApplication();
            view.finishInstaller();
            return;
        }

        // The first status picks the first screen. The same query reruns on every network
        // broadcast, so losing or regaining a connection picks the screen again.
        model.getDownloadingStatus()
                .subscribe(integer -> processDownloadingStatus(integer));

        model.registerDownloadCompleteReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A finished download is validated before the install screen is shown. A failed
                // validation leads to the empty screen and the support error dialog.
                model.validateUpdate().subscribe(b -> {
                    if (b) {
                        view.navigateToInstallScreen();
                    } else {
                        view.navigateToEmptyScreen();
                        view.showErrorDialog(navigateToSupport);
                    }
                });
            }
        });

        model.registerNetworkReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                model.getDownloadingStatus()
                        .subscribe(integer -> processDownloadingStatus(integer));
            }
        });

        configUI();
    }

    /**
     * Repeats the installed check each time the activity starts, so coming back after a successful
     * install closes the installer.
     */
    public void onStart() {
        if (model.isApplicationInstalledAndVersionSupported()) {
            view.finishInstaller();
            return;
        }
    }

    /**
     * Reads everything from model.getConfig().getData(), which must be non-null. Each value is
     * applied only when TextUtils.isEmpty is false, so a null or empty entry leaves the view's
     * default in place.
     */
    private void configUI() {
        String appName = model.getConfig().getData().getLicenseeName();
        String welcomeText = model.getConfig().getData().getWelcomeScreenText();
        String bgColor = model.getConfig().getData().getInstallerBGColor();
        String installerTextColor = model.getConfig().getData().getInstallerTextColor();
        String icon = model.getConfig().getData().getInstallerIcon();

        if (!TextUtils.isEmpty(icon)) view.setIcon(icon);

        if (!TextUtils.isEmpty(appName)) {
            view.setLicenseeName(appName);
        }
        if (!TextUtils.isEmpty(welcomeText)) {
            view.setWelcomeScreenText(welcomeText);
        }
        if (!TextUtils.isEmpty(bgColor)) {
            view.setBackgroundColor(bgColor);
        }
        if (!TextUtils.isEmpty(installerTextColor)) {
            view.setTextColor(installerTextColor);
        }
    }

    /**
     * Clears any dialog left from an earlier status before this one picks a screen. The network
     * dialog's button queries the status again and calls back into this method, so the user can
     * retry until a connection exists.
     */
    private void processDownloadingStatus(Integer status) {
        view.hideDialogs();
        switch (status) {
            // A failed download drops back to the start screen. Only when the network is also down
            // are the empty screen and the retry dialog shown on top.
            case DownloadManager.STATUS_FAILED:
                view.navigateToStartScreen();
                if (!model.isNetworkAvailable()) {
                    view.navigateToEmptyScreen();
                    view.showNetworkIsNotAvailableDialog((d, i1) -> model
                            .getDownloadingStatus()
                            .subscribe(integer -> processDownloadingStatus(integer))
                    );
                }
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                model.validateUpdate().subscribe(b -> {
                    if (b) {
                        view.navigateToInstallScreen();
                    } else {
                        view.navigateToEmptyScreen();
                        view.showErrorDialog(navigateToSupport);
                    }
                });
                break;

            // Every status other than failed or successful, such as pending, running or paused,
            // counts as still downloading. Progress is observed only when the network is up.
            default:
                view.navigateToLoadingScreen();
                if (!model.isNetworkAvailable()) {
                    view.navigateToEmptyScreen();
                    view.showNetworkIsNotAvailableDialog((d, i1) -> model
                            .getDownloadingStatus()
                            .subscribe(integer -> processDownloadingStatus(integer))
                    );
                } else {
                    model.observeProgress()
                            .subscribe(integer -> view.setDownloadProgress(integer));
                }
                break;
        }
    }

    /**
     * When the permission helper returns false, the click ends here. Its callback shows an
     * explanation whose button asks for the permission again with DOWNLOAD_REQUEST_CODE.
     */
    public void onDownloadClick() {
        if (!PermissionHelper.requestStorageWritePermissionIfNeeded(view, () ->
                        view.showDialog("To use this application please give write permission",
                                (d, i1) -> PermissionHelper.requestStorageWritePermission(view, DOWNLOAD_REQUEST_CODE)),
                DOWNLOAD_REQUEST_CODE)) {
            return;
        }

        // The loader stays up until the listener answers; both callbacks hide it.
        view.showLoader();

        model.prepareDownload(new Presenter.Listener() {
            @Override
            public void success(String newVersionUri) {
                // Both callbacks use runOnUiThread so view work runs on the UI thread, whichever
                // thread prepareDownload answers on. The download is started before its progress
                // is observed.
                view.runOnUiThread(() -> {
                    view.navigateToLoadingScreen();
                    model.downloadUpdate(newVersionUri);
                    model.observeProgress()
                            .subscribe(integer -> view.setDownloadProgress(integer));
                    view.hideLoader();
                });
            }

            @Override
            public void failure() {
                view.runOnUiThread(() -> {
                    view.hideLoader();
                    view.navigateToEmptyScreen();
                    view.showErrorDialog(navigateToSupport);
                });
            }
        });
    }

    /**
     * Shared by every error dialog. It reads the model only when clicked, so it does not matter
     * that this field is built before the model is injected.
     */
    private DialogInterface.OnClickListener navigateToSupport = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            onSupportClicked();
            model.removeDownload();
            view.navigateToStartScreen();
        }
    };

    /**
     * The support screen gets the same background and text colors that configUI applies, read
     * fresh from the config.
     */
    public void onSupportClicked() {
        String supportUrl = model.getSupportUrl();
        String bgColor = model.getConfig().getData().getInstallerBGColor();
        String textColor = model.getConfig().getData().getInstallerTextColor();
        view.navigateToSupport(supportUrl, bgColor, textColor);
    }

    public void onInstallClicked() {

        if (!PermissionHelper.requestStorageWritePermissionIfNeeded(view, () ->
                        view.showDialog("To use this application please give write permission",
                                (d, i1) -> PermissionHelper.requestStorageWritePermission(view, STORAGE_PERMISSION_WRITE_REQUEST_CODE)),
                STORAGE_PERMISSION_WRITE_REQUEST_CODE)) {
            return;
        }


        // The referrer and domain list are written before the downloaded file's URI is requested
        // and the install activity opened.
        InstallerUtils.writeRequiredDataToFile(model.getConfig().getData().getCrefferer(),
                model.getConfig().getData().getDomainList());
        model.getDownloadedFileUri().subscribe(s -> view.navigateToInstallActivity(s));
    }

    public void onDestroy() {
        model.onDestroy();
    }


    /**
     * The answer of model.prepareDownload: success carries the URI of the new version to download,
     * and failure carries nothing.
     */
    public interface Listener {
        void success(String newVersionUri);

        void failure();
    }
}
