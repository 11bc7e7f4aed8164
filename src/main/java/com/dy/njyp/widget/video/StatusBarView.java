/*
 * Empty View subclass with no added behaviour. Both constructors only pass their arguments to
 * View.
 */
package com.dy.njyp.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {
    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context) {
        super(context);
    }
}
