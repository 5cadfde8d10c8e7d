/*
 * Runs Android runtime permission requests and reports each outcome through PermissionCallBack as
 * either accept or reject with a step code. checkPermission handles one permission and
 * requestAllPermissions handles several; both show a rationale dialog when the system says one is
 * warranted. The host activity must forward its onRequestPermissionsResult and onActivityResult
 * calls to the matching static methods here, which retry the denied permissions. The rationale
 * message and the last denied permissions live in static fields, so all callers share them and
 * only one request flow should run at a time.
 */
package com.ixnevio.audiomp3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.ixnevio.gamecenter.utl.ResourceUtils;
import com.ixnevio.gamecenter.utl.YLog;

import java.util.ArrayList;

/**
 * 权限检查工具类
 */
public class PermissionAudioUtl {


    /**
     * Rationale text from the latest checkPermission or requestAllPermissions call; retries from
     * onRequestPermissionsResult and onActivityResult reuse it, so a newer call replaces the text
     * for every pending flow.
     */
    private static String mMsg;
    private static String mPermission;
    /**
     * Permissions denied in the most recent onRequestPermissionsResult; onActivityResult
     * re-requests exactly this list.
     */
    private static ArrayList<String> reject = new ArrayList<>();


    /**
     * FIRST_STEP is reported when the user cancels the rationale dialog before any system prompt,
     * and SECOND_STEP when the system denied and no denied permission still warrants a rationale.
     */
    public static final int FIRST_STEP = 1001;
    public static final int SECOND_STEP = 1002;

    /**
     * 检查访问权限
     *
     * @param activity
     * @param permission
     * @param requestCode
     * @param msg
     * @param callBack
     */
    public static void checkPermission(final Activity activity,
                                       final String permission,
                                       final int requestCode,
                                       String msg,
                                       PermissionCallBack callBack) {

        //如果版本小于6.0,或者targetSdkVersion<23 则默认同意权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            // Below Android M, or for an app targeting an older SDK, permissions are granted at
            // install time, so success is reported without any check.
            callBack.accept(requestCode);
            return;
        }

