/*
 * A loading dialog that shows a message and an animated icon, using the CustomDialog style. It
 * cannot be cancelled by the system or by touching outside it, and only the back key, through
 * onKeyDown, closes it. The window is 80% opaque and lets touches outside it pass to the windows
 * behind.
 */
package com.dy.njyp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dy.njyp.R;

public class VideoTranscodingCustomDialog extends Dialog {
    private TextView mTvContent;
    private ImageView mIVRotate;
    private String content;
    private int imageRes;
    private Animation mAnimation;

    public VideoTranscodingCustomDialog(Context context, String content, int imageRes) {
        super(context, R.style.CustomDialog);
        this.content = content;
        this.imageRes = imageRes;
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog even though setCancelable(false) is set. Because this returns
        // true for every key, all key presses are consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
        }
        return true;
    }

    private void initView(Context context) {
        // The content view must be set before the findViewById calls, or they find nothing.
        setContentView(R.layout.dialog_custom);
        mTvContent = findViewById(com.hq.hardvoice.R.id.tv_content);
        mIVRotate = findViewById(R.id.iv_icon);
        mTvContent.setText(content);
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animal);
        }
        mIVRotate.setAnimation(mAnimation);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.8 makes the whole dialog window partly see-through.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        setCancelable(false);
        //窗口外的触摸事件交给后面的窗口处理
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // With this flag the dialog is still told about touches outside it, through ACTION_OUTSIDE
        // events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }
}
