/*
 * Compound settings-row view built from the line_controller_view layout. The constructor reads
 * LineControllerView attributes into fields, then setUpView finds each child and applies those
 * values: icon, subject, left/center/right texts, top and bottom divider lines with dp margins,
 * arrow, switch and an edit field. setUpView must run after the layout is inflated, because it
 * looks up every child by id. The public setters update both the cached field and the visible
 * view. A nested TextWatcher trims input in the edit field to a maximum length.
 */
package com.dy.njyp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dy.njyp.R;

public class LineControllerView extends ConstraintLayout {

    private ImageView mNavArrowView;
    private TextView mSubjectText;
    private TextView tvDot;
    private String mSubjec;
    private int mSubjecColor;
    private int mSubjecTextStyle;
    private int mContentTextStyle;
    private TextView mLeftContentText;
    private TextView mCenterContentText;
    private TextView mRightContentText;
    private TextView tvBottomDesc;
    private Switch mSwitchView;
    private EditText etContent;
    private ImageView mIcon;

    private String mLeftContent;
    private String mCenterContent;
    private String mRightContent;
    private String etHint;

    private int mLeftContentColor;
    private int mLeftContentSize;

    private boolean mShowBottomLine;
    private boolean mShowTopLine;
    private boolean mShowRightNav;
    private boolean mShowSwitch;
    private boolean mShowEditText;
    private boolean mShowBottomDesc;

    private int etMaxLen = 30;
    private int topLineLeft = 0;
    private int bottomLineLeft = 0;
    private int bottomLineRight = 0;

