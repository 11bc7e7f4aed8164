package com.dy.njyp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dy.njyp.util.imageEngine.GlideUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 加载图片工具类
 */
public class PicassoUtils {


    /**
     * 加载默认图
     *
     * @param imageUrl 图片链接
     * @param imageView 加载的view
     */
    public static void loadImageView(String imageUrl, ImageView imageView) {

        Picasso.get().load(imageUrl).into(imageView);
    }

    /**
     * 加载默认图
     *
     * @param source 资源图片
     * @param imageView 加载的view
     */
    public static void loadImageViewFromRes(int source, ImageView imageView) {

        Picasso.get().load(source).into(imageView);
    }

    /**
     * 加载指定图片大小
     *
     * @param imageUrl 图片链接
     * @param imageView 加载的view
     * @param imageViewW  宽
     * @param imageViewH 高
     */
    public static void loadImageViewSize(String imageUrl, int imageViewW, int imageViewH, ImageView imageView) {

        // centerCrop needs the target size set by resize, so both dimensions must be positive.
        Picasso.get().load(imageUrl).resize(imageViewW, imageViewH).centerCrop().into(imageView);
    }

    /**
     * 加载指定图片大小
     *
     * @param source 资源图片
     * @param imageView 加载的view
     * @param imageViewW  宽
     * @param imageViewH 高
     */
    public static void loadImageViewSizeForRes(int source, int imageViewW, int imageViewH, ImageView imageView) {

        Picasso.get().load(source).resize(imageViewW, imageViewH).centerCrop().into(imageView);
    }

    /**
     * 加载占位图
     * Ps:预览占位图和失败图大小必须限制
     *
     * @param imageUrl 图片链接
     * @param imageView 加载的view
     * @param placeholder  占位图
     * @param error      失败图
     */
    public static void loadImageViewHolder(String imageUrl, int placeholder, int error, ImageView imageView) {

        Picasso.get().load(imageUrl)
                .placeholder(placeholder)
                .error(error)
                .into(imageView);
    }

    /**
     * 加载占位图
     *
     * @param imageUrl 图片链接
     * @param imageView 加载的view
     * @param imageViewW  宽
     * @param imageViewH 高
     * @param placeholder  占位图
     * @param error      失败图
     */
    public static void loadImageViewHolderSize(String imageUrl, int imageViewW, int imageViewH, int placeholder, int error, ImageView imageView) {

        // A null or empty URL does nothing, so the view keeps its previous content and the
        // placeholder is not shown.
        if (!TextUtils.isEmpty(imageUrl)) {

            Picasso.get().load(imageUrl)
                    .resize(imageViewW, imageViewH).centerCrop()
                    .placeholder(placeholder)
                    .error(error)
                    .into(imageView);
        }

    }

    /**
     * 加载裁剪图
     *
     * @param imageUrl 图片链接
     * @param imageView 加载的view
     */
    public static void loadImageViewCrop(String imageUrl, ImageView imageView) {

        Picasso.get().load(imageUrl)
                .transform(new CropSquareTransformation())
                .into(imageView);
    }

    /**
     * 加载高斯模糊图
     *
     * @param context context
     * @param iv image
     * @param imageUrl url
     */
    static public void loadImageBlur(Context context, final ImageView iv, String imageUrl) {
        // An empty URL returns without touching the view. A null URL throws NullPointerException
        // here.
        if (imageUrl.isEmpty()) {
            return;
        }

        // The result is cast to String, so dealUrl must return one or the cast throws.
        imageUrl = (String) GlideUtils.Companion.getInstance().dealUrl(imageUrl);

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. NO_CACHE and NO_STORE skip
        // the memory cache on read and write, so each blur is decoded again. The view becomes
        // visible only on success; on error it keeps its current visibility.
        Picasso.get().load(imageUrl)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                 .transform(new BlurTransformation(context))
                .into(iv, new Callback() {
                    @Override
                    public void onSuccess() {
                        iv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

    }

    /**
     * 加载高斯模糊图
     *
     * @param context context
     * @param iv image
     * @param imageUrl url
     */
    static public void loadImageBlur(Context context, final ImageView iv, String imageUrl,int size) {
        if (imageUrl.isEmpty()) {
            return;
        }

        imageUrl = (String) GlideUtils.Companion.getInstance().dealUrl(imageUrl);

        // Without centerCrop, resize stretches the image to exactly size×size, which also shrinks
        // the bitmap before the blur.
        Picasso.get().load(imageUrl).resize(size,size)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(new BlurTransformation(context))
                .into(iv, new Callback() {
                    @Override
                    public void onSuccess() {

                        iv.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

    }

    /**
     * Crops the largest centered square. Example: a 400×300 bitmap gives size 300, x = 50, y = 0.
     */
    public static class CropSquareTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers the whole bitmap, and
            // recycling it then would destroy the result.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Part of Picasso's cache key. It is constant because the crop takes no parameters.
            return "crop";
        }
    }

}
