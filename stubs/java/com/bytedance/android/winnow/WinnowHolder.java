/* Stand-in for ByteDance winnow (internal adapter library, not served by any registry): only what the app calls. */
package com.bytedance.android.winnow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView holder that names its layout and binds one item of type T. */
public abstract class WinnowHolder<T> extends RecyclerView.ViewHolder {
    private T data;

    public WinnowHolder(View itemView) {
        super(itemView);
    }

    protected abstract int getLayoutRes();

    protected abstract void onBindData(T data);

    public T getData() {
        return data;
    }

    void bind(T item) {
        data = item;
        onBindData(item);
    }
}