    private int mIconResid;


    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.line_controller_view, this);
        // Attributes are read by position in the styleable array, so each index must match that
        // array's order; unset attributes fall back to the given defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            // -188 is only a sentinel meaning no icon attribute was given; setUpView hides the
            // icon when it sees it.
            mIconResid = a.getResourceId(7,-188);
            mSubjec = a.getString(21);
            mSubjecColor = a.getInt(22, Color.parseColor("#3F3F3F"));
            mSubjecTextStyle = a.getInt(20,0);
            mContentTextStyle = a.getInt(4,0);
            etHint = a.getString(5);
            mLeftContent = a.getString(10);
            mLeftContentColor = a.getInt(11, Color.parseColor("#999999"));
            // Used later with setTextSize(float), so 15 is read as sp.
            mLeftContentSize = a.getInt(12, 15);
            mCenterContent = a.getString(3);
            mRightContent = a.getString(14);
            mShowBottomLine = a.getBoolean(16, false);
            mShowTopLine = a.getBoolean(19, false);
            mShowRightNav = a.getBoolean(2, false);
            mShowSwitch = a.getBoolean(18, false);
            mShowEditText = a.getBoolean(17, false);
            mShowBottomDesc = a.getBoolean(15, false);
            // Falls back to the field's initial value of 30 when the attribute is absent.
            etMaxLen = a.getInt(6,etMaxLen);
            topLineLeft = a.getInt(24,0);
            bottomLineLeft = a.getInt(0,0);
            bottomLineRight = a.getInt(1,0);
            // setUpView runs inside the try so the TypedArray is recycled even if a child lookup
            // throws.
            setUpView();
        } finally {
            a.recycle();
        }
    }

    private void setUpView(){
        tvDot = findViewById(R.id.tv_dot);

        mIcon = findViewById(R.id.iv_icon);
        if (mIconResid == -188) {
            mIcon.setVisibility(GONE);
        } else {
            mIcon.setImageResource(mIconResid);
            mIcon.setVisibility(VISIBLE);
        }

        tvBottomDesc = findViewById(R.id.tv_bottom_desc);
        tvBottomDesc.setVisibility(mShowBottomDesc?VISIBLE:GONE);

        mSubjectText = findViewById(R.id.tv_subject);
        // A null or empty subject hides the title view, and its color and typeface are applied
        // only when there is text.
        if (mSubjec == null || mSubjec.isEmpty()) {
            mSubjectText.setVisibility(GONE);
        } else {
            mSubjectText.setText(mSubjec);
            mSubjectText.setTextColor(mSubjecColor);
            mSubjectText.setTypeface(Typeface.defaultFromStyle(mSubjecTextStyle));
        }

        mLeftContentText = findViewById(R.id.tv_left_content);
        mLeftContentText.setText(mLeftContent);
        mLeftContentText.setTextColor(mLeftContentColor);
        mLeftContentText.setTextSize(mLeftContentSize);
        mLeftContentText.setTypeface(Typeface.defaultFromStyle(mContentTextStyle));

        mCenterContentText = findViewById(R.id.tv_center_content);
        mCenterContentText.setText(mCenterContent);

        mRightContentText = findViewById(R.id.tv_right_content);
        mRightContentText.setText(mRightContent);

        View topLine = findViewById(R.id.top_line);
        topLine.setVisibility(mShowTopLine? VISIBLE : GONE);
        ConstraintLayout.LayoutParams constraintLayoutParams = (LayoutParams) topLine.getLayoutParams();
        // topLineLeft is in dp; zero or a negative value gives a 0px left margin.
        if (topLineLeft > 0){
            constraintLayoutParams.leftMargin = getPxByDp(topLineLeft);
            topLine.setLayoutParams(constraintLayoutParams);
        } else {
            constraintLayoutParams.leftMargin = 0;
            topLine.setLayoutParams(constraintLayoutParams);
        }

        View bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setVisibility(mShowBottomLine ? VISIBLE : GONE);
        ConstraintLayout.LayoutParams bottomParams = (LayoutParams) bottomLine.getLayoutParams();
        // Both bottom-line margins are always converted and set, so an unset attribute gives 0px.
        bottomParams.leftMargin = getPxByDp(bottomLineLeft);
        bottomLine.setLayoutParams(bottomParams);

        bottomParams.rightMargin = getPxByDp(bottomLineRight);
        bottomLine.setLayoutParams(bottomParams);

        mNavArrowView = findViewById(R.id.iv_right_arrow);
        mNavArrowView.setVisibility(mShowRightNav ? VISIBLE : GONE );
        ConstraintLayout.LayoutParams rightParams = (LayoutParams) mRightContentText.getLayoutParams();
        // The right text's right margin depends on the arrow at setup time: 13dp when the arrow is
        // hidden and 4dp when it is shown. setCanNav later changes only the arrow's visibility,
        // not this margin.
        if (mNavArrowView.getVisibility() == GONE){
            rightParams.rightMargin = getPxByDp(13);
            mRightContentText.setLayoutParams(rightParams);
        } else {
            rightParams.rightMargin = getPxByDp(4);
            mRightContentText.setLayoutParams(rightParams);
        }

        mSwitchView = findViewById(R.id.switch_right);
        mSwitchView.setVisibility(mShowSwitch ? VISIBLE : GONE);

        etContent = findViewById(R.id.et_content);
        etContent.setHint(etHint);
        // The length limit is captured once here; later changes to etMaxLen do not reach this
        // watcher.
        FormTextChange textChangeListener = new FormTextChange(etMaxLen);
        etContent.addTextChangedListener(textChangeListener);
        etContent.setVisibility(mShowEditText ?VISIBLE : GONE);
    }


    public String getSubjecTv(){
        return mSubjec;
    }
    public TextView getTvDot(){
        return tvDot;
    }

    /**
     * 底部描述的setter
     */
    public void setBottomDesc(String content){
        // Shows the description view on every call, whatever the content, even if the attribute
        // had hidden it.
        tvBottomDesc.setVisibility(VISIBLE);
        tvBottomDesc.setText(content);
    }


    /**
     * 左边内容的setter
     */
    public void setLeftContent(String content) {
        // The field is kept in step with the view so later reads of mLeftContent match what is
        // shown.
        mLeftContent = content;
        mLeftContentText.setText(content);
    }

    /**
     * 中间内容的setter
     */
    public void setCenterContent(String content) {
        mCenterContent = content;
        mCenterContentText.setText(content);
    }

    /**
     * 右边内容的setter
     */
    public void setRightContent(String content) {
        mRightContent = content;
        mRightContentText.setText(content);
    }
    /**
     * 右边内容的TextView
     */
    public TextView getRightContentTv(){
        return mRightContentText;
    }

    /**
     * EditText内容的setter
     */
    public void setEtContent(String content) {
        etContent.setText(content);
    }

    /**
     * EditText
     */
    public EditText getEtContent(){
        return etContent;
    }

    /**
     * 是否显示导航图标
     */
    public void setCanNav(boolean show) {
        // Only the arrow's visibility changes; the right text's margin keeps the value chosen in
        // setUpView.
        mShowRightNav = show;
        mNavArrowView.setVisibility(show ? VISIBLE : GONE);
    }


    /**
     * 是否被选中
     */
    public boolean isChecked() {
        return mSwitchView.isChecked();
    }

    public void setChecked(boolean checked) {
        mSwitchView.setChecked(checked);
    }

    /**
     * 选中状态变化的监听
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel. For example, 13dp at density 3 gives 39.5, stored as 39.
     */
    public int getPxByDp(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 标题文字右侧是否显示小红点
     */
    public void updateSubjectTextRed(boolean show) {
        if (show) {
            // The red-dot drawable goes in the right slot of the subject's compound drawables;
            // passing all zeros removes it again.
            mSubjectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_red_6, 0);
        } else {
            mSubjectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Caps the edit field's length by removing the part of the latest insert that goes past
     * maxNum. onTextChanged records where the insert started and how long it was, and
     * afterTextChanged uses those numbers.
     */
    class FormTextChange implements TextWatcher{

        int start = 0;
        int count = 0;
        int maxNum;

        public FormTextChange(int maxNum){
            this.maxNum = maxNum;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Stores the position and length of the most recent change for afterTextChanged to
            // use.
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the tail of the latest insert is cut. With maxNum 30, 28 chars and a paste of 5
            // at start 10, the length is 33 and the overflow is 3. selEndIndex is 10 + (5 - 3) =
            // 12, so chars 12 to 15 are removed and the first 2 pasted chars are kept.
            if (s.length() > maxNum) {
                int overflow = s.length() - maxNum;
                int selEndIndex = start + (count - overflow);
                s.delete(selEndIndex, selEndIndex + overflow); // 删除多余输入的字（不会显示出来）
            }
        }

    }

}
