/* Stand-in for ConvenientBanner (not served by any registry): only what the app calls. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/** Binds one banner page: initView runs once with the page's view, updateUI for each item. */
public abstract class Holder<T> {
    protected final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
