/*
 * Handles Android runtime permissions for an Activity. checkPermission covers one permission and
 * requestAllPermissions covers a batch, and both report through PermissionCallBack as
 * accept(requestCode) or reject(step, requestCode). Devices below API 23, or apps that target
 * below 23, are treated as already granted. When the system asks for a rationale, an uncancelable
 * dialog shows the message first. The host Activity must pass its results to
 * onRequestPermissionsResult, which stores the denied permissions in the static reject list and
 * then either asks again or reports SECOND_STEP; onActivityResult asks again for that same list.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionUtl {
    /**
     * Step passed to reject when the user presses cancel in the rationale dialog, before any
     * system prompt is shown.
     */
    public static final int FIRST_STEP = 1001;
    /**
     * Step passed to reject when the system suggests a rationale for none of the denied
     * permissions, so no further dialog is offered.
     */
    public static final int SECOND_STEP = 1002;
    private static String mPermission;
    /**
     * Holds the message from the latest checkPermission or requestAllPermissions call. It is
     * static, so every caller shares it, and it is reused when a denied batch is requested again.
     */
    private static String mMsg;
    /**
     * Permissions denied in the latest result. onRequestPermissionsResult clears and refills it,
     * and onActivityResult reads it again.
     */
    private static ArrayList<String> reject = new ArrayList<>();

    /**
     * accept receives the caller's request code once nothing is left to grant; reject receives
     * FIRST_STEP or SECOND_STEP together with that code.
     */
    public interface PermissionCallBack {
        void accept(int requestCode);
        void reject(int step, int requestCode);
    }


    /**
     * 后台检测权限，监听返回值
     *
     * @param context     activity
     * @param permission  权限
     * @param requestCode 请求码
     * @param msg         提示信息
     * @param callBack    回调接口
     */
    public static void checkPermission(final Activity context, final String permission, final int requestCode, final String msg, final PermissionCallBack callBack) {
        // Android 6.0 以前或 targetSdk 23 以下直接视为用户同意
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            callBack.accept(requestCode);
            return;
        }
        mMsg = msg;
        mPermission = permission;
        if (ActivityCompat.checkSelfPermission(context, mPermission) != PackageManager.PERMISSION_GRANTED) {
            // The platform returns true here after the user has denied this permission before, so
            // the message is shown before the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, mPermission)) {
                new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(ResourceUtils.getString(context, "confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
                    }
                }).setNegativeButton(ResourceUtils.getString(context, "cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel skips the system prompt, so no permission result arrives for this
                        // request code.
                        callBack.reject(FIRST_STEP, requestCode);
                    }
                }).setCancelable(false).show();
            } else {
                // The answer arrives in the Activity's onRequestPermissionsResult, which must
                // forward it to onRequestPermissionsResult below.
                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            }
        } else {
            callBack.accept(requestCode);
        }
    }

    /**
     * True only for an array of exactly one granted result; an empty array or two results give
     * false.
     */
    private static boolean singlePermissionGranted(int[] grantResults) {
        return grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean allPermissionGranted(int[] grantResults) {
        // An empty result array counts as not granted, so the caller takes the denial path.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults, PermissionCallBack callBack) {
        // Clearing first stops denials from an earlier round from being requested again.
        reject.clear();
        if (allPermissionGranted(grantResults)) {
            callBack.accept(requestCode);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                // Each grant result is paired with the permission at the same index.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    reject.add(permissions[i]);
                }
            }
            // Only the denied permissions for which the system still suggests a rationale decide
            // whether to ask again.
            ArrayList<String> showNoticePermissions = shouldNotice(context, reject);
            if (showNoticePermissions.size() == 0) {
                //被拒绝的权限都不需要再次提示，直接回调第二步拒绝
                callBack.reject(SECOND_STEP, requestCode);
            } else {
                // Every denied permission is requested again, with the stored message.
                // requestAllPermissions then shows the dialog, and pressing cancel there reports
                // FIRST_STEP.
                requestAllPermissions(context, reject.toArray(new String[reject.size()]), requestCode, mMsg, callBack);
            }
        }
    }

    /**
     * The result arguments are not used. With an empty reject list, requestAllPermissions finds
     * nothing to request and calls accept.
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data, PermissionCallBack callBack) {
        requestAllPermissions(context, reject.toArray(new String[reject.size()]), requestCode, mMsg, callBack);
    }

    public static void requestAllPermissions(final Activity context, String[] permissions, final int requestCode, String msg, final PermissionCallBack callBack) {
        // Android 6.0 以前或 targetSdk 23 以下直接视为用户同意
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            callBack.accept(requestCode);
            return;
        }
        mMsg = msg;
        // Permissions that are already granted are dropped, so a batch of three with one granted
        // leads to a request for two.
        final ArrayList<String> request = shouldReqPermissions(context, permissions);
        if (request.size() == 0) {
            YLog.getInstance().ykLog("已经具备所有权限 无需手动申请");
            callBack.accept(requestCode);
            return;
        }
        ArrayList<String> showNoticePermissions = shouldNotice(context, request);
        // If any missing permission needs a rationale, the whole remaining batch waits behind one
        // dialog.
        if (showNoticePermissions.size() > 0) {
            YLog.getInstance().ykLog("提示的内容为：" + msg);
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(ResourceUtils.getString(context, "confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(context, request.toArray(new String[request.size()]), requestCode);
                }
            }).setNegativeButton(ResourceUtils.getString(context, "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBack.reject(FIRST_STEP, requestCode);
                }
            }).setCancelable(false).show();
        } else {
            ActivityCompat.requestPermissions(context, request.toArray(new String[request.size()]), requestCode);
        }
    }

    private static ArrayList<String> shouldReqPermissions(Activity context, String[] permissions) {
        ArrayList<String> reqPermission = new ArrayList<>();
        // Below API 23, or with an older target, the list stays empty, and callers treat that as
        // everything granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    reqPermission.add(permission);
                }
            }
        }
        return reqPermission;
    }

    private static ArrayList<String> shouldNotice(Activity context, ArrayList<String> permissions) {
        ArrayList<String> showNoticePers = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissions.get(i))) {
                showNoticePers.add(permissions.get(i));
            }
        }
        return showNoticePers;
    }


}
