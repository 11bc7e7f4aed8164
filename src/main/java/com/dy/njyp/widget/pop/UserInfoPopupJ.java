/*
 * Shows a bottom-sheet profile for the user whose ID is passed to the constructor. Each time the
 * popup is shown, it binds its views and fetches that user over the network. Only when the
 * response arrives does updateUi fill in the counts, the auth badge and the follow state. The
 * fetched UserBean in mUserBean is the shared state: the chat and follow handlers do nothing until
 * it is set, and a successful follow request writes the server's new follow type back into it,
 * posts it on EventBus and redraws the button. The popup registers on EventBus when created and
 * unregisters when dismissed.
 */
package com.dy.njyp.widget.pop;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dy.njyp.mvp.adapter.VideoAdapter;
import com.dy.njyp.mvp.eventbus.FollowEvent;
import com.dy.njyp.mvp.eventbus.MessageEvent;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.model.entity.FollowReturnBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity;
import com.dy.njyp.util.SPULoginUtil;
import com.dy.njyp.util.ToastUtil;
import com.dy.njyp.widget.FollowTv;
import com.dy.njyp.widget.view.CircleImageViewBlack;
import com.hq.hardvoice.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dalrivio.vebase.util.ScreenUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserInfoPopupJ extends BottomPopupView {
    private AppCompatActivity context;
    private FollowTv follow_tv;
    private CircleImageViewBlack iv_user_avatar;
    private String userID;
    /**
     * Null until getHomeUserInfo succeeds. The click handlers and updateUi check it first;
     * initFollowView and followActionRequest are only reached after such a check.
     */
    private UserBean mUserBean;
    private TextView tv_siliao,tv_lecturer_name,tv_lecturer,tv_fans,tv_followers,tv_favors;
    private ImageView iv_lecturer,iv_lecturer_right,iv_auth;
    private RecyclerView rvVideo;
    private VideoAdapter mVideoAdapter;
    private SmartRefreshLayout refreshLayout;

    protected int page = 0;
    protected int limit = 20;

    public UserInfoPopupJ(AppCompatActivity context, String userID){
        super(context);
        this.context = context;
        this.userID = userID;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // 判断eventbus是否已经注册，如果没有，就去注册
        if (!EventBus.getDefault().isRegistered(this)){
            // EventBus register() rejects a class with no @Subscribe method, which is why
            // onMessageEvent exists. It also rejects a second registration of the same object,
            // which the guard prevents.
            EventBus.getDefault().register(this);
        }
    }

    // Subscriber method for MessageEvent; this popup takes no action on received events.
    @Subscribe
    public void onMessageEvent(MessageEvent<FollowEvent> event) {
    }

    /**
     * Runs on every show. Views are looked up, the profile is re-fetched, and listeners and a
     * fresh adapter are set each time. Binding comes first because the network callback and the
     * listeners write to these fields.
     */
    @Override
    protected void onShow() {
        super.onShow();
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        iv_auth = findViewById(R.id.iv_auth);
        follow_tv = findViewById(R.id.follow_tv);
        tv_siliao = findViewById(R.id.tv_siliao);
        // These two IDs come from the com.dy.njyp resource class while the others use the imported
        // one, so the inflated layout must contain views with those IDs.
        iv_lecturer = findViewById(com.dy.njyp.R.id.iv_lecturer);
        tv_lecturer_name = findViewById(R.id.tv_lecturer_name);
        tv_lecturer = findViewById(R.id.tv_lecturer);
        iv_lecturer_right = findViewById(com.dy.njyp.R.id.iv_lecturer_right);
        tv_favors = findViewById(R.id.tv_favors);
        tv_fans = findViewById(R.id.tv_fans);
        tv_followers = findViewById(R.id.tv_followers);
        refreshLayout = findViewById(R.id.refreshLayout);
        rvVideo = findViewById(R.id.rv_video);
        getHomeUserInfo();
        setClickListener();
        initRecycleVideo();
    }

    private void setClickListener() {
        // Follow type 2 shows a toast instead of opening chat. Any other type opens ChatActivity
        // for this user with 1 as the last argument.
        tv_siliao.setOnClickListener(v -> {
            if(mUserBean  == null){
                return;
            }
            if(mUserBean.getFollow_type() == 2){
                ToastUtil.INSTANCE.toast("关注后私聊");
            }else{
                ChatActivity.Companion.show(context, mUserBean.getUser_id(), mUserBean.getNick_name(), 1);
            }
        });
        // Follow types 2 and 4 send request type "1"; type 3 and every other value send "2". For
        // example, a user with follow type 4 sends "1" and gets the success toast for "1".
        follow_tv.setOnClickListener(v -> {
            if(mUserBean  == null){
                return;
            }
            if(mUserBean.getFollow_type() == 2 || mUserBean.getFollow_type() == 4){
                followActionRequest("1");
            }else if(mUserBean.getFollow_type() == 3){
                followActionRequest("2");
            }else{
                followActionRequest("2");
            }
        });
    }

    /**
     * User type 5, 4 or 3 picks a badge drawable; any other type leaves the icon unchanged. Types
     * 4 and 5 show the auth info as the name and reveal the three lecturer views, with 4 using a
     * fixed label and 5 the home page name. Every other type shows the nickname and hides those
     * views.
     */
    private void updateUi() {
        if(mUserBean== null)return;
        if(mUserBean.getUser_type() == 5){
            iv_auth.setImageResource(com.dy.njyp.R.drawable.ic_auth_mpt_lecture);
        }else if(mUserBean.getUser_type() == 4){
            iv_auth.setImageResource(com.dy.njyp.R.drawable.ic_auth_mpt_company);
        }else if(mUserBean.getUser_type() == 3){
            iv_auth.setImageResource(com.dy.njyp.R.drawable.ic_auth_mpt_person);
        }
        tv_favors.setText(mUserBean.getFavors());
        tv_fans.setText(mUserBean.getFans());
        tv_followers.setText(mUserBean.getFollowers());
        if(mUserBean.getUser_type() == 4){
            tv_lecturer_name.setText(mUserBean.getAuth_info());
            tv_lecturer.setText("进入企业号");
            iv_lecturer.setVisibility(View.VISIBLE);
            tv_lecturer.setVisibility(View.VISIBLE);
            iv_lecturer_right.setVisibility(View.VISIBLE);
        }else if(mUserBean.getUser_type() == 5){
            tv_lecturer_name.setText(mUserBean.getAuth_info());
            tv_lecturer.setText(mUserBean.getHome_page_name());
            iv_lecturer.setVisibility(View.VISIBLE);
            tv_lecturer.setVisibility(View.VISIBLE);
            iv_lecturer_right.setVisibility(View.VISIBLE);
        }else{
            tv_lecturer_name.setText(mUserBean.getNick_name());
            iv_lecturer.setVisibility(View.GONE);
            tv_lecturer.setVisibility(View.GONE);
            iv_lecturer_right.setVisibility(View.GONE);
        }
        initFollowView(mUserBean.getFollow_type());
    }
    /**
     * Redraws the follow button for the given type. When the shown user's ID equals the logged-in
     * user's ID, it hides both chat and follow. It reads mUserBean and the stored login user
     * directly, so it needs mUserBean to be set.
     */
    void initFollowView(Integer followType){
        follow_tv.initFolloView(followType);
        UserBean userInfo = SPULoginUtil.getUserInfo();
        if(mUserBean.getUser_id().equals(userInfo.getUser_id())){
            tv_siliao.setVisibility(View.GONE);
            follow_tv.setVisibility(View.GONE);
        }
    }
    /**
     * Lays out the video list as a three-column grid backed by a VideoAdapter that starts empty.
     * Because onShow calls this, each show replaces the adapter.
     */
    void initRecycleVideo() {
        rvVideo.setLayoutManager(new GridLayoutManager(context, 3));
        mVideoAdapter = new VideoAdapter(new ArrayList<>());
        rvVideo.setAdapter(mVideoAdapter);

        mVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
            refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {

            });
    }
    /**
     * Requests the profile for userID. On success it stores the response data and calls updateUi.
     * If the data is null, mUserBean stays null and updateUi returns at once.
     */
    private void getHomeUserInfo() {
        RetrofitRequest.INSTANCE
                .getUserInfo(userID)
                .subscribe(new Callbackbserver<BaseResponse<UserBean>>(context, BaseResponse.class) {
                    @Override
                    protected void success(BaseResponse<UserBean> response) {
                        mUserBean = response.getData();
                        updateUi();
                    }
                });
    }
    /**
     * Sends a follow request of type "1" or "2" for the current user. On success with non-null
     * data, it toasts by type and posts refresh_page_follow_event with the type, user ID and the
     * server's follow type. It then stores that type and redraws, so the server's value decides
     * what the next tap sends.
     */
    private void followActionRequest(String type) {
        RetrofitRequest.INSTANCE
                .follow(mUserBean.getUser_id(), type)
                .subscribe(new Callbackbserver<BaseResponse<FollowReturnBean>>(context, BaseResponse.class) {
                    @Override
                    protected void success(BaseResponse<FollowReturnBean> response) {
                        if(response.getData() == null)return;
                        if (type == "1"){
                            ToastUtil.INSTANCE.toast("关注成功");
                        }else if (type == "2"){
                            ToastUtil.INSTANCE.toast("取消关注成功");
                        }
                        FollowEvent followEvent = new FollowEvent(type, mUserBean.getUser_id(), response.getData().getFollow_type());
                        EventBus.getDefault().post(new MessageEvent<FollowEvent>("refresh_page_follow_event", followEvent));
                        mUserBean.setFollow_type(response.getData().getFollow_type());
                        initFollowView(response.getData().getFollow_type());
                    }
                });
    }
    /**
     * Pairs with the registration in onCreate so the event bus stops delivering to this popup once
     * it closes.
     */
    @Override
    protected void onDismiss() {
        super.onDismiss();
        // 解除eventbus注册
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected int getImplLayoutId() {
        return 0;
    }
    /**
     * Uses the full screen width rather than the library's default popup width.
     */
    @Override
    protected int getPopupWidth() {
        return ScreenUtils.getScreenWidth(getContext());
    }
    /**
     * After a change such as rotation, re-applies the size limits with the new width. It then sets
     * the dialog window to full width (-1) and to the larger of app height and screen height. In
     * the first branch the decor view is also lifted by the status bar height.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight(), getPopupWidth(), getPopupHeight(), null);
        if(dialog.isFuckVIVORoom()){
            dialog.getWindow().getDecorView().setTranslationY(-XPopupUtils.getStatusBarHeight());
            dialog.getWindow().setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }else {
            dialog.getWindow().setLayout(-1, Math.max(XPopupUtils.getAppHeight(getContext()), XPopupUtils.getScreenHeight(getContext())));
        }
    }

}
