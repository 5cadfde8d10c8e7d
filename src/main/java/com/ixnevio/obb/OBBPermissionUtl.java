/*
 * Requests Android runtime permissions for the download code. Results come back through
 * PermissionCallBack as accept(requestCode) or reject(step, requestCode). Devices below API 23, or
 * apps targeting below 23, are treated as granted. If the system suggests a rationale, an
 * uncancelable dialog with fixed confirm and cancel labels comes first. The host must forward
 * permission results to onRequestPermissionsResult. That method collects the denials in the static
 * reject list and either repeats the request or reports SECOND_STEP; onActivityResult repeats the
 * request for that list with the last stored message.
 */
package com.ixnevio.obb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class OBBPermissionUtl {
    /**
     * Step used when the user cancels the rationale dialog, so no system prompt is shown.
     */
    public static final int FIRST_STEP = 1001;
    /**
     * Step used when the system suggests no rationale for any of the denied permissions.
     */
    public static final int SECOND_STEP = 1002;
    private static String mPermission;
    /**
     * Shared by every caller because it is static. It holds the last message given, which is
     * reused when a request is repeated.
     */
    private static String mMsg;
    /**
     * Holds the denials from the latest result; it is rebuilt on each result and reused by
     * onActivityResult.
     */
    private static ArrayList<String> reject = new ArrayList<>();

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
            // True after an earlier denial, so the message is shown before the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, mPermission)) {
                new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The system prompt is skipped, so no permission result follows for this
                        // code.
                        callBack.reject(FIRST_STEP, requestCode);
                    }
                }).setCancelable(false).show();
            } else {
                // The outcome comes back through the Activity's onRequestPermissionsResult, which
                // must call the method below.
                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            }
        } else {
            callBack.accept(requestCode);
        }
    }

    private static boolean singlePermissionGranted(int[] grantResults) {
        return grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean allPermissionGranted(int[] grantResults) {
        // An empty result array is treated as a denial.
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
        // Starts each round with no leftover denials.
        reject.clear();
        if (allPermissionGranted(grantResults)) {
            callBack.accept(requestCode);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                // Results and permissions are matched by index.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    reject.add(permissions[i]);
                }
            }
            ArrayList<String> showNoticePermissions = shouldNotice(context, reject);
            // No denied permission still gets a rationale, so asking again would not explain
            // anything.
            if (showNoticePermissions.size() == 0) {
                //被拒绝的权限都不需要再次提示，直接回调第二步拒绝
                callBack.reject(SECOND_STEP, requestCode);
            } else {
                // Repeats the request for every denied permission. The dialog appears again with
                // the stored message, and cancelling it reports FIRST_STEP.
                requestAllPermissions(context, reject.toArray(new String[reject.size()]), requestCode, mMsg, callBack);
            }
        }
    }

    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data, PermissionCallBack callBack) {
        // The result arguments are ignored. An empty reject list makes requestAllPermissions call
        // accept.
        requestAllPermissions(context, reject.toArray(new String[reject.size()]), requestCode, mMsg, callBack);
    }

    public static void requestAllPermissions(final Activity context, String[] permissions, final int requestCode, String msg, final PermissionCallBack callBack) {
        // Android 6.0 以前或 targetSdk 23 以下直接视为用户同意
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            callBack.accept(requestCode);
            return;
        }
        mMsg = msg;
        // Keeps only the permissions not yet granted; for example, two missing out of three gives
        // a request for two.
        final ArrayList<String> request = shouldReqPermissions(context, permissions);
        if (request.size() == 0) {
			System.out.println("已经具备所有权限 无需手动申请");
            callBack.accept(requestCode);
            return;
        }
        ArrayList<String> showNoticePermissions = shouldNotice(context, request);
        // One missing permission that needs a rationale is enough to put the whole batch behind
        // the dialog.
        if (showNoticePermissions.size() > 0) {
			System.out.println("提示的内容为：" + msg);
            new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(context, request.toArray(new String[request.size()]), requestCode);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
        // Below API 23, or with an older target, this returns an empty list, which callers read as
        // nothing left to request.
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
