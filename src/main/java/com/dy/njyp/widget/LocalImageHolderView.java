/*
 * Banner page holder that shows an Integer drawable resource id. initView finds the ImageView once
 * and stretches images to fill it, and updateUI sets the resource for each page.
 */
package com.dy.njyp.widget;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dy.njyp.R;

public class LocalImageHolderView extends Holder<Integer> {
    private ImageView mImageView;

    public LocalImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        mImageView = itemView.findViewById(R.id.iv_guide_page);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void updateUI(Integer data) {
        mImageView.setImageResource(data);
    }
}
