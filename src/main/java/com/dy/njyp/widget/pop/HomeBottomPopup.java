/*
 * A full-width bottom popup for writing comments. Text goes into a RealRichEditor, input switches
 * between the soft keyboard and an emoji panel, and @-mentions can be inserted from a people list.
 * onCreate binds the emoji panel and the face toggle, while onShow binds and wires the editor and
 * the mention views, so any method that uses edit, flFriend, viewPlace or tvEmpty depends on
 * onShow having run. Sending, mention search and paging go through mComment, which receives the
 * editor text and the comma-joined ids of inserted @ items. mCurrentState records whether the
 * keyboard or the face panel is the active input.
 */
package com.dy.njyp.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.R;
import com.dy.njyp.listener.Interface;
import com.dy.njyp.mvp.model.entity.FollowMyListBean;
import com.dy.njyp.util.LoginUtils;
import com.dy.njyp.util.RefreshUtils;
import com.dy.njyp.util.ToastUtil;
import com.dy.njyp.widget.EmojiLayout;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.dalrivio.vebase.RealRichEditor;
import com.dalrivio.vebase.listener.OnEditTextDeleteListener;
import com.dalrivio.vebase.listener.OnEditTextLineVarietyListener;
import com.dalrivio.vebase.listener.OnEditTextUtilJumpListener;
import com.dalrivio.vebase.model.InsertModel;
import com.dalrivio.vebase.util.ScreenUtils;

import java.util.List;

public class HomeBottomPopup extends BottomPopupView {
    public Interface.commenting mComment;
    private RefreshUtils refreshUtilsAt;
    private SmartRefreshLayout refreshLayout_at;
    private RecyclerView mPeoplerv;
    private RealRichEditor edit;
    private TextView tvNum;
    private TextView tvFace;
    private RelativeLayout flFriend;
    private View viewPlace;
    private FrameLayout fl_at;
    private TextView tvEmpty;
    /**
     * sStart and sEnd hold the range of the @ query text last reported by notifyAtReal.
     * updateAtText deletes this range before it inserts the chosen mention.
     */
    private int sStart = 0;
    private int sEnd = 0;
    /**
     * The last @ query. Load-more passes it back to mComment so that paging continues the same
     * search.
     */
    private String name = "";
    private String mHit;
    /**
     * These are the two values of mCurrentState. STATE_FACE_INPUT means the emoji panel is the
     * active input, and STATE_SOFT_INPUT means the keyboard is.
     */
    private static final int STATE_SOFT_INPUT = 1;
    private static final int STATE_FACE_INPUT = 2;

    private Activity context;

    private int mCurrentState;
    private TextView bottomTextView;
    private TextView commentPopupTextView;

    /**
     * Selects the initial input. onCreate and onShow read it to set the panel visibility and the
     * face button icon.
     */
    private boolean mShowFace = false;
    private Boolean mIsatte;
    protected EmojiLayout mEmojiLayout;

    /**
     * Before onCreate has bound mEmojiLayout, only the flag and the state are stored. After that,
     * switching to face first hides the keyboard, then the panel visibility follows the flag.
     */
    public void setmShowFace(boolean mShowFace) {
        this.mShowFace = mShowFace;
        mCurrentState = mShowFace ? STATE_FACE_INPUT : STATE_SOFT_INPUT;
        if (mEmojiLayout != null) {
            if (mShowFace) {
                hideSoftInput();
            }
            mEmojiLayout.setVisibility(mShowFace ? View.VISIBLE : View.GONE);
        }

    }

    public void setmIsatte(Boolean mIsatte) {
        this.mIsatte = mIsatte;
    }

    /**
     * Returns false only while the face panel is the active input.
     */
    public boolean shouldDismiss() {
        return mCurrentState != STATE_FACE_INPUT;
    }

    public void clearText() {
        edit.setText("");
    }

    /**
     * The mirror views set here and in setCommentPopupTextView receive the full editor text from
     * dealTextView on each text change.
     */
    public void setBottomText(TextView bottomTextView) {
        this.bottomTextView = bottomTextView;
    }

    public void setCommentPopupTextView(TextView commentPopupTextView) {
        this.commentPopupTextView = commentPopupTextView;
    }

