/*
 * Describes the collapsed "more replies" row of a comment list. getItemType returns 3, which the
 * multi-type adapter uses to pick this row's layout. The other members are plain state the list
 * keeps for the row between loads.
 */
package com.dy.njyp.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 评论列表中“展开查看N条回复”的一行（评论弹窗 item 类型 3）
 */
public class CommentMoreBean implements MultiItemEntity {
    /** 父评论在本页中的位置 */
    private int position;
    /** 回复数量 */
    private int count;
    /** 父评论id */
    private String fristid = "";
    /** 是否已展开过 */
    public boolean ishow;
    /** 回复已全部加载 */
    private boolean end;

    @Override
    public int getItemType() {
        // The multi-item adapter chooses the layout by this number, so it must stay different from
        // every other item type shown in the same list.
        return 3;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * fristid starts as "", so it is never null unless a caller sets null.
     */
    public String getFristid() {
        return fristid;
    }

    public void setFristid(String fristid) {
        this.fristid = fristid;
    }

    public boolean isIshow() {
        return ishow;
    }

    public void setIshow(boolean ishow) {
        this.ishow = ishow;
    }

    public boolean getEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
