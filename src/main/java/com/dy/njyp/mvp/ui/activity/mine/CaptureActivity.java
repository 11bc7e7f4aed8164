/*
 * Scans QR codes with an embedded CaptureFragment, reading either the live camera or an image
 * picked through the system content chooser, and sends each decoded string to handleResult. A
 * share.example string with a Base64 ysinfo payload is parsed into a CodeInfo and opens the
 * login-confirm screen or a user home page. Other share.example strings open in a web view, and
 * anything else appears in a dialog; closing that dialog restarts camera decoding. If live
 * decoding fails, the activity finishes with a result for its caller. The captureFragment field is
 * shared by the camera setup, the dialog and the configuration-change handler.
 */
package com.dy.njyp.mvp.ui.activity.mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.dy.njyp.R;
import com.dy.njyp.jpush.Extras;
import com.dy.njyp.mvp.model.CodeInfo;
import com.dy.njyp.mvp.ui.activity.home.CodeLoginConfirmActivity;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.util.Base64Utils;
import com.dy.njyp.util.PushJumpUtils;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.widget.dialog.ScanInfoDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.UriUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ReplaceFragment;

/**
 * 二维码扫描 页面
 */
public class CaptureActivity extends AppCompatActivity {
    /**
     * Request code that selPhoto sends and that onActivityResult checks to recognise the picked
     * image.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Replaced by a new instance on every configuration change; the scan dialog restarts preview
     * on whichever instance is current when it closes.
     */
    private CaptureFragment captureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        initCaptureFragment();

        setListener();