    /**
     * A non-empty hit becomes the editor hint, isat opens the mention list with an "@" on show,
     * and showface picks the initial input.
     */
    public HomeBottomPopup(Activity context, String hit, Boolean isat, Boolean showface, Interface.commenting comment) {
        super(context);
        this.context = context;
        this.mComment = comment;
        this.mHit = hit;
        this.mIsatte = isat;
        this.mShowFace = showface;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.home_bottom_popup;
    }

    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // onEmojiClick inserts the emoji's filter text at the caret, then hands the whole Editable
        // to FaceManager.handlerEmojiText for rendering.
        mEmojiLayout = findViewById(R.id.more_groups);
        mEmojiLayout.setVisibility(mShowFace ? VISIBLE : GONE);
        mEmojiLayout.setListener(new EmojiLayout.OnEmojiClickListener() {

            @Override
            public void onCustomFaceClick(int position, Emoji emoji) {
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                if (null == edit) {
                    return;
                }

                int index = edit.getSelectionStart();
                Editable editable = edit.getText();
                editable.insert(index, emoji.getFilter());

                FaceManager.handlerEmojiText(edit, editable, true);
            }

            @Override
            public void onEmojiDelete() {
                if (null == edit) {
                    return;
                }
                int index = edit.getSelectionStart();
                Editable editable = edit.getText();
                if (index <= 0) {
                    return;
                }

                // If the character before the caret is ']', the loop scans back to the nearest '['
                // only. If the bracketed text is a known face key, the whole token is removed. For
                // example, with "hi[x]" and the caret at 5, '[' is at 2 and 2..5 is deleted.
                // Otherwise edit.delete() is tried, and one character is removed only if it
                // returns false.
                boolean isEmoji = false;
                if (editable.charAt(index - 1) == ']') {
                    for (int i = index - 2; i >= 0; i--) {
                        if (editable.charAt(i) == '[') {
                            CharSequence emojiKey = editable.subSequence(i, index);
                            if (FaceManager.isFaceChar(emojiKey.toString())) {
                                editable.delete(i, index);
                                isEmoji = true;
                            }
                            break;
                        }
                    }
                }

                if (!isEmoji && !edit.delete()) {
                    editable.delete(index - 1, index);
                }
            }

            @Override
            public void onSend() {
                if (null == edit) {
                    return;
                }

                // A tourist gets an early return, so nothing is sent and the text is kept.
                if (LoginUtils.Companion.checkIsTourist(context, false)) {
                    return;
                }
                mComment.onSend(getComment(), getPeopleid());
                edit.setText("");
                dismiss();
            }

        });

