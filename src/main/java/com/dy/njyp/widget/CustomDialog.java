/*
 * A non-cancelable, slightly transparent loading dialog with a spinning icon and a line of text.
 * The animation starts when the view is built, restarts on each show and is cleared on dismiss,
 * and the back key still closes the dialog.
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

/**
 * 加载中对话框：旋转的图标加一行文字（如“正在加载”），不可取消；按返回键时关闭。
 */
public class CustomDialog extends Dialog {
    private TextView mTvContent;
    private ImageView mIVRotate;
    private final String content;
    private final int imageRes;
    private Animation mAnimation;

    /**
     * content and imageRes are assigned before initView because it reads both.
     */
    public CustomDialog(Context context, String content, int imageRes) {
        super(context, R.style.CustomDialog);
        this.content = content;
        this.imageRes = imageRes;
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With setCancelable(false) the back key would not close the dialog, so it is dismissed
        // here and the key consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_custom);
        mTvContent = findViewById(com.hq.hardvoice.R.id.tv_content);
        mIVRotate = findViewById(R.id.iv_icon);
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
        if (mIVRotate != null) {
            // 0 keeps whatever image the layout already gives the icon.
            if (imageRes != 0) {
                mIVRotate.setImageResource(imageRes);
            }
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animal);
            mIVRotate.startAnimation(mAnimation);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Makes the whole window, text and icon included, 80% opaque.
            lp.alpha = 0.8f;
            getWindow().setAttributes(lp);
        }
    }

    /** Changes the text while the dialog is showing. */
    public void setContent(String text) {
        // Does nothing if the layout has no tv_content view.
        if (mTvContent != null) {
            mTvContent.setText(text);
        }
    }

    @Override
    public void show() {
        super.show();
        // dismiss clears the animation, so a dialog shown again would otherwise keep a still icon.
        if (mIVRotate != null && mAnimation != null) {
            mIVRotate.startAnimation(mAnimation);
        }
    }

    @Override
    public void dismiss() {
        if (mIVRotate != null) {
            mIVRotate.clearAnimation();
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignored) {
            // window already gone with its activity
        }
    }
}
