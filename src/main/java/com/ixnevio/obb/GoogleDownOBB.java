/*
 * Downloads an expansion .obb file from a URL into Android/obb/<package name> on external storage
 * and can resume a partial download. downOBB works out the file names, deletes any finished file
 * with the same name, and asks for WRITE_EXTERNAL_STORAGE through OBBPermissionUtl; the callback's
 * accept then starts downloadOBB. downloadOBB shows a progress dialog and streams the file on a
 * background thread into a .temp file. It saves the byte offset reached in a side text file, so a
 * later run can send a Range request from that point. The thread reports to a Handler by message
 * code; the Handler updates the dialog, renames the temp file when done and calls DownOBBCallback.
 */
package com.ixnevio.obb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * google 下载sdcard Android/obb 文件
 */
public class GoogleDownOBB {
    /**
     * Request code that routes permission and activity results back to this class; the host
     * Activity must pass it through unchanged.
     */
    public static final int REQUEST_ALL_PERMISSION_CODE = 0x0001546E;
    private static final String TAG = "OBB";
    /**
     * One instance; each getInstance call hands it the current Activity.
     */
    private static GoogleDownOBB googleDownOBB = null;
    /**
     * Set by downOBB, so downloadOBB depends on downOBB having run first.
     */
    private String obbPath = "";
    private DownOBBCallback downOBBCallback;
    private Activity activity;
    /**
     * url is the last URL given to downOBB. fileName is its last path segment, and fileNameTemp is
     * that name plus .temp, the name used while downloading.
     */
    String url = "";
    String fileName = "";
    String fileNameTemp = "";
    /**
     * downSuccess receives "success" after the rename; downFailed receives a short reason such as
     * "user cancel" or "url io error!".
     */
    public interface DownOBBCallback {
        void downSuccess(String msg);
        void downFailed(String msg);
    }

    private GoogleDownOBB(Activity activity) {
        this.activity = activity;
    }
    /**
     * The first instance is kept, but each call swaps in the latest Activity, so dialogs and
     * permission requests use whichever Activity asked last.
     */
    public static GoogleDownOBB getInstance(Activity activity) {
        if (googleDownOBB == null) {
            googleDownOBB = new GoogleDownOBB(activity);
        }
        googleDownOBB.activity = activity;
        return googleDownOBB;
    }

    //跟android 权限的回调
    OBBPermissionUtl.PermissionCallBack permissionCallBack = new OBBPermissionUtl.PermissionCallBack() {
        @Override
        public void accept(int requestCode) {
            Log.d(TAG, "PermissionCallBack accept requestcode:" + requestCode);
            // Runs once storage permission is granted or not needed, and uses the url and names
            // that downOBB stored.
            downloadOBB(url, obbPath + File.separator + fileNameTemp);
        }
        @Override
        public void reject(int step, int requestCode) {
            // A refusal is only logged; DownOBBCallback receives nothing in this case.
            Log.d(TAG, "PermissionCallBack accept reject: " + " step" + step + " requestCode:" + requestCode);
        }
    };

    /**
     * True while a download thread is running. The cancel button clears it, and the read loop
     * checks it before each read. It is volatile because both the UI thread and the download
     * thread use it.
     */
    volatile boolean updating = false;
    /**
     * Counts bytes stored so far, including any resumed offset. The download thread writes it and
     * the Handler reads it to work out the percentage.
     */
    private volatile long fileBytesLoaded = 0;
    private volatile long fileBytesTotal = 0;

