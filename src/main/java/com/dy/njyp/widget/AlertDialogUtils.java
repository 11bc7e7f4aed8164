/*
 * Builds and shows the app's confirmation dialogs from a shared instance. Each show method first
 * closes every dialog tracked in the fields and returns if the activity is finishing. It then
 * inflates a layout into a new AlertDialog, wires the buttons to the caller's sureInterface, shows
 * the dialog, and sets the window's width and centring. The delete, remind and permission-warning
 * dialogs also store into loginOutDialog, so each new one replaces the reference that
 * dismissDialog has just closed. Context arguments must be Activity instances, since they are cast
 * to Activity.
 */
package com.dy.njyp.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.njyp.R;
import com.dy.njyp.listener.Interface;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dalrivio.vebase.util.ScreenUtils;

/**
 * 弹窗工具类
 */
public class AlertDialogUtils implements DialogInterface.OnDismissListener {
    private AlertDialog mDialog;
    /**
     * The shared instance handed out by getInstance. The constructor is public too, so separately
     * created instances keep their own independent dialog fields.
     */
    private static AlertDialogUtils ALERT_DIALOG_UTILS;
    private CountDownTimer mCountDownTimer;
    private Animation mAnimation;
    private ImageView mIVRotate;
    private TextView mTvContent;
    private AlertDialog loginOutDialog;
    private AlertDialog permissonTipsDialog;
    private int page;
    private LinearLayout ll_create_topic;
    private EditText et_topic;
    private String editString;
    private AlertDialog updateDialog;
    private AlertDialog isPhoneDialog;
    private AlertDialog dismissdrivingDialog;


    /**
     * Creates the instance lazily while holding the class lock, so concurrent first calls receive
     * the same object.
     */
    public static AlertDialogUtils getInstance() {
        synchronized (AlertDialogUtils.class) {
            if (ALERT_DIALOG_UTILS == null) {
                synchronized (AlertDialogUtils.class) {
                    if (ALERT_DIALOG_UTILS == null) {
                        ALERT_DIALOG_UTILS = new AlertDialogUtils();
                    }
                }
            }
            return ALERT_DIALOG_UTILS;
        }
    }

    public AlertDialogUtils() {
        this.page = 1;
    }

    /**
     * When this object is used as a dismiss listener, closing one dialog closes every dialog it
     * tracks.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissDialog();
    }

    /**
     * Each field is checked for null and isShowing, so a call with nothing open, or with a dialog
     * never created, does nothing.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (loginOutDialog != null && loginOutDialog.isShowing()) {
            loginOutDialog.dismiss();
        }
        if (permissonTipsDialog != null && permissonTipsDialog.isShowing()) {
            permissonTipsDialog.dismiss();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        if (isPhoneDialog != null && isPhoneDialog.isShowing()) {
            isPhoneDialog.dismiss();
        }
        if (dismissdrivingDialog != null && dismissdrivingDialog.isShowing()) {
            dismissdrivingDialog.dismiss();
        }

    }


    /**
     * 权限申请提示
     */
    public void permissonTipsDialog(Activity context, Interface.sureInterface sureInterface) {
        // Closing existing dialogs first keeps only one of this instance's dialogs on screen.
        dismissDialog();
        // For a finishing activity nothing is built, and the dialogs closed above stay closed.
        if (context.isFinishing()) return;
        permissonTipsDialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.dialog_view_p, null);
        TextView tvContent = contentView.findViewById(R.id.content);
        // Button ids come from com.hq.hardvoice.R, while the layout comes from com.dy.njyp.R; the
        // lookup finds the button only if the inflated layout holds that id.
        TextView tvSure = contentView.findViewById(com.hq.hardvoice.R.id.bt_confirm);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null sureInterface, a confirm tap neither calls back nor closes the
                // dialog.
                if (sureInterface != null) {
                    sureInterface.onSure();
                    dismissDialog();
                }
                // trackViewOnClick reports the click to the Sensors Data analytics SDK after the
                // handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        permissonTipsDialog.setView(contentView);
        // A stray tap outside cannot skip the choice; the back key is not blocked here.
        permissonTipsDialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        permissonTipsDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        permissonTipsDialog.show();