        // Stored before checking so that a later retry through requestAllPermissions can reuse the
        // message.
        mMsg = msg;
        mPermission = permission;

        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial where the user did not choose to stop being asked, so
            // the dialog explains the reason before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                //第二次申请,给提示
                new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(ResourceUtils.getString(activity, "confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The grant result arrives later in the activity's
                                // onRequestPermissionsResult, which must pass it to
                                // onRequestPermissionsResult here.
                                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                            }
                        })
                        .setNegativeButton(ResourceUtils.getString(activity, "cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is not cancelable, so the user must press one of the
                                // two buttons, and cancel is the only way to reach this rejection.
                                callBack.reject(FIRST_STEP, requestCode);
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                //第一次申请可以直接申请
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            // The permission is already held, so success is reported at once with no dialog or
            // prompt.
            callBack.accept(requestCode);
        }
    }

    /**
     * 单一权限申请回调
     *
     * @param grantResults
     */
    private static boolean singlePermissionGranted(int[] grantResults) {
        // Only a single result that is granted counts; an empty array or two results returns
        // false.
        if (grantResults.length == 1 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 再次请求权限检验,是否所有权限都满足
     *
     * @param grantResults
     * @return
     */
    private static boolean allPermissionGranted(int[] grantResults) {
        // An empty result array, which happens when the request is interrupted, counts as not
        // granted.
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

    /**
     * 权限申请回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @param callBack
     */
    public static void onRequestPermissionsResult(Activity activity,
                                                  int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults,
                                                  PermissionCallBack callBack) {

        // Cleared first so the list holds only this result's denials and not those of an earlier
        // round.
        reject.clear();

        if (allPermissionGranted(grantResults)) {
            callBack.accept(requestCode);
            return;
        }

        // Relies on grantResults being parallel to permissions; for example, permissions [A, B]
        // with results [GRANTED, DENIED] leaves reject as [B].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                reject.add(permissions[i]);
            }
        }

        // If none of the denied permissions warrants a rationale, the flow stops with SECOND_STEP;
        // otherwise requestAllPermissions asks again and shows the stored message.
        if (shouldNotice(activity, reject).size() == 0) {
            callBack.reject(SECOND_STEP, requestCode);
        } else {
            String[] permissionsReject = reject.toArray(new String[reject.size()]);
            requestAllPermissions(activity, permissionsReject, requestCode, mMsg, callBack);
        }

    }

    /**
     * 从设置页面返回
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     * @param callBack
     */
    public static void onActivityResult(Activity activity,
                                        int requestCode,
                                        int resultCode,
                                        Intent data,
                                        PermissionCallBack callBack) {
        // After the user returns from a settings screen, the last denied permissions are checked
        // again; any granted there are filtered out, and if none remain the caller is accepted.
        String[] permissionsReject = reject.toArray(new String[reject.size()]);
        requestAllPermissions(activity, permissionsReject, requestCode, mMsg, callBack);
    }


    /**
     * 检查多个权限
     *
     * @param context
     * @param permissions
     * @param requestCode
     * @param callBack
     */
    public static void requestAllPermissions(Activity context,
                                             String[] permissions,
                                             int requestCode,
                                             String msg,
                                             PermissionCallBack callBack) {
        //如果版本小于6.0,或者targetSdkVersion<23 则默认同意权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            callBack.accept(requestCode);
            return;
        }
        mMsg = msg;

        // Only permissions not yet granted are requested, so a list that is already fully granted
        // reaches accept below.
        ArrayList<String> permissionsReqList = shouldReqPermissions(context, permissions);
        if (permissionsReqList.size() == 0) {
            //无需再次申请
            YLog.getInstance().ykLog("已经具备所有权限 无需手动申请");
            callBack.accept(requestCode);
            return;
        } else {
            //需要提示
            ArrayList<String> showNoticePermissions = shouldNotice(context, permissionsReqList);
            // If even one pending permission warrants a rationale, the dialog is shown once for
            // the whole list.
            if (showNoticePermissions.size() > 0) {
                //给提示
                YLog.getInstance().ykLog("提示的内容为：" + mMsg);
                new AlertDialog.Builder(context)
                        .setMessage(mMsg)
                        .setPositiveButton(ResourceUtils.getString(context, "confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Requests every ungranted permission, not only those that
                                // triggered the dialog.
                                ActivityCompat.requestPermissions(context, permissionsReqList.toArray(new String[permissionsReqList.size()]), requestCode);
                            }
                        })
                        .setNegativeButton(ResourceUtils.getString(context, "cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callBack.reject(FIRST_STEP, requestCode);
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                //直接发起
                ActivityCompat.requestPermissions(context, permissionsReqList.toArray(new String[permissionsReqList.size()]), requestCode);
            }
        }
    }


    /**
     * 筛选出尚未授予的权限
     *
     * @param permissions
     * @return
     */
    private static ArrayList<String> shouldReqPermissions(Activity activity, String[] permissions) {
        ArrayList<String> reqPermission = new ArrayList<>();

        // On legacy platforms the empty list makes callers treat everything as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            return reqPermission;
        }

        for (String permission : permissions) {
            //过滤出未授予的权限
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                reqPermission.add(permission);
            }
        }
        return reqPermission;
    }

    /**
     * 判断哪些权限需要弹出提示
     *
     * @param context
     * @param permissions
     * @return
     */
    private static ArrayList<String> shouldNotice(Activity context, ArrayList<String> permissions) {
        ArrayList<String> showNoticePers = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            // Keeps the input order, so the result is an ordered subset of the permissions passed
            // in.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permissions.get(i))) {
                showNoticePers.add(permissions.get(i));
            }
        }
        return showNoticePers;
    }

    /**
     * 权限申请检查
     */
    public interface PermissionCallBack {
        /**
         * 权限同意回调
         *
         * @param reqCode
         */
        void accept(int reqCode);

        /**
         * 权限拒绝回调
         */
        void reject(int rejectStep, int reqCode);
    }
}
