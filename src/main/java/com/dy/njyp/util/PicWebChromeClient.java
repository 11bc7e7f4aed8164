/*
 * A WebChromeClient that passes page titles to a listener and asks the user with a dialog before
 * granting a page's device permission requests. It also answers page file inputs by opening a
 * system content chooser. The waiting WebView callback is kept in a field: a single-Uri callback
 * for the older openFileChooser hooks, or a Uri array callback for onShowFileChooser. It stays
 * there until the host Activity forwards its onActivityResult to this object. The host must make
 * that call, or the page's file input is never answered.
 */
package com.dy.njyp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jess.arms.utils.LogUtils;

/**
 * 重写的WebChromeClient
 */
public class PicWebChromeClient extends WebChromeClient {

    private Activity mActivity;
    private String type = TYPE_IMAGE;
    /**
     * Waiting callback from the older openFileChooser overloads; it is set to null once answered.
     */
    private ValueCallback<Uri> uploadFile;
    /**
     * Waiting callback from onShowFileChooser; it is answered with an array.
     */
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Only an OK result carrying this request code delivers a Uri, while a cancel with any request
     * code answers the waiting callbacks with null.
     */
    private static final int CHOOSE_REQUEST_CODE = 0x9001;

    public static final String TYPE_IMAGE = "image/*";
    public static final String TYPE_FILE = "*/*";

    public interface OnTitleReceiveListener {
        void onTitleReceive(String title);
    }

    private OnTitleReceiveListener listener;

    public PicWebChromeClient(Activity activity, OnTitleReceiveListener listener) {
        mActivity = activity;
        this.listener = listener;

    }

    public PicWebChromeClient(Activity activity, String type, OnTitleReceiveListener listener) {
        mActivity = activity;
        this.type = type;
        this.listener = listener;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public void onReceivedTitle(WebView view, String title) {
        //listener作为接口做回调
        if (listener != null) {
            listener.onTitleReceive(title);
        }
        super.onReceivedTitle(view, title);
    }

    /**
     * When no usable activity exists, the request is denied at once. Otherwise the resources are
     * granted only through the positive button, and both the negative button and a cancel deny
     * them, so every dialog outcome answers the request.
     */
    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        //添加H5权限请求，由用户确认后授权
        if (mActivity == null || mActivity.isFinishing()) {
            request.deny();
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage(request.getOrigin() + " 请求使用设备权限")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants exactly the resources the page asked for.
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Closing the dialog without choosing counts as a refusal.
                        request.deny();
                    }
                })
                .show();
    }

    /**
     * All three older overloads ignore the page's accept type and capture hint and use the type
     * field instead.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
        this.uploadFile = filePathCallback;
        openFileChooseProcess();

    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        this.uploadFile = uploadFile;
        openFileChooseProcess();
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        this.uploadFile = uploadFile;
        openFileChooseProcess();
    }

    /**
     * Returning true tells WebView that the callback will be called later, from onActivityResult.
     * The page's FileChooserParams are not read.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
        uploadFiles = uploadFile;
        openFileChooseProcess();
        return true;
    }

    private void openFileChooseProcess() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream, filtered by type.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type); //字符串类型，指定只显示的数据类别。
        // The result arrives in the host Activity's onActivityResult, which must pass it to
        // onActivityResult here.
        mActivity.startActivityForResult(Intent.createChooser(i, "Choose"), CHOOSE_REQUEST_CODE);
    }

    /**
     * On OK with the matching code, each waiting callback gets data.getData(), or null if no
     * intent came back. On a cancel, both callbacks get null. After it is answered, each field is
     * cleared so that the next chooser starts fresh.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debugInfo("requestCode===", requestCode + "====");
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_REQUEST_CODE) {
                if (null != uploadFile) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    // Only the single Uri from getData is wrapped, so at most one file reaches the
                    // page.
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != uploadFile) {
                // Null tells WebView the pick was cancelled, which lets the page's file input be
                // used again.
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }
}
