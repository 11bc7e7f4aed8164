/*
 * View holder for the Winnow list library that binds a DataContainer.Thumbnail item by showing its
 * bitmap in the layout's image view.
 */
package com.dalrivio.vebase.old.assist;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.android.winnow.WinnowHolder;
import com.dalrivio.vebase.R;
import com.dalrivio.vebase.old.model.DataContainer;

public class ThumbnailHolder extends WinnowHolder<DataContainer.Thumbnail> {
    public ThumbnailHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.holder_thumb;
    }

    @Override
    protected void onBindData(DataContainer.Thumbnail data) {
        ((ImageView) itemView.findViewById(R.id.image)).setImageBitmap(data.thumb);
    }
}
