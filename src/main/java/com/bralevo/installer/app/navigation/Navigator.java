package com.bralevo.installer.app.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralevo.installer.app.GenericFileProvider;

import java.io.File;

import javax.inject.Inject;

public class Navigator {

    @Inject
    public Navigator() {

    }

    public void navigateToInstall(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the path part of the parsed Uri is used, and the authority is the package name plus
        // ".GenericFileProvider".
        Uri uri = GenericFileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", new File(Uri.parse(path).getPath()));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Grants the installer read access to the content URI; NEW_TASK lets a non-Activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