        // Size and gravity are written after show(), on the window of the shown dialog. At 95% of
        // the display width, a 1080 px display gives a dialog 1026 px wide.
        Window window = permissonTipsDialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (d.getWidth() * 0.95);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }


    /**
     * 退出登录
     */
    public void loginOutDialog(Context context, Interface.sureInterface sureInterface) {
        dismissDialog();
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here.
        if (((Activity) context).isFinishing()) {
            return;
        }
        loginOutDialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.dialog_exit, null);
        // The view with id bt_cancel only dismisses, and bt_confirm runs the callback.
        TextView btCancel = contentView.findViewById(com.hq.hardvoice.R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
        TextView btConfirm = contentView.findViewById(com.hq.hardvoice.R.id.bt_confirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureInterface != null) {
                    sureInterface.onSure();
                    dismissDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loginOutDialog.setView(contentView);
        loginOutDialog.setCanceledOnTouchOutside(false);
        loginOutDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loginOutDialog.show();

        Window window = loginOutDialog.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (d.getWidth() * 0.95);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * 删除视频
     */
    public void deleteVideoDialog(Context context, Interface.sureInterface sureInterface) {
        dismissDialog();
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Stored in loginOutDialog, replacing the previous reference, which dismissDialog above
        // has already closed.
        loginOutDialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.dialog_delete_video, null);
        TextView btCancel = contentView.findViewById(com.hq.hardvoice.R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView btConfirm = contentView.findViewById(com.hq.hardvoice.R.id.bt_confirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureInterface != null) {
                    sureInterface.onSure();
                    dismissDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loginOutDialog.setView(contentView);
        loginOutDialog.setCanceledOnTouchOutside(false);
        loginOutDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loginOutDialog.show();

        Window window = loginOutDialog.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Unlike the logout dialog, the width is a fixed 295 dp converted to pixels, so it does
        // not follow the display width.
        params.width = ScreenUtils.dp2px(context,295);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * 提示
     */
    public void remindDialog(Context context, String text, Interface.sureInterface sureInterface) {
        dismissDialog();
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Shows the caller's text with cancel and confirm buttons; cancel only closes, and confirm
        // follows the same rule as the delete dialog.
        loginOutDialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.dialog_remind, null);
        TextView tvContent = contentView.findViewById(com.hq.hardvoice.R.id.tv_content);
        tvContent.setText(text);
        TextView btCancel = contentView.findViewById(com.hq.hardvoice.R.id.bt_cancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView btConfirm = contentView.findViewById(com.hq.hardvoice.R.id.bt_confirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureInterface != null) {
                    sureInterface.onSure();
                    dismissDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        loginOutDialog.setView(contentView);
        loginOutDialog.setCanceledOnTouchOutside(false);
        loginOutDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loginOutDialog.show();

        Window window = loginOutDialog.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dp2px(context,295);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * 权限提示
     */
    public void permissionWarnDialog(Context context, String text, Interface.sureInterface sureInterface) {
        dismissDialog();
        if (((Activity) context).isFinishing()) {
            return;
        }
        loginOutDialog = new AlertDialog.Builder(context).create();
        // Reuses the dialog_remind layout, so it looks like remindDialog and differs only in how
        // its buttons call back.
        View contentView = View.inflate(context, R.layout.dialog_remind, null);
        TextView tvContent = contentView.findViewById(com.hq.hardvoice.R.id.tv_content);
        tvContent.setText(text);
        TextView btCancel = contentView.findViewById(com.hq.hardvoice.R.id.bt_cancel);
        // Unlike the other dialogs, cancel tells the caller through sureInterface.cancel() before
        // closing.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sureInterface != null) {
                    sureInterface.cancel();
                }
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView btConfirm = contentView.findViewById(com.hq.hardvoice.R.id.bt_confirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the dialog closes whether or not a sureInterface was given.
                if (sureInterface != null) {
                    sureInterface.onSure();
                }
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loginOutDialog.setView(contentView);
        loginOutDialog.setCanceledOnTouchOutside(false);
        loginOutDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        loginOutDialog.show();

        Window window = loginOutDialog.getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.dp2px(context,295);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
