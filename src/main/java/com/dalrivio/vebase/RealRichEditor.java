/*
 * A text field where users type text and insert coloured "@" mentions, topic tags and inline
 * icons, while tracking the inserted items in insertModelList. insertSpecialStr adds a model to
 * the list and writes its text into the field. Each text change passes through the TextWatcher: it
 * reports live "@"/"#" typing, drops models whose text has vanished, and recolours "#" tags.
 * onSelectionChanged keeps the caret out of inserted items. Backspace goes through the key
 * listener, or through delete() when forwarded, and checkDel removes a whole "@" mention at once.
 * getRichContent and getRichInsertList split the result into plain text and the inserted items.
 */
package com.dalrivio.vebase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.dalrivio.vebase.listener.OnEditTextChangeListener;
import com.dalrivio.vebase.listener.OnEditTextDeleteListener;
import com.dalrivio.vebase.listener.OnEditTextLineVarietyListener;
import com.dalrivio.vebase.listener.OnEditTextUtilJumpListener;
import com.dalrivio.vebase.model.InsertModel;
import com.dalrivio.vebase.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealRichEditor extends AppCompatEditText {
    public static final String INSERT_TYPE_TOPIC = "insert_type_topic";
    public static final String INSERT_TYPE_AT = "insert_type_at";
    private static String TAG = "RichEditor";
    /**
     * After insertSpecialStr, each model's insertContent holds rule + content + one trailing
     * space. Other methods find an item by searching the text for that exact string.
     */
    private List<InsertModel> insertModelList = new ArrayList<>(); //实时插入数据
    /**
     * When set, backspace with the caret at fixedLength is swallowed. A caret at 0 is moved to
     * fixedLength, but only while insertModelList is non-empty, because onSelectionChanged returns
     * early otherwise.
     */
    private boolean hasFixed = false;//EditText是否有固定文字
    private int fixedLength = 0;//固定文字长度
    private static final int BACKGROUND_COLOR = Color.parseColor("#FFDEAD");

    private Context mContext;
    private OnEditTextDeleteListener editTextDeleteListener; //删除监听
    private OnEditTextChangeListener editTextChangeListener; //内容变化监听
    private OnEditTextLineVarietyListener editTextLineVarietyListener; //行数监听
    private OnEditTextUtilJumpListener editTextAtUtilJumpListener;  //jump监听


    public RealRichEditor(Context context) {
        super(context);
        mContext = context;
        // Edge length in pixels of inserted icons. It must be set before initView, since
        // insertIcon reads it.
        size = ScreenUtils.dp2px(context, 20);
        initView();
    }

    public RealRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout preview this returns before size is set and before the watchers and key
        // listener are attached.
        if (isInEditMode()) {
            return;
        }
        size = ScreenUtils.dp2px(context, 20);
        initView();
    }

    //创建输入连接
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        if (ic != null) {
            // Clearing this flag lets the keyboard show the editor's action key instead of a plain
            // newline.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return ic;
    }

    /**
     * 设置固定文字
     * 默认无
     *
     * @param hasFixed    是否有
     * @param fixedLength 固定长度
     */
    public void setHasFixed(boolean hasFixed, int fixedLength) {
        this.hasFixed = hasFixed;
        this.fixedLength = fixedLength;
    }

    /**
     * 删除监听
     */
    public void setEditTextDeleteListener(OnEditTextDeleteListener listener) {
        this.editTextDeleteListener = listener;
    }

    public void setEditTextChangeListener(OnEditTextChangeListener listener) {
        this.editTextChangeListener = listener;
    }

    public void setEditTextLineVarietyListener(OnEditTextLineVarietyListener listener) {
        this.editTextLineVarietyListener = listener;
    }

    public void setEditTextAtUtilJumpListener(OnEditTextUtilJumpListener listener) {
        this.editTextAtUtilJumpListener = listener;
    }

    public List<InsertModel> getInsertModelList() {
        return insertModelList;
    }

    /**
     * Drops the first and last characters of the icon text, for example "[smile]" to "smile", and
     * looks up a drawable of that name in the app package. It returns 0 when there is none. The
     * text must be at least two characters long, or substring throws.
     */
    public int ParseIconResId(String IconText)
    {
        String subString = IconText.substring(1, IconText.length() - 1);
        return mContext.getResources().getIdentifier(subString, "drawable", mContext.getPackageName());
    }

    public void insertIcon(String iconText)
    {
        // Checked against maxLength, so an icon that would push the text past the limit is not
        // inserted.
        if (getText().toString().length() + iconText.length() > maxLength) {
            return;
        }
        // An icon name with no drawable gives id 0, which getDrawable would reject.
        int iconResId = ParseIconResId(iconText);
        Drawable drawable = iconResId == 0 ? null : ContextCompat.getDrawable(mContext, iconResId);
        if(drawable == null) {
            return;
        }
        drawable.setBounds(0,0,size,size);
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString(iconText);
        // The span covers the whole icon text, so the code stays in the plain string and only its
        // display becomes the image.
        spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getSelectionStart returns -1 when there is no selection, so the icon then goes at the
        // start.
        int insertPos = Math.max(getSelectionStart(), 0);
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(getText());
        sBuilder.insert(insertPos, spannableString);
        // setText replaces the whole content and runs the TextWatcher again.
        setText(sBuilder);
        setSelection(insertPos + spannableString.length());
    }

    /**
     * Snapshot taken in beforeTextChanged. onTextChanged compares against it and skips changes
     * that leave the string equal.
     */
    private String beforeTextS = "";
    private int size;
    private void initView() {

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextS = getText().toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.equals(beforeTextS, s.toString())) {
                    return;
                }

                // start and count describe the newly inserted characters, which checkReal uses to
                // scan back for a "@" or "#".
                checkReal(s.toString(), start, count);

                if (editTextChangeListener != null) {
                    editTextChangeListener.change(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs first, so the list matches the current text before listeners or
                // colouring use it.
                resolveDeleteSpecialStr();

                if (editTextLineVarietyListener != null) {
                    editTextLineVarietyListener.lineCount(getLineCount());
                }
                // 匹配以 # 开头的所有话题标签
                String regex = "#[^#\\s@]+(?=[\\s@#])";
                Pattern pattern = Pattern.compile(regex);

                Matcher matcher = pattern.matcher(s);

                // The tag colours of the last change go first, so each change colours the tags
                // that match now.
                for (TopicColorSpan span : s.getSpans(0, s.length(), TopicColorSpan.class)) {
                    s.removeSpan(span);
                }
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    s.setSpan(new TopicColorSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });

        //删除监听
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so the default one-character backspace does not
                // also run.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = getSelectionStart();

                    if (selectionStart >= 1) {
                        // The character just before the caret. A "@" or "#" is reported before it
                        // is deleted.
                        String lastText = getText().toString().substring(selectionStart - 1, selectionStart);
                        if (("@".equals(lastText) || "#".equals(lastText)) && editTextDeleteListener != null) {
                            editTextDeleteListener.delete(lastText);
                        }
                    }

                    if (hasFixed) {
                        if (selectionStart == fixedLength) {
                            return true;
                        }
                    }

                    final String text = getText().toString();
                    // true means checkDel removed a whole mention. false lets the normal backspace
                    // go ahead.
                    return checkDel(text, selectionStart);
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Entry point for key events passed in from outside this view's own key listener.
     */
    public boolean adapterDialog(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            return delete();
        } else {
            return false;
        }
    }

    //删除对应
    public boolean delete() {
        // Works like the key listener, except that only "@" is reported to the delete listener.
        int selectionStart = getSelectionStart();

        if (selectionStart >= 1) {
            String lastText = getText().toString().substring(selectionStart - 1, selectionStart);
            if ("@".equals(lastText) && editTextDeleteListener != null) {
                editTextDeleteListener.delete(lastText);
            }
        }

        if (hasFixed) {
            if (selectionStart == fixedLength) {
                return true;
            }
        }

        final String text = getText().toString();
        return checkDel(text, selectionStart);
    }


    /**
     * 直接输入符号 @ 或 # 时的检测.
     */
    private void checkReal(String text, int start, int count) {
        // Grows the substring leftward from the end of the new text. The first index where it
        // contains "#" or "@" is that symbol's position, so substring(1) is the query after it.
        // For "hi @jo", typing "o" gives start 5 and count 1. The scan tries "o", then "jo", then
        // "@jo", and reports notifyAtReal("jo", 3, 6).
        for (int i = start; i >= 0; i--) {
            String realStr = text.substring(i, start + count);
            // When count is 0 (a deletion), the first substring is empty.
            if (TextUtils.isEmpty(realStr)) {
                continue;
            }
            // A space or a backspace character means no symbol query runs up to the caret.
            if (realStr.contains(" ") || realStr.contains("\b")) {
                return;
            }

            if (realStr.contains("#")) {
                if (editTextAtUtilJumpListener != null) {
                    editTextAtUtilJumpListener.notifyTopicReal(realStr.substring(1, realStr.length()), i, start + count);
                }
                return;
            }

            if (realStr.contains("@")) {
                if (editTextAtUtilJumpListener != null) {
                    editTextAtUtilJumpListener.notifyAtReal(realStr.substring(1, realStr.length()), i, start + count);
                }
                return;
            }
        }
    }

    private boolean checkDel(String text, int selectionStart) {
        boolean isDel = false;
        for (int i = selectionStart; i >= 0; i--) {
            String delStr = text.substring(i, selectionStart);
            if (TextUtils.isEmpty(delStr)) {
                continue;
            }
            if (delStr.contains(" ")) {
                if (delStr.contains("@")) {
                    for (int j = 0; j < insertModelList.size(); j++) {
                        InsertModel model = insertModelList.get(j);
                        // Only "@" items are deleted whole. Other items go one character at a
                        // time.
                        if (delStr.equals(model.getInsertContent()) && model.getInsertRule().equals("@")) {
                            insertModelList.remove(model);
                            // This edit runs the TextWatcher, whose resolveDeleteSpecialStr finds
                            // the model already gone.
                            getText().delete(i, selectionStart);
                            isDel = true;
                            break;
                        }

                    }
                }
            }
        }
        return isDel;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Returning here also skips the fixed-text caret snapping.
        if (insertModelList == null || insertModelList.size() == 0) {
            return;
        }

        if (hasFixed) {
            if (selStart == 0) {
                setSelection(fixedLength);
                return;
            }
        }

        for (int i = 0; i < insertModelList.size(); i++) {
            InsertModel insertModel = insertModelList.get(i);
            String text = insertModel.getInsertContent();
            // indexOf checks only the first occurrence of each item's text.
            int startPos = getText().toString().indexOf(text);
            int endPos = startPos + text.length();
            if (startPos != -1) {    //@@的内容可编辑，但是不能局部编辑
                // A caret inside an item or at its end moves to the end. For "@Ann " at 4..9,
                // selStart 6 becomes 9. A caret exactly at startPos stays, so typing before the
                // item is allowed.
                if (selStart > startPos && selStart <= endPos) {
                    setSelection(endPos);
                }
            }
        }
    }

    public void insertSpecialStr(InsertModel model) {
        if (model == null) {
            return;
        }
        for (InsertModel existing : insertModelList) {
            if (INSERT_TYPE_AT.equals(model.getInsertType())) {
                // "@" types must match on rule, id and type to count as duplicates.
                if (existing.getInsertRule().equals(model.getInsertRule()) && existing.getInsertId().equals(model.getInsertId()) && existing.getInsertType().equals(model.getInsertType())) {
                    Toast.makeText(mContext, "不可重复插入", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Other types match on rule and type alone, so only one such item is allowed per
                // rule and type.
                if (existing.getInsertRule().equals(model.getInsertRule()) && existing.getInsertType().equals(model.getInsertType())) {
                    Toast.makeText(mContext, "不可重复插入", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        String insertRule = model.getInsertRule();
        String insertContent = model.getInsertContent();
        String insertColor = model.getInsertColor();
        if (TextUtils.isEmpty(insertRule) || TextUtils.isEmpty(insertContent)) {
            return;
        }
        // For example, rule "@" and content "Ann" become "@Ann ". Storing this back in the model
        // makes it the search key for every other method.
        insertContent = insertRule + insertContent + " ";

        model.setInsertContent(insertContent);
        // The model is listed before setText, so the watcher's resolveDeleteSpecialStr finds its
        // text present and keeps it.
        insertModelList.add(model);

        int insertPos = getSelectionStart();
        Editable editable = getText();
        SpannableStringBuilder sBuilder = new SpannableStringBuilder(editable);
        // 内容按 HTML 转义后作为参数传入，避免其中的 % 或标签被解析
        Spanned fText = Html.fromHtml(String.format("<font color='%s'>%s</font>", insertColor, TextUtils.htmlEncode(insertContent)));
        sBuilder.insert(insertPos, fText);
        setText(sBuilder);
        // Places the caret right after the inserted item.
        setSelection(insertPos + fText.length());
    }

    public String getRichContent() {
        String richContent = getText().toString();
        if (insertModelList != null && insertModelList.size() > 0) {
            InsertModel insertModel;
            for (int i = 0; i < insertModelList.size(); i++) {
                insertModel = insertModelList.get(i);
                richContent = richContent.replace(insertModel.getInsertContent(), "");
            }
        }

        return richContent.trim();
    }

    public List<InsertModel> getRichInsertList() {
        List<InsertModel> list = new ArrayList<>();
        if (insertModelList != null && insertModelList.size() > 0) {
            InsertModel insertModel, tempModel;
            for (int i = 0; i < insertModelList.size(); i++) {
                insertModel = insertModelList.get(i);
                tempModel = new InsertModel(insertModel.getInsertRule(), insertModel.getInsertContent().replace(insertModel.getInsertRule(), ""), insertModel.getInsertColor(), insertModel.getInsertId(), insertModel.getInsertType(), insertModel.getEvent_type());
                list.add(tempModel);
            }
        }

        return list;
    }

    /**
     * Any model whose text no longer appears is dropped. Empty text clears them all.
     */
    private void resolveDeleteSpecialStr() {
        String richContent = getText().toString();

        if (TextUtils.isEmpty(richContent)) {
            insertModelList.clear();
            return;
        }

        int index;
        InsertModel model;
        // 倒序遍历，删除元素时不会跳过后一项
        for (int i = insertModelList.size() - 1; i >= 0; i--) {
            model = insertModelList.get(i);
            index = richContent.indexOf(model.getInsertContent());
            if (index == -1) {
                insertModelList.remove(model);
            }
        }
    }

    /**
     * Passed to the parent on each touch. While true, the parent does not take over the gesture
     * until the finger lifts.
     */
    private boolean isRequest = false;
    private int maxLength = 2000;
    private String triggerMaxLengthText;

    public boolean isRequest() {
        return isRequest;
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public int getEditTextMaxLength() {
        return maxLength;
    }

    public void setEditTextMaxLength(int length) {
        this.maxLength = length;
        // This replaces any filters set before with this single one. maxLength is also read by
        // insertIcon.
        setFilters(new InputFilter[]{new RealInputFilter(length)});
    }

    public void setTriggerMaxLengthText(String triggerMaxLengthText) {
        this.triggerMaxLengthText = triggerMaxLengthText;
    }

    private class RealInputFilter extends InputFilter.LengthFilter {
        private int mMax;

        public RealInputFilter(int max) {
            super(max);
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            LogUtils.d("RealFilter_filter_source_" + source.toString());
            LogUtils.d("RealFilter_filter_dest_" + dest.toString());
            // The message is shown whenever the filter runs while the text is exactly at the
            // limit. The actual cutting is left to LengthFilter.
            if(dest.length() == mMax){
                if(!TextUtils.isEmpty(triggerMaxLengthText)) {
                    ToastUtils.showShort(triggerMaxLengthText);
                }
            }
            return super.filter(source, start, end, dest, dstart, dend);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(isRequest);
        // The mask strips the pointer index bits, so ACTION_UP is recognised however it is
        // encoded.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onTouchEvent(event);
    }

    /** The colour that afterTextChanged gives a topic tag; only these spans are taken off again. */
    private static class TopicColorSpan extends ForegroundColorSpan {
        TopicColorSpan() {
            super(Color.parseColor("#f77500"));
        }
    }
}
