/*
 * Scales and shifts ViewPager pages by how far each page's centre is from the pager's centre, so
 * side pages shrink and slide inward to form a carousel.
 */
package com.dy.njyp.util;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

//调整首页轮播的参数
public class CustPagerTransformer implements ViewPager.PageTransformer {
    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    public CustPagerTransformer(Context context) {
        // 180 dp is converted to pixels once, using the screen density, and used as the horizontal
        // shift for a full offset of 1.
        this.maxTranslateOffsetX = dp2px(context,180);
    }

    @Override
    public void transformPage(View page, float position) {
        if (viewPager == null) {
            // The pager is read from the first page's parent and cached, so the page's parent must
            // be the ViewPager.
            viewPager = (ViewPager)page.getParent();
        }
        // Offset is the centre distance times 0.28, divided by the pager width. Example: pager
        // width 1000 with a page centred 1000 px to the right gives 0.28, so the scale is 0.72 and
        // the shift is -0.28 × maxTranslateOffsetX.
        float currentItemOffset = (page.getLeft() - viewPager.getScrollX()+(page.getMeasuredWidth()/2)-(viewPager.getMeasuredWidth()/2))*0.28f /viewPager.getMeasuredWidth();
        float currentItemOffsets = 1-Math.abs(currentItemOffset);
        if (currentItemOffsets > 0) {
            page.setScaleX(currentItemOffsets);
            page.setScaleY(currentItemOffsets);
            // When the current item is the second to last, every page moves a further 60 dp to the
            // left.
            if(viewPager.getCurrentItem()==(viewPager.getAdapter().getCount()-2)){
                page.setTranslationX(-maxTranslateOffsetX * currentItemOffset-(MvpUtils.dip2px(60)));
            }else{
                page.setTranslationX(-maxTranslateOffsetX * currentItemOffset);
            }

        }
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }
}
