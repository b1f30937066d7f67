package com.game.mobile.ui.weight.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.mobile.utils.ResUtil;

/**
 * The SDK's small dialogs. Each method only builds the dialog; the caller shows it.
 */
public class BaseDialogUtils {

    /**
     * Spinner with a message. Back cancels it, a touch outside does not.
     */
    public static Dialog LoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "tr_dialog_loading"), null);
        TextView msgTv = view.findViewById(ResUtil.getId(context, "loading_msg_tv"));
        msgTv.setText(msg);
        msgTv.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Confirm dialog with a left and a right button; each text goes with the listener in the same
     * position.
     *
     * @param message    left out when empty
     * @param rightColor text colour of the right button, 0 keeps the theme's
     */
    public static Dialog CommonDialog(Context context, String title, String message,
                                      String leftText, String rightText,
                                      DialogInterface.OnClickListener leftListener,
                                      DialogInterface.OnClickListener rightListener,
                                      final int rightColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setNegativeButton(leftText, leftListener);
        builder.setPositiveButton(rightText, rightListener);
        final AlertDialog dialog = builder.create();
        if (rightColor != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(rightColor);
                }
            });
        }
        return dialog;
    }
}
