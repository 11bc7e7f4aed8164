/*
 * Groups the app's callback contracts as public nested interfaces of one holder class, so a screen
 * or popup that raises events can take an implementer and report list refreshes, confirm and
 * cancel choices, comment input, menu picks, login choices, tag picks and collection-panel events
 * back to it. The holder class has no state or behaviour of its own.
 */
package com.dy.njyp.listener;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class Interface {

    public interface refreshLayout {
        void onRefresh(RefreshLayout refreshlayout);

        /**
         * Unlike onRefresh, this also receives an item count taken by the caller.
         */
        void onLoadMore(RefreshLayout refreshlayout, int itemCount);

    }

    public interface sureInterface {
        void onSure();

        /**
         * The only default method among these interfaces, so implementers may supply just onSure
         * and ignore cancellation.
         */
        default void cancel() {
        }

    }

    public interface PhoneInterface {
        void onOld();

        void onNew();

    }

    public interface comment {

        void onContent(String content);

    }

    public interface commenting {

        /**
         * The text and the mention string arrive as two separate arguments, so the receiver
         * combines them itself.
         */
        void onSend(String content, String at);

        void onAite(RecyclerView rv);

        void onContent(String content);

        void onAtLoadMore(String searchKey);

        void onSearch(String name);

    }

    public interface onComment {

        void onFace();

        void onAiTe();

        void onRecyclerView(RecyclerView recyclerView);

        void onLoadMore();

        void onCommenting();

        void dismiss();

    }

    public interface notiysure {

        void onSure();

        void dismiss();

    }


    public interface BaseResp {

        void onxq();

        void onreport();

        void onsee();

        void cancel();

    }

    public interface BottonMenu {

        void onSave(String from);

        void again();

        void cancel();

    }

    public interface BottonReportMenu {

        void onShare();

        void onReport();

        void cancel();

    }


    public interface Oneclicklogin {
        void onSuccess(String token);

        void onCancelcallback();

        void onQQ();

        void onWx();

        void onMobile();

        void onBack();

        void cancel();
    }

    public interface tag {
        void onTag(String info);
    }

    public interface addtag {
        void onTag(String info);

        void onAddTag(String info);
    }

    public interface updataMenu {
        void onSure();
    }

    public interface seachArea {

        void onSure(String one, String two, String three, String four);
    }

    public interface closepopup {

        void cancel();

    }

    public interface lotterpopup {

        void onShare();

        void cancel();

    }


    public interface onVideoCollection {

        /**
         * Hands the popup's own views to the implementer, which then fills and drives the list and
         * its refresh layout.
         */
        void onCollect(TextView mTvCollection, LinearLayout mLlAddCollection);

        void onRefresh(SmartRefreshLayout mRefreshLayout);

        void onLoadMore(SmartRefreshLayout mRefreshLayout);

        void onRecyclerView(RecyclerView mRecyclerView, SmartRefreshLayout mRefreshLayout, TextView mTvAddVideo);

        void dismiss();
    }

    /**
     * Has the same first five callbacks as onVideoCollection, plus reUpdateHead and show.
     */
    public interface onCourseCollection {

        void onCollect(TextView mTvCollection, LinearLayout mLlAddCollection);

        void onRefresh(SmartRefreshLayout mRefreshLayout);

        void onLoadMore(SmartRefreshLayout mRefreshLayout);

        void onRecyclerView(RecyclerView mRecyclerView, SmartRefreshLayout mRefreshLayout, TextView mTvAddVideo);

        void reUpdateHead();

        void show();

        void dismiss();
    }


}
