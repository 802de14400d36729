package com.bralevo.installer.app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bralevo.installer.app.R;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * One shared tag lets showProgressDialog and hide find the existing instance.
     */
    private static String DIALOG_TAG = "DIALOG_TAG" + ProgressDialogFragment.class.getSimpleName();
    ProgressDialog dialog;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so BACK reaches the key listener below instead of dismissing the dialog.
        setCancelable(false);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new ProgressDialog(getActivity(), getTheme());
        dialog.setTitle("Please wait");
        // The "message" argument holds a string resource id, not text.
        if (getArguments() != null)
            dialog.setMessage(getString(getArguments().getInt("message")));
        dialog.setIndeterminate(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP alone finishes the activity once per press rather than on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    public static void showProgressDialog(FragmentManager fragmentManager) {
        // Skipped when a fragment with this tag is already added, so repeated calls never stack
        // spinners.
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("message", R.string.please_wait);
            progressDialogFragment.setArguments(bundle);
            progressDialogFragment.show(fragmentManager, DIALOG_TAG);
        }
    }

    public static void hide(FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) != null)
            ((DialogFragment) fragmentManager.findFragmentByTag(DIALOG_TAG)).dismissAllowingStateLoss();
    }

    /**
     * dialog is set only in onCreateDialog; calling this earlier throws a NullPointerException.
     */
    public void setMessage(String message) {
        dialog.setMessage(message);
    }
}
