/*
 * Shows OBB download progress: createDialog builds the dialog on an Activity with the
 * ixnevio_obb_progress layout. The caller then feeds it a progress value, a total-size label, and
 * a cancel button's text and click listener.
 */
package com.ixnevio.obb;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnevio.gamecenter.utl.ResourceUtils;

/**
 * obb 下载进度框：进度条、总大小和取消按钮
 */
public class IxnevioOBBProgressDialog extends Dialog {

    private IxnevioOBBProgressDialog(Activity activity) {
        super(activity);
        setContentView(ResourceUtils.getLayoutId(activity, "ixnevio_obb_progress"));
    }

    public static IxnevioOBBProgressDialog createDialog(Activity activity) {
        return new IxnevioOBBProgressDialog(activity);
    }

    /**
     * Each setter finds its view again by resource name on every call, so the layout must hold a
     * ProgressBar, a TextView and a Button under these names or the cast or the call fails.
     */
    public void setProgress(int progress) {
        ((ProgressBar) findViewById(ResourceUtils.getId(getContext(), "ixnevio_obb_progress"))).setProgress(progress);
    }

    public void setTotalSizeMB(String size) {
        ((TextView) findViewById(ResourceUtils.getId(getContext(), "ixnevio_obb_size"))).setText(size);
    }

    public void setCacelButton(String text, View.OnClickListener listener) {
        Button button = findViewById(ResourceUtils.getId(getContext(), "ixnevio_obb_cancel"));
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
