/*
 * Fills a banner's image holders: each CourseAdBean's cover is loaded into the holder's image view
 * through GlideUtils, scaled with centerCrop. Every load uses the context given to the
 * constructor.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.widget.ImageView;

import com.dy.njyp.mvp.model.entity.CourseAdBean;
import com.dy.njyp.util.imageEngine.GlideUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * 学习页顶部广告轮播：每页一张圆角封面图（CourseAdBean.cover），点击由 Banner 的 OnBannerListener 处理。
 */
public class StudyBannerAdapter extends BannerImageAdapter<CourseAdBean> {

    private final Context context;

    public StudyBannerAdapter(Context context, List<CourseAdBean> data) {
        super(data);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, CourseAdBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.Companion.getInstance().loadImageWithPlaceRound(context, holder.imageView, data.getCover(), 20);
    }
}
