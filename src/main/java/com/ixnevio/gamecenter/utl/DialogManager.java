package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 标题、内容和两个按钮的提示框，同一时间只显示一个
 */
public class DialogManager {
    private static DialogManager dialogManager = null;
    private Dialog dialog;

    public static DialogManager getIntence(Activity activity) {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }
        return dialogManager;
    }

    public void showDialog(Context context, String title, String msg, String text1, View.OnClickListener listener1,
                           String text2, View.OnClickListener listener2) {
        dialogDismiss();
        dialog = new Dialog(context);
        dialog.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_dialog"));
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_title"))).setText(title);
        ((TextView) dialog.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_message"))).setText(msg);
        Button button1 = dialog.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_button1"));
        button1.setText(text1);
        button1.setOnClickListener(listener1);
        Button button2 = dialog.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_button2"));
        button2.setText(text2);
        button2.setOnClickListener(listener2);
        dialog.show();
    }

    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
