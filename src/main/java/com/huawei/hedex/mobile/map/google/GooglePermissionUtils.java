package com.huawei.hedex.mobile.map.google;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.huawei.hedex.mobile.R;

/**
 * Runtime permission helpers for the Google place picker.
 */
public final class GooglePermissionUtils {

    private static final String ARG_REQUEST_CODE = "requestCode";
    private static final String ARG_PERMISSION = "permission";
    private static final String ARG_FINISH_ACTIVITY = "finishActivity";

    private GooglePermissionUtils() {
    }

    /**
     * Asks the user for one permission; the answer reaches the activity's
     * onRequestPermissionsResult with requestCode. When the user has refused it before, a
     * rationale dialog comes first: OK asks again, cancel finishes the activity if finishActivity
     * is true.
     */
    public static void requestPermission(FragmentActivity activity, int requestCode, String permission,
                                         boolean finishActivity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            RationaleDialog.newInstance(requestCode, permission, finishActivity)
                    .show(activity.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * True when permission is among the answered permissions and was granted.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells the user that the location is not available without the permission. Dismissing it
     * finishes the activity if finishActivity was true.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private boolean finishActivity = false;

        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARG_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            finishActivity = getArguments().getBoolean(ARG_FINISH_ACTIVITY);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_not_support)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Shown before asking again for a permission the user refused once.
     */
    public static class RationaleDialog extends DialogFragment {

        private boolean finishActivity = false;

        public static RationaleDialog newInstance(int requestCode, String permission, boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putInt(ARG_REQUEST_CODE, requestCode);
            arguments.putString(ARG_PERMISSION, permission);
            arguments.putBoolean(ARG_FINISH_ACTIVITY, finishActivity);
            RationaleDialog dialog = new RationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle arguments = getArguments();
            finishActivity = arguments.getBoolean(ARG_FINISH_ACTIVITY);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_not_support)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asking again: the activity stays open whatever the answer is.
                            finishActivity = false;
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{arguments.getString(ARG_PERMISSION)},
                                    arguments.getInt(ARG_REQUEST_CODE));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
