/*
 * Caches child-view lookups per parent view: the SparseArray of found children is kept as the
 * parent's tag, so repeated get calls for the same id skip findViewById.
 */
package com.dy.njyp.util.share;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private ViewHolder() {
    }

    /**
     * 从view的tag缓存中取子view，未缓存时查找并放入缓存
     */
    public static <T extends View> T get(View view, int id) {
        // The tag must be unused or already hold this cache; any other tag object fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

}
