package com.bralevo.installer.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Keeps at most one dialog in a static field; each showDialog call replaces the previous one.
 */
public class MessageDialog {
    private static MaterialDialog alertDialog;

    public static void showDialog(final Context context, String title, String message, String confirmationOptionText, int color, final DialogInterface.OnClickListener onClickListener) {
        // Dismiss a dialog still on screen so two never stack.
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
                .content(message)
                .cancelable(false)
                .keyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // The dialog is not cancelable, so BACK is handled here. The press
                        // finishes the host activity on key-up only, and context must be an
                        // Activity or this cast fails.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            ((Activity) context).finish();
                            return true;
                        }
                        return false;
                    }
                })
                .positiveText(confirmationOptionText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The listener always gets a null dialog and 0, so it must not rely on
                        // either argument.
                        onClickListener.onClick(null, 0);
                    }
                })
                .positiveColor(color);
        if ((!TextUtils.isEmpty(title))) {
            dialogBuilder.title(title);
        }
        // Content was already set from message above; an empty message leaves the dialog without a
        // body.
        if ((!TextUtils.isEmpty(message))) {
            dialogBuilder.content(message);
        }
        alertDialog = dialogBuilder.show();
        // The window is only available after show(); clearing the dim keeps the screen behind at
        // full brightness.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    public static void hide() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

}
