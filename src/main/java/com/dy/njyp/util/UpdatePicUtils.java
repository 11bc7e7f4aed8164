/*
 * Lets an Activity pick one photo from the album, then crops it to a square with uCrop and writes
 * the result to the app's cache directory. start opens the picker, and after a selection it
 * launches the cropper from the same Activity. The crop result returns through that Activity's
 * onActivityResult, and picResult takes the request code, result code and Intent from there to
 * read the crop output or error. The shared instance also holds a listener set through
 * addUploaderListener.
 */
package com.dy.njyp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dy.njyp.util.imageEngine.GlideEngine;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

public class UpdatePicUtils {

    private int optType = 1;
    private UpdatePicListener updatePicListener;


    private static UpdatePicUtils instance;

    public static UpdatePicUtils getInstance() {
        if (instance == null) {
            instance = new UpdatePicUtils();
        }
        return instance;
    }

    public UpdatePicUtils withOptType(int optType) {
        return instance;
    }

    public UpdatePicUtils addUploaderListener(UpdatePicListener updatePicListener) {
        this.updatePicListener = updatePicListener;
        return instance;
    }

    /**
     * The FileProvider authority is built as the package name plus ".fileprovider" and has to
     * match a provider declared by the app.
     */
    public void start(Activity context) {

        EasyPhotos.createAlbum(context, true, false, GlideEngine.getInstance())
                .setFileProviderAuthority(context.getPackageName() + ".fileprovider")
                .setCount(1)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        if (photos != null) {
                            // A timestamp name gives each crop its own file, and a leftover file
                            // with that name is deleted before uCrop writes there. Only the first
                            // selected photo is cropped, which matches setCount(1).
                            File UploadFile = new File(context.getCacheDir(), System.currentTimeMillis() + ".png");
                            if (UploadFile.exists()) UploadFile.delete();
                            Uri desUri = Uri.fromFile(UploadFile);
                            UCrop.Options options = new UCrop.Options();
                            options.setStatusBarColor(Color.parseColor("#00000000"));
                            options.setHideBottomControls(true); // 隐藏底部容器
                            // Quality 50 out of 100 compresses the saved crop, and the 1:1 aspect
                            // ratio forces a square.
                            options.setCompressionQuality(50);
                            UCrop.of(photos.get(0).uri, desUri)
                                    .withAspectRatio(1, 1)
                                    .withOptions(options)
                                    .start(context);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void picResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Success needs both RESULT_OK and the crop request code, while RESULT_ERROR is checked
        // for any request code.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (data != null) {
                final Uri resultUri = UCrop.getOutput(data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }
    }

    public interface UpdatePicListener {
        void complete(String imgPath);
    }
}