        setMarginTop();
    }

    private void setListener() {
        findViewById(R.id.iv_base_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.ll_my_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断我的二维码页面打开情况
                if (ActivityUtils.isActivityExistsInStack(MyQRCodeActivity.class)) { // 已经打开，隐藏自己
                    finish();
                } else { // 未打开则，打开
                    Intent intent = new Intent(CaptureActivity.this, MyQRCodeActivity.class);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.ll_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selPhoto();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setMarginTop() {
        TextView tvRemind = findViewById(R.id.tv_remind);
        String pageType = getIntent().getStringExtra("page_type");
        // Only a page_type extra of page_search swaps the hint text; any other value, or no extra,
        // keeps the layout's text.
        if ("page_search".equals(pageType)) {
            tvRemind.setText("对准二维码，可自动识别");
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvRemind.getLayoutParams();
        // The hint sits a quarter of the screen width plus 30dp from the top. On a 1080px-wide
        // screen at density 3 that is 270 + about 90, so about 360px.
        lp.topMargin = DisplayUtil.screenWidthPx / 4 + DisplayUtil.dip2px(this, 30);
        tvRemind.setLayoutParams(lp);
    }

    /**
     * 初始化CaptureFragment
     */
    private void initCaptureFragment() {
        // 初始化 CaptureFragment
        captureFragment = new CaptureFragment();
        // The callback is attached before the fragment is committed, so it is in place before any
        // decoding result can arrive.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();

        captureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
                if (e != null) {
                    // Camera start-up errors are only logged, and the user sees no message.
                    Log.e("TAG", "callBack: ", e);
                }
            }
        });
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // 处理二维码信息 reault
            handleResult(result);
        }

        // When live decoding fails, the screen closes and returns RESULT_OK with result_type 2 and
        // an empty result_string, and the caller tells failure apart by those extras.
        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CaptureActivity.this.setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    public void selPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick is recognised by request code and a non-null Intent; a cancelled chooser
        // normally returns no Intent, so nothing happens.
        if (requestCode == REQUEST_IMAGE && data != null) {
            Uri uri = data.getData();
            try {
                // The content URI is turned into a file path and decoded. A decoded image goes
                // through the same handleResult routing as the camera, and a failed decode only
                // shows a toast.
                CodeUtils.analyzeBitmap(UriUtils.getPhotoPathFromContentUri(this, uri), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        handleResult(result);
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(CaptureActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                // Errors from resolving the path or reading the image are printed and otherwise
                // ignored.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A placeholder fragment is swapped in first and then a fresh CaptureFragment from
        // initCaptureFragment, which rebuilds the camera view for the new configuration and drops
        // the old fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, new ReplaceFragment()).commit();
        initCaptureFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit();
    }

    /**
     * 处理二维码内容
     *
     * @param code
     */
    private void handleResult(String code) {
        if (code == null) {
            return;
        }
        if (code.contains("share.example")) {
            if (code.contains("ysinfo=")) {
                String[] parts = code.split("ysinfo=");
                if (parts.length < 2) {
                    showWeb(code);
                    return;
                }
                // If "ysinfo=" appears more than once, only the text between its first and second
                // occurrences is used.
                String base64Info = parts[1];
                // Base64 拿到数据
                String ysinfo = Base64Utils.decode(base64Info);
                if (!TextUtils.isEmpty(ysinfo)) {
                    CodeInfo codeInfo;
                    try {
                        codeInfo = new Gson().fromJson(ysinfo, CodeInfo.class);
                    } catch (JsonSyntaxException e) {
                        codeInfo = null;
                    }
                    // Invalid JSON, or a payload missing type or param, falls back to opening the
                    // whole scanned string as a web page.
                    if (codeInfo == null || TextUtils.isEmpty(codeInfo.getType()) || TextUtils.isEmpty(codeInfo.getParam())) {
                        showWeb(code);
                        return;
                    }
                    // Type "login" opens the login-confirm screen with param and title, "homepage"
                    // opens that user's home page, and any other type opens the scanned string in
                    // the web view.
                    if(codeInfo.getType().equals("login")){
                        CodeLoginConfirmActivity.Companion.show(this,codeInfo.getParam(),codeInfo.getTitle(),"");
                    }else if(codeInfo.getType().equals("homepage")){
                        UserHomeActivity.Companion.show(this, codeInfo.getParam(), 0, "");
                        // The scanner closes only when the scanned homepage belongs to the
                        // logged-in user; with no stored user info it stays open beneath the home
                        // page.
                        if(SPULoginUtil.getUserInfo() != null && SPULoginUtil.getUserInfo().getUser_id().equals(codeInfo.getParam())){
                            finish();
                        }
                    }else{
                        showWeb(code);
                    }
                } else {
                    showWeb(code);
                }
            } else {
                showWeb(code);
            }
        } else {
            // Codes that do not contain share.example are shown as raw text in a dialog.
            showScanInfoDialog(code);
        }
    }

    /**
     * 跳转通过跳转用的数据类
     *
     * @param extras
     */
    private void handleResponse(Extras extras) {
        // Serialises the extras to JSON and passes them to PushJumpUtils. The callback shows the
        // map's "content" entry in the scan dialog and returns null to satisfy the callback's
        // return type.
        PushJumpUtils.Companion.doNext(this, GsonUtils.toJson(extras), (map) -> {
            showScanInfoDialog(map.get("content"));
            return null;
        });
    }

    /**
     * Every share.example fallback ends here, and it opens the full scanned string, not only the
     * ysinfo part.
     */
    private void showWeb(String url) {
        WebViewActivity.Companion.show(CaptureActivity.this, "", url);
    }

    /**
     * 扫描信息弹窗
     *
     * @param info
     */
    private void showScanInfoDialog(String info) {
        // The dialog is shown before its text and listener are set. Dismissing it calls
        // restartPreviewAndDecode on the current fragment, so camera scanning resumes.
        ScanInfoDialog scanInfoDialog = new ScanInfoDialog(this);
        scanInfoDialog.show();
        scanInfoDialog.setScanInfo(info);
        scanInfoDialog.setMOnSureListener(new ScanInfoDialog.OnSureListener() {
            @Override
            public void onSure() {

            }

            @Override
            public void dismiss() {
                captureFragment.restartPreviewAndDecode();
            }
        });
    }

}
