/*
 * A SearchView that reports the keyboard action key both when the query box holds text and when it
 * is blank, through its own listener interface. init sets an editor-action listener on the inner
 * search text field, replacing whatever listener that field had.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.dy.njyp.R;

public class NullableSearchView extends SearchView {
    private OnSearchClickListener listener;
    private SearchAutoComplete editText;
    
    public NullableSearchView(Context context) {
        super(context);
        init();
    }
    
    public NullableSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public NullableSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        editText = findViewById(R.id.search_src_text);
        editText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        CharSequence query = editText.getText();
                        // Blank means null or only whitespace: "  " trims to length 0 and goes to
                        // onNoQuerySearchClick, while " a " passes the untrimmed string to
                        // hasQuerySearchClick.
                        if (query != null && (TextUtils.getTrimmedLength(query) > 0)) {
                            if (listener != null) {
                                listener.hasQuerySearchClick(query.toString());
                            }
                        } else {
                            if (listener != null) {
                                listener.onNoQuerySearchClick();
                            }
                        }
                        // Returns true even when no listener is set, so the action is always
                        // consumed.
                        return true;
                    }
                });
    }
    
    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }
    
    public interface OnSearchClickListener {
        
        void hasQuerySearchClick(String query);
        
        void onNoQuerySearchClick();
    }
}