        tvFace = findViewById(com.hq.hardvoice.R.id.face_btn);
        tvFace.setBackgroundResource(mShowFace ? R.drawable.icon_keyboard : R.drawable.icon_face);
        // Tapping the face button switches to whichever input is not active and updates the icon
        // through showFaceViewGroup or showSoftInput.
        tvFace.setOnClickListener(v -> {
            if (mCurrentState == STATE_SOFT_INPUT) {
                showFaceViewGroup();
            } else {
                showSoftInput();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The state is set from mShowFace here so that the first tap on the face button switches
        // away from the initial input.
        mCurrentState = mShowFace ? STATE_FACE_INPUT : STATE_SOFT_INPUT;

    }

    @Override
    protected void onShow() {
        super.onShow();
        // All editor and mention views are looked up on each show. Methods that touch them before
        // the first show find them null.
        viewPlace = findViewById(R.id.view_place);
        refreshLayout_at = findViewById(R.id.refreshLayout_at);
        edit = findViewById(com.hq.hardvoice.R.id.edit);
        edit.setHorizontallyScrolling(false);
        tvNum = findViewById(com.hq.hardvoice.R.id.tv_num);
        tvEmpty = findViewById(R.id.tv_empty);

        mPeoplerv = findViewById(R.id.peoplerv);
        flFriend = findViewById(com.hq.hardvoice.R.id.rl_content);

        // The 300 limit matches the counter text in lineCount and the length check in
        // updateAtText.
        edit.setEditTextMaxLength(300);
        edit.setMaxLines(100);


        if (!TextUtils.isEmpty(mHit))
            edit.setHint(mHit);

        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A tourist gets the keyboard hidden and the action consumed. Otherwise the text
                // and ids are sent and the editor is cleared. Unlike the panel's onSend, this path
                // does not dismiss the popup, and it returns false.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (LoginUtils.Companion.checkIsTourist(context, false)) {
                        hideSoftInput();
                        return true;
                    }
                    mComment.onSend(getComment(), getPeopleid());
                    edit.setText("");
                }
                return false;
            }
        });


        //返回键
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return edit.adapterDialog(keyCode, event);
            }
        });

        //@动态监听
        edit.setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
            @Override
            public void notifyAtReal(String user, int start, int end) {
                // The range and query are stored on every report. The list is opened and filled
                // only if it is not already visible, and every query is forwarded to onSearch.
                sStart = start;
                sEnd = end;
                name = user;
                if (flFriend.getVisibility() != View.VISIBLE) {
                    mComment.onAite(mPeoplerv);
                    atVisible();
                }
                mComment.onSearch(user);

            }

            @Override
            public void notifyTopicReal(String topic, int start, int end) {

            }
        });

        //监听行数
        edit.setEditTextLineVarietyListener(new OnEditTextLineVarietyListener() {
            @Override
            public void lineCount(int count) {
                // The "n/300" counter shows only once the text wraps past one line.
                if (count > 1) {
                    tvNum.setText(edit.getText().length() + "/300");
                    tvNum.setVisibility(View.VISIBLE);
                } else {
                    tvNum.setVisibility(View.GONE);
                }
            }
        });

        //删除回掉
        edit.setEditTextDeleteListener(new OnEditTextDeleteListener() {
            @Override
            public void delete(String content) {
                atInvisible();
            }
        });

        edit.setEditTextChangeListener(s -> dealTextView());

        findViewById(R.id.aite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The @ button toggles the mention list.
                if (flFriend.getVisibility() == View.VISIBLE) {
                    atInvisible();
                } else {
                    setAtContent();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // mIsatte is dereferenced as a Boolean here, so it must be non-null by the time onShow
        // runs.
        if (mIsatte) {
            setAtContent();
        }
        refreshAt(refreshLayout_at);

        // viewPlace is hidden while the mention list is open, so this dismiss tap only works while
        // the list is closed.
        viewPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // A touch switches the state back to the keyboard. Returning false lets the editor still
        // handle the touch for caret placement.
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftInput();
                return false;
            }
        });

        // Re-syncs the icon in case setmShowFace changed the flag between shows.
        if (tvFace != null)
            tvFace.setBackgroundResource(mShowFace ? R.drawable.icon_keyboard : R.drawable.icon_face);

    }

    /**
     * Asks mComment to fill mPeoplerv, shows the list, and appends "@" at the end of the text.
     */
    private void setAtContent() {
        mComment.onAite(mPeoplerv);
        atVisible();
        edit.append("@");
    }

    private void setEditFocus() {
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
    }

    /**
     * 提示是否是空
     */
    public void setShowEmpty(boolean emptyAt) {
        // Toggles the empty-list hint, which is bound in onShow.
        tvEmpty.setVisibility(emptyAt ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks the view up on each call rather than returning the mPeoplerv field, so it works before
     * onShow.
     */
    public RecyclerView getRecyclerView() {
        return findViewById(R.id.peoplerv);
    }

    /**
     * Pull-to-refresh is disabled, so only load-more fires. Load-more asks mComment for the next
     * page of the current query in name.
     */
    public void refreshAt(SmartRefreshLayout srl) {

        refreshUtilsAt = new RefreshUtils();
        refreshUtilsAt.refresh(srl, new Interface.refreshLayout() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout, int maxHomeId) {

                mComment.onAtLoadMore(name);
            }
        });
        refreshUtilsAt.setEnableRefresh(false);
    }

    //@好友拼接
    public void updateAtText(FollowMyListBean bean) {
        // Checks the room left after adding the nickname plus 2 characters. For example, with 290
        // characters and a 9-character nickname, 300 - (290 + 9 + 2) = -1, so a toast is shown and
        // nothing is inserted. With an 8-character nickname the result is 0, and the mention is
        // inserted.
        int num = 300 - (edit.getText().length() + bean.getTo_nick_name().length() + 2);
        if (num < 0) {
            ToastUtil.INSTANCE.toast("最多支持输入300个字符");
        } else {
            // Removes the typed query range sStart..sEnd so the mention replaces it. The removal
            // is skipped when the text is empty.
            if (!TextUtils.isEmpty(edit.getText())) {
                edit.getText().delete(sStart, sEnd);
            }

            // The mention is inserted as an AT-type item carrying the user id as a string, which
            // getUserId later collects.
            edit.insertSpecialStr(new InsertModel("@", bean.getTo_nick_name(), "#f77500", bean.getTo_user_id() + "", RealRichEditor.INSERT_TYPE_AT, 0));

            atInvisible();
        }
    }


    //at弹窗隐藏
    private void atInvisible() {
        // INVISIBLE keeps the list's layout space, and the dismiss area becomes tappable again.
        flFriend.setVisibility(View.INVISIBLE);
        viewPlace.setVisibility(View.VISIBLE);
    }

    //at弹窗显示
    private void atVisible() {
        flFriend.setVisibility(View.VISIBLE);
        viewPlace.setVisibility(View.GONE);
    }

    /**
     * 发评拼接
     */
    public void dealTextView() {
        if (bottomTextView != null) {
            bottomTextView.setText(edit.getText().toString());
        }

        if (commentPopupTextView != null) {
            commentPopupTextView.setText(edit.getText().toString());
        }

    }

    public String getComment() {
        // getComment returns "" until onShow has bound the editor.
        return edit != null ? edit.getText().toString() : "";
    }

    public String getPeopleid() {
        return edit != null ? getUserId() : "";
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Joins the ids of AT-type inserts with commas in list order, keeping duplicates. For example,
     * ids 12 and 34 give "12,34", and no mentions give "".
     */
    private String getUserId() {
        String s = "";
        List<InsertModel> list = edit.getInsertModelList();
        for (InsertModel model : list) {
            if (RealRichEditor.INSERT_TYPE_AT == model.getInsertType()) {
                if (TextUtils.isEmpty(s)) {
                    s = model.getInsertId();
                } else {
                    s = s + "," + model.getInsertId();
                }
            }
        }
        return s;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the popup size is re-applied and the window is set to full
        // width with a height equal to the larger of the app and screen heights. The first branch
        // also shifts the decor view up by the status bar height.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
        if (dialog.isFuckVIVORoom()) {
            Window window = dialog.getWindow();
            window.getDecorView().setTranslationY(-XPopupUtils.getStatusBarHeight());
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        } else {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }
    }

    private void showFaceViewGroup() {
        // The state is set before the keyboard is hidden. After 300 ms the panel is shown only if
        // the state is still face, so switching back to the keyboard in the meantime keeps the
        // panel hidden.
        mCurrentState = STATE_FACE_INPUT;
        hideSoftInput();
        mEmojiLayout.postDelayed(() -> {
            if (mCurrentState == STATE_FACE_INPUT) {
                mEmojiLayout.setVisibility(View.VISIBLE);
            }
        }, 300);
        edit.requestFocus();
    }

    public void hideSoftInput() {
        // Besides closing the keyboard, this clears focus, hides the panel and shows the keyboard
        // icon, which marks tapping as a switch back to typing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        edit.clearFocus();
        mEmojiLayout.setVisibility(View.GONE);
        tvFace.setBackgroundResource(R.drawable.icon_keyboard);
    }

    private void showSoftInput() {
        // Hides the panel, shows the face icon, and requests focus before asking the input method
        // to show the keyboard for edit.
        mCurrentState = STATE_SOFT_INPUT;
        mEmojiLayout.setVisibility(View.GONE);
        tvFace.setBackgroundResource(R.drawable.icon_face);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, 0);
    }

    @Override
    public void dismiss() {
        // Resets the flag and state so the next show starts with the face icon rather than the
        // keyboard icon.
        super.dismiss();
        mShowFace = false;
        mCurrentState = STATE_SOFT_INPUT;
        mEmojiLayout.setVisibility(View.GONE);
    }

}