    /**
     * 开始下载 obb文件
     * @param urlobb
     * @param downOBBCallback
     */
    public void downOBB(String urlobb, DownOBBCallback downOBBCallback) {
        Log.d(TAG, "urlobb:" + urlobb);
        this.downOBBCallback = downOBBCallback;
        this.url = urlobb;
        // Only URLs ending in obb go further; any other URL returns without calling the callback.
        if (!url.endsWith("obb")) {
            Log.d(TAG, "url error!" + urlobb);
            return;
        }
        obbPath = Environment.getExternalStorageDirectory()
                + File.separator + "Android" + File.separator + "obb"
                + File.separator + activity.getPackageName();

        // For a URL ending in /files/game.obb, this gives game.obb and game.obb.temp.
        fileName = urlobb.substring(urlobb.lastIndexOf(File.separator) + 1);
        fileNameTemp = urlobb.substring(urlobb.lastIndexOf(File.separator) + 1) + ".temp";
        File localFile = new File(obbPath + File.separator + fileName);
        // Only the finished file is removed, so the later rename has no target in its way. The
        // .temp file and its saved offset stay, so the download can resume.
        if (localFile.exists()) {
            localFile.delete();
        }
        // accept, whether it comes at once or after the prompts, calls downloadOBB. Prompt results
        // must come back through the two forwarding methods at the end.
        OBBPermissionUtl.requestAllPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ALL_PERMISSION_CODE, "obb need sdcard permission ", permissionCallBack);
    }


    private void downloadOBB(final String urlPath, final String fileSavePath) {
        // 如果正在下载 则不执行
        if (updating) {
            return;
        }
        // The resume offset is stored next to the temp file, in <temp name>.randomAccessFile.txt.
        String saveVerPath = fileSavePath + ".randomAccessFile.txt";
        //显示下载进度对话框
        final IxnevioOBBProgressDialog progressDialog = IxnevioOBBProgressDialog.createDialog(activity);
        progressDialog.setTitle("loading");
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setCacelButton("cancel", new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel only clears the flag. The thread finishes its current read, leaves the
                // loop and sends message 5, which reports "user cancel".
                updating = false;
                progressDialog.hide();
            }
        });
        progressDialog.show();
        final Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes are 2 for progress, 3 when the folder could not be made, 4 when
                // finished, 5 when cancelled, 6 when the total size is known and 7 for an I/O
                // failure.
                switch (msg.what) {
                    case 2:
                        // For example, 30 MB loaded of 120 MB gives 25. An unknown size shows none.
                        if (fileBytesTotal > 0) {
                            // Multiplying before dividing keeps precision in long arithmetic.
                            int progress = (int) (fileBytesLoaded * 100 / fileBytesTotal);
                            progressDialog.setProgress(progress);
                        }
                        break;
                    case 3:
                        updating = false;
                        progressDialog.hide();
                        downOBBCallback.downFailed("error");
                        break;
                    case 4:
                        updating = false;
                        progressDialog.hide();
                        // 下载完成的时候文件名变回来
                        File tempFile = new File(obbPath + File.separator + fileNameTemp);
                        File obbFile = new File(obbPath + File.separator + fileName);
                        // The final name appears only after the stream has ended. If renameTo
                        // returns false, the temp file stays and a failure is reported.
                        if (tempFile.renameTo(obbFile)) {
                            downOBBCallback.downSuccess("success");
                        } else {
                            downOBBCallback.downFailed("renameto error");
                        }
                        break;
                    case 5:
                        updating = false;
                        progressDialog.hide();
                        downOBBCallback.downFailed("user cancel");
                        break;
                    case 6:
                        // Sizes are shown in whole MB using integer division: 120,000,000 bytes
                        // shows as 114MB, and a length of -1 shows as 0MB.
                        progressDialog.setTotalSizeMB(fileBytesTotal / 1024 / 1024 + "MB");
                        break;
                    case 7:
                        updating = false;
                        progressDialog.hide();
                        downOBBCallback.downFailed("url io error!");
                        break;
                }
            }
        };


        // updating is set before the thread starts, so a second call during a download returns at
        // the check above.
        updating = true;
        fileBytesLoaded = 0;
        fileBytesTotal = 0;

        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile threadfile = null;
                BufferedInputStream bis = null;
                boolean ioError = false;
                try {
                    URL url = new URL(urlPath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3 * 1000);
                    // Asking for identity encoding keeps Content-Length equal to the file's byte
                    // count, so progress and the resume check compare the same units.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    // Returns -1 when the length is unknown or larger than an int can hold.
                    fileBytesTotal = conn.getContentLength();
                    Log.d(TAG, "fileBytesTotal:" + fileBytesTotal);
                    updateHandler.sendEmptyMessage(6);
                    //创建文件
                    File tempFile = new File(fileSavePath);
                    if (!tempFile.getParentFile().exists()) {
                        tempFile.getParentFile().mkdirs();
                    }
                    Log.d(TAG, "fileSavePath:" + fileSavePath);
                    // Checked again because mkdirs can fail; message 3 then reports "error".
                    if (!tempFile.getParentFile().exists()) {
                        Log.d(TAG, "getParentFile UPDATE_DOWNLOAD_ERROR:" + 3);
                        updateHandler.sendEmptyMessage(3);
                        return;
                    }
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    Log.d(TAG, "tempFile:" + tempFile);
                    //先保存从本地读取的数据，本地没有，则默认为0
                    String saveVer = readSaveVer(saveVerPath);
                    long start = 0;
                    try {
                        // A missing offset file gives "" and an empty one gives null. Both make
                        // Long.valueOf throw, so start stays 0.
                        start = Long.valueOf(saveVer);
                    } catch (Exception e) {
                        // 记录无效时从头下载
                    }
                    // An offset equal to the full length is treated as stale: the temp file is
                    // recreated empty and the offset is reset, so the download starts again from
                    // byte 0.
                    if (start == fileBytesTotal) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                            tempFile.createNewFile();
                        }
                        writeSaveVer(saveVerPath, "0");
                        start = 0;
                    }
                    //获取连接
                    conn.disconnect();
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(3 * 1000);
                    fileBytesLoaded = start;
                    //请求指定区段
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                    Log.d(TAG, "start:" + start);
                    // "rwd" writes the file content to storage on each write, and seek places new
                    // bytes right after the part already saved.
                    threadfile = new RandomAccessFile(tempFile, "rwd");
                    //将文件指针移动到指定位置
                    threadfile.seek(start);
                    bis = new BufferedInputStream(conn.getInputStream());
                    // Reads in 512 KB chunks.
                    byte[] buf = new byte[1024 * 512];
                    //开始下载
                    while (updating) {
                        int length = bis.read(buf);
                        // read returns -1 at end of stream, and max keeps that -1 from being
                        // subtracted from the count.
                        fileBytesLoaded = fileBytesLoaded + Math.max(length, 0);
                        updateHandler.sendMessage(updateHandler.obtainMessage(2));
                        // End of stream means the download is complete: message 4 renames the temp
                        // file, and the offset is reset to 0.
                        if (length <= 0) {
                            updateHandler.sendEmptyMessage(4);
                            writeSaveVer(saveVerPath, "0");
                            return;
                        }
                        threadfile.write(buf, 0, length);
                        // The offset is saved after every chunk. Starting from 0, three full
                        // chunks store 1572864, and a later run resumes from there.
                        writeSaveVer(saveVerPath, "" + fileBytesLoaded);
                    }
                    // Reached when the cancel button has cleared updating.
                    if (!updating) {
                        updateHandler.sendEmptyMessage(5);
                    }

                } catch (IOException e) {
                    System.out.println(e.toString());
                    e.printStackTrace();
                    // The failure is reported only after the finally block has released the
                    // connection and files.
                    ioError = true;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }

                    if (threadfile != null) {
                        try {
                            threadfile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                }
                if (ioError) {
                    updateHandler.sendEmptyMessage(7);
                }
            }
        }.start();

    }


    /**
     * 读取文件内容，暂设读取制定文件中的第一行存储为上次下载的字节位置
     *
     * @return 返回读取到的内容 若文件不存在或不是文件则返回空字符串
     */
    public static String readSaveVer(String filePath) {
        File file = new File(filePath);// 创建一个用于内容读取的文件类对象
        String fileContent = "";// 暂时存储文件内容的变量
        try {
            if (file.isFile() && file.exists()) { // 判断文件是否存在以及时候是文件
                InputStreamReader fileContentreader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader bufferedFileContentreader = new BufferedReader(fileContentreader);
                //只取第一行
                fileContent = bufferedFileContentreader.readLine();
                bufferedFileContentreader.close();// 关闭读取流
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
        }
        return fileContent;
    }

    /**
     * 向指定文件写入指定内容
     */
    public static void writeSaveVer(String filePath, String content) {
        File file = new File(filePath);// 创建一个用于内容写入的文件类对象
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.isFile()) {
                file.createNewFile();
            }
            // FileOutputStream without append truncates the file, so it holds only the newest
            // value.
            OutputStreamWriter fileContentWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            fileContentWriter.append(content);
            fileContentWriter.flush();
            fileContentWriter.close();// 关闭写入流
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("读取文件内容出错");
        }
    }


    /**
     * Called from the host Activity's onActivityResult. Only REQUEST_ALL_PERMISSION_CODE is
     * handled, and it repeats the stored permission request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION_CODE:
                OBBPermissionUtl.onActivityResult(activity, requestCode, resultCode, data, permissionCallBack);
                break;
        }
    }

    /**
     * Called from the host Activity's onRequestPermissionsResult; when everything is granted,
     * accept starts the download.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSION_CODE:
                OBBPermissionUtl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults, permissionCallBack);
                break;
        }
    }
}
