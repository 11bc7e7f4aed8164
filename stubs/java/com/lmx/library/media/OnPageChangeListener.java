/* Stand-in for the com.lmx.library pager helper (not served by any registry): only what the app calls. */
package com.lmx.library.media;

import android.view.View;

/** Told which page of a paging list became the selected one. */
public interface OnPageChangeListener {
    void onPageSelected(int position, View view);
}
