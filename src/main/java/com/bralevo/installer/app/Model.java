/*
 * Holds the installer's data and its background work. The constructor reads config.json from
 * assets, parses it into Config and copies selected values into SharedPreferences. It also
 * registers receivers for download completion and connectivity changes, which onDestroy must
 * unregister. prepareDownload probes candidate update URLs on a thread, and downloadUpdate hands
 * the chosen URL to DownloadManager and stores the enqueue id under APK_ENQUEUE_ID. Status,
 * progress, the file URI and removal all look up that id. Progress polling runs until a receiver
 * sets isInterrupted. The class also checks whether the configured package is installed and
 * launches it.
 */
package com.bralevo.installer.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bralevo.installer.app.json.Config;
import com.bralevo.installer.app.utils.InputStreamUtils;
import com.bralevo.installer.app.utils.InstallerUtils;
import com.bralevo.installer.app.utils.NetworkUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Model {

    public static final String CONTENT_LENGTH_HEADER_FIELD = "Content-Length";
    public static final String STORAGE_SUBDIRECTORY = "installer/update";
    /**
     * exists rejects any candidate whose Content-Length is below this number of bytes.
     */
    private static final int MIN_APK_SIZE = 5000000;//5MB
    /**
     * Token in the config's update URL that getBinaryURL replaces with each candidate domain.
     */
    public static final String ROOT_DOMAIN_PLACEHOLDER = "[domain]";
    private static final String CONFIG_JSON = "config.json";
    private static final String TAG = "TEST";
    private static final String DOWNLOAD_URL = "downloadUrl";
    private static final String SIZE = "size";
    private Context context;
    private SharedPreferences sharedPref;
    private String configJson;
    private Config config;
    @Inject
    DownloadManager downloadManager;
    /**
     * These optional listeners are set by the register methods; the internal receivers forward
     * each broadcast to them after updating isInterrupted.
     */
    private BroadcastReceiver receiverDownload;
    private BroadcastReceiver receiverNetwork;
    /**
     * Stop flag for the observeProgress loop. It is volatile because the receivers set it on the
     * main thread while the loop reads it on a worker thread.
     */
    private volatile boolean isInterrupted;
    private boolean updateInfoDownloaded;
    private String CLASS_NAME = Model.class.getSimpleName();
    private BroadcastReceiver networkStateReceiver;
    private BroadcastReceiver downloadManagerReceiver;
    OkHttpClient client = new OkHttpClient();

    @Inject
    Model(final Context context, final SharedPreferences preferences) {
        this.context = context;
        this.sharedPref = preferences;
        // The order matters. The config must be parsed before saveConfig reads it, and
        // initReceivers must create the receivers before they are registered.
        parseConfig(readConfig());
        saveConfig();
        initReceivers();
        context.registerReceiver(downloadManagerReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        context.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * apply writes asynchronously. config.getData() must be non-null, or construction fails here.
     */
    private void saveConfig() {
        sharedPref.edit()
                .putString("com.bralevo.prefs.crefferer", config.getData().getCrefferer())
                .putString("com.bralevo.prefs.widget_name", config.getData().getHsWidgetName())
                .putString("com.bralevo.prefs.widget_icon_url", config.getData().getHsWidgetIcon())
                .putString("com.bralevo.prefs.lobby_bg_color", config.getData().getLobbyBGColor())
                .putString("com.bralevo.prefs.lobby_text_color", config.getData().getLobbytextColor())
                .putString("com.bralevo.prefs.lobby_logo_url", config.getData().getLobbyLogoURL())
                .apply();
    }

    public void registerDownloadCompleteReceiver(BroadcastReceiver broadcastReceiver) {
        this.receiverDownload = broadcastReceiver;
    }

    public void registerNetworkReceiver(BroadcastReceiver broadcastReceiver) {
        this.receiverNetwork = broadcastReceiver;
    }

    /**
     * Also loads the UPDATE_INFO_DOWNLOADED flag, which defaults to false when absent.
     */
    private void parseConfig(String configJson) {
        config = new Gson().fromJson(configJson, Config.class);
        updateInfoDownloaded = sharedPref.getBoolean("UPDATE_INFO_DOWNLOADED", false);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * defer runs the cursor query on each subscription rather than once. The query runs on a new
     * thread, and the result is delivered on the main thread.
     */
    public Observable<Integer> getDownloadingStatus() {
        return Observable.defer(() -> Observable.just(queryDownloadingStatus()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * There is no observeOn here, so the URI arrives on the worker thread; validateUpdate adds the
     * hop to the main thread. If nothing was ever enqueued, the query uses -1.
     */
    public Observable<String> getDownloadedFileUri() {
        return Observable.defer(() -> Observable.just(queryDownloadedFileUri(sharedPref.getLong("APK_ENQUEUE_ID", -1))))
                .subscribeOn(Schedulers.newThread());
    }

    /**
     * Maps the download's local URI to true when it is non-empty. Any error from the query becomes
     * false instead of an error signal.
     */
    public Observable<Boolean> validateUpdate() {
        return getDownloadedFileUri()
                .map(s -> isUpdateValid(s))
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return false;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the asset into private app storage, then saves it in preferences with commit, which
     * writes synchronously. On IOException the later steps are skipped, and configJson keeps the
     * value it had when the exception was thrown.
     */
    private String readConfig() {
        String configJson = "";
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream config = assetManager.open(CONFIG_JSON);
            configJson = InputStreamUtils.convertStreamToString(config);
            FileOutputStream outputStream = context.openFileOutput(CONFIG_JSON, Context.MODE_PRIVATE);
            outputStream.write(configJson.getBytes());
            outputStream.close();
            sharedPref.edit()
                    .putBoolean("FIRST_LAUNCH", false)
                    .putString("INSTALLER_CONFIG", configJson)
                    .commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(CLASS_NAME, "config - >" + configJson);
        return configJson;
    }

    /**
     * If no row matches, reading the column fails and the exception reaches the Observable, where
     * validateUpdate turns it into false. The cursor is closed in every case.
     */
    private String queryDownloadedFileUri(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        String uriString;
        try {
            cursor.moveToFirst();
            uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
        } finally {
            cursor.close();
        }
        return uriString;
    }

    /**
     * A missing enqueue id (-1) and an id with no matching row are both reported as STATUS_FAILED.
     */
    private int queryDownloadingStatus() {
        long apkEnqueueId = sharedPref.getLong("APK_ENQUEUE_ID", -1);
        if (apkEnqueueId == -1) {
            return DownloadManager.STATUS_FAILED;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(apkEnqueueId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            Log.i("queryDownloadingStatus", "COLUMN_REASON: " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
            Log.i("queryDownloadingStatus", "COLUMN_STATUS: " + downloadStatus);
            cursor.close();
            return downloadStatus;
        } else {
            cursor.close();
            return DownloadManager.STATUS_FAILED;
        }
    }

    /**
     * Checks only that a URI string is present, not the file itself; null or empty counts as
     * invalid.
     */
    private boolean isUpdateValid(String s) {
        if (!TextUtils.isEmpty(s)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUpdateInfoDownloaded() {
        return updateInfoDownloaded;
    }

    /**
     * Blocking OkHttp GET that returns the response body as text; it must not run on the main
     * thread.
     */
    String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Saves to the public Downloads folder as client.apk with no visible notification. The enqueue
     * id is persisted, so status, progress, URI lookup and removal can all find this download
     * later.
     */
    public void downloadUpdate(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "client.apk")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long enqueueId = downloadManager.enqueue(request);
        sharedPref.edit().putLong("APK_ENQUEUE_ID", enqueueId).apply();
    }

    /**
     * Tries the base domain first, then each comma-separated entry of domainList in order. The
     * first URL that passes exists goes to listener.success; if none passes, listener.failure is
     * called. For example, update URL "X[domain]Y" with domain "d" and binary file "b" gives
     * "XdYb". Entries are not trimmed, so "d1, d2" yields " d2" with a leading space.
     */
    private void getBinaryURL(Presenter.Listener listener) {
        String binaryFile;
        String updateURL;
        if (!TextUtils.isEmpty(config.getUpdateBinaryFile())) {
            binaryFile = config.getUpdateBinaryFile();
        } else {
            binaryFile = context.getString(R.string.update_binary_file);
        }
        updateURL = config.getUpdateURL().replace(ROOT_DOMAIN_PLACEHOLDER, config.getBaseDomain());
        String urlString = updateURL + binaryFile;
        if (exists(urlString)) {
            listener.success(urlString);
            return;
        }
        if (!TextUtils.isEmpty(config.getData().getDomainList())) {
            String[] domainList = config.getData().getDomainList().split(",");
            for (String domain : domainList) {
                updateURL = config.getUpdateURL().replace(ROOT_DOMAIN_PLACEHOLDER, domain);
                urlString = updateURL + binaryFile;
                if (exists(urlString)) {
                    listener.success(urlString);
                    return;
                }
            }
        }
        listener.failure();
    }

    /**
     * Sends a HEAD request with 1-second connect and read timeouts and with redirects off, so a
     * 3xx response counts as absent. It needs HTTP 200 and a Content-Length of at least
     * MIN_APK_SIZE. Any exception returns false, including a timeout or a missing or non-numeric
     * header before Android N.
     */
    public boolean exists(String URLName) {
        try {
            // setFollowRedirects is a static setting, so it changes the default for every
            // HttpURLConnection in the process.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            con.setConnectTimeout(1 * 1000); //set the timeout to 1 seconds
            con.setReadTimeout(1 * 1000);
            con.setInstanceFollowRedirects(false);
            con.setRequestMethod("HEAD");

            boolean sizeExceedsMinimum;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getContentLengthLong returns -1 when the length is unknown, which fails the size
                // check.
                sizeExceedsMinimum = con.getContentLengthLong() >= MIN_APK_SIZE;
            } else {
                sizeExceedsMinimum = Integer.valueOf(con.getHeaderField(CONTENT_LENGTH_HEADER_FIELD)) >= MIN_APK_SIZE;
            }
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK && sizeExceedsMinimum) {
                Log.d(TAG, "Correct URL - " + URLName);
                return true;
            } else {
                Log.d(TAG, "Incorrect URL - " + URLName);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, URLName + " doesn't exist");
            return false;
        }
    }

    public String getSupportUrl() {
        return config.getData().getDefaultSupportURL();
    }

    /**
     * Does nothing if no download was ever enqueued; the stored id is left in preferences.
     */
    public void removeDownload() {
        long enqueueId = sharedPref.getLong("APK_ENQUEUE_ID", -1);
        if (enqueueId == -1) {
            return;
        }
        downloadManager.remove(enqueueId);
    }

    /**
     * On a new thread, polls the download row once a second and emits the percent complete. For
     * example, 2,500,000 of 10,000,000 bytes emits 25. While the total size is still -1 it emits
     * 0. The loop stops only when a receiver sets isInterrupted, on a completed download or on
     * losing connectivity.
     */
    public Observable<Integer> observeProgress() {
        // The flag is reset when the Observable is built, not when it is subscribed.
        isInterrupted = false;
        return Observable.<Integer>create(subscriber -> {
            while (!isInterrupted) {
                long enqueueId = sharedPref.getLong("APK_ENQUEUE_ID", -1);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(enqueueId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    long size = c.getLong(sizeIndex);
                    long downloaded = c.getLong(downloadedIndex);
                    double progress = 0.0;
                    if (size != -1) progress = downloaded * 100.0 / size;
                    Log.d("InstallerActivity", "progress - " + progress);
                    subscriber.onNext((int) progress);
                }
                c.close();
                try {
                    // InterruptedException is logged and the loop goes on; only isInterrupted ends
                    // it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Undoes the constructor's two registrations; a second call throws IllegalArgumentException
     * from unregisterReceiver.
     */
    public void onDestroy() {
        this.context.unregisterReceiver(networkStateReceiver);
        this.context.unregisterReceiver(downloadManagerReceiver);
    }

    private void initReceivers() {
        // Losing all connectivity stops the progress polling, and every connectivity broadcast is
        // still forwarded.
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    isInterrupted = true;
                }
                if (receiverNetwork != null) {
                    receiverNetwork.onReceive(context, intent);
                }
            }
        };
        // Stops polling on any download-complete broadcast without checking the download id.
        downloadManagerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isInterrupted = true;
                if (receiverDownload != null) {
                    receiverDownload.onReceive(context, intent);
                }
            }
        };
    }

    /**
     * Only checks that the configured package can be found; no version is compared.
     */
    public boolean isApplicationInstalledAndVersionSupported() {
        boolean appInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(config.getPackageName(), PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Starts a fixed activity class inside the configured package and passes the referrer and the
     * domain list as extras. NEW_TASK lets a non-activity context start it, and CLEAR_TASK
     * replaces any existing task of that app.
     */
    public void startApplication() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                config.getPackageName(),
                "com.bralevo.live.ui.activity.IntroActivity"));
        intent.putExtra("creferrer", config.getData().getCrefferer());
        intent.putExtra("domainList", config.getData().getDomainList());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void createShortcut() {
        InstallerUtils.createShortcutFromInstaller(context, config.getData().getHsWidgetIcon(), config.getData().getHsWidgetName());
    }

    /**
     * The blocking URL probes run off the caller's thread, and the listener is called back on that
     * background thread, not the main thread.
     */
    public void prepareDownload(Presenter.Listener listener) {
        new Thread(() -> getBinaryURL(listener)).start();
    }
}
