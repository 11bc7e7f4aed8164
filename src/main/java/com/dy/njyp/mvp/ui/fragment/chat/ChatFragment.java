/*
 * Runs a chat screen on the chat UI kit's ChatLayout, adding a title-bar menu, a pre-send check
 * and @-mention banner logic. onResume reads the ChatInfo argument and, when one is present, calls
 * initView. initView wires the listeners and starts three asynchronous loads: the peer's profile
 * into homeUserBean, helper info into mHelperInfoBean, and the SDK blacklist into isAddBlack.
 * These three fields are shared state: the menu reads them to pick its labels and actions, and
 * passSend reads them to decide whether a message may go out. The callbacks finish in no fixed
 * order, so until each arrives the field keeps its initial value.
 */
package com.dy.njyp.mvp.ui.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dy.njyp.R;
import com.dy.njyp.application.BaseApplication;
import com.dy.njyp.mvp.eventbus.FollowEvent;
import com.dy.njyp.mvp.eventbus.MessageEvent;
import com.dy.njyp.mvp.http.BaseResponse;
import com.dy.njyp.mvp.http.otherhttp.Callbackbserver;
import com.dy.njyp.mvp.http.otherhttp.RetrofitRequest;
import com.dy.njyp.mvp.model.entity.FollowReturnBean;
import com.dy.njyp.mvp.model.entity.HelperInfoBean;
import com.dy.njyp.mvp.model.entity.UserBean;
import com.dy.njyp.mvp.ui.activity.home.UserHomeActivity;
import com.dy.njyp.mvp.ui.activity.mine.UserInfoActivity;
import com.dy.njyp.util.DialogUtils;
import com.dy.njyp.util.ToastUtil;
import com.dy.njyp.util.im.helper.ChatLayoutHelper;
import com.google.gson.Gson;
import com.jess.arms.utils.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天界面
 */
public class ChatFragment extends BaseFragment {
    private static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * Root view inflated in onCreateView; initView looks up the chat layout inside it, so
     * onCreateView must have run first.
     */
    private View mBaseView;
    private ChatLayout mChatLayout;
    private TitleBarLayout mTitleBar;
    /**
     * Set from the "chatInfo" argument on every onResume; requests, id comparisons and blacklist
     * checks all read its id, so they depend on onResume having found a non-null value.
     */
    private ChatInfo mChatInfo;
    /**
     * Label for the blacklist row, rebuilt from isAddBlack each time the menu opens.
     */
    String addBlackMpt="加入黑名单";
    /**
     * Whether the peer is on the SDK blacklist as far as this screen knows. dealIsAddBlackList
     * resets and refreshes it, the add/remove success callbacks flip it, and both the menu and
     * passSend read it.
     */
    Boolean isAddBlack=false;
    /**
     * Label and request value for the first menu row, derived together from homeUserBean's
     * follow_type when the menu opens; followType is also what the follow request and the
     * FollowEvent carry.
     */
    String followMpt="取消关注";
    String followType="2"; // 1关注   2取消关注
    /**
     * Starts as an empty UserBean so the menu and passSend have an object before getHomeUserInfo
     * replaces it.
     */
    UserBean homeUserBean  =new UserBean();
    /**
     * Starts empty and is overwritten by getHelperInfo with whatever data the response carries,
     * null included; passSend blocks every send while it is null.
     */
    HelperInfoBean mHelperInfoBean =new HelperInfoBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mBaseView = inflater.inflate(R.layout.fragment_chat, container, false);
        return mBaseView;
    }

    /**
     * onResume calls this on each resume, so the listeners are set again and all three loads rerun
     * every time the fragment returns to the foreground.
     */
    private void initView() {
        // 从布局文件中获取聊天面板组件
        mChatLayout = mBaseView.findViewById(R.id.chat_layout);
        // 单聊组件的默认UI和交互初始化
        mChatLayout.initDefault();
        // 传入单聊会话的基本信息
        mChatLayout.setChatInfo(mChatInfo);
        // 获取标题栏布局
        mTitleBar = mChatLayout.getTitleBar();

        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole hosting activity, not only this fragment.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mTitleBar.setLeftIcon(R.drawable.ic_back_black);
        mTitleBar.setRightIcon(R.drawable.ic_user_home_top_more_b);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // The more menu gets a click handler only for C2C (one-to-one) conversations; other types
        // show the right icon but do nothing on tap.
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            mTitleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Labels are recomputed at click time so they reflect the latest isAddBlack
                    // and profile loaded so far.
                    if(isAddBlack){
                        addBlackMpt="移除黑名单";
                    }else{
                        addBlackMpt="加入黑名单";
                    }
                    // Follow types 2 and 4 show 关注 (follow) and send "1"; any other value shows
                    // 取消关注 (unfollow) and sends "2". For example, follow_type 4 gives the label 关注
                    // and followType "1".
                    if(homeUserBean.getFollow_type()==2||homeUserBean.getFollow_type()==4){
                        followMpt="关注";
                        followType="1";
                    }else{
                        followMpt="取消关注";
                        followType="2";
                    }
                    // The array order is the position passed to onSelect: 0 follow toggle, 1
                    // profile, 2 blacklist, 3 report. Reordering the labels requires reordering
                    // the branches too.
                    new XPopup.Builder(getContext())
                            .hasShadowBg(true)
                            .isDestroyOnDismiss(true)
                            .asBottomList("", new String[]{
                                    followMpt, "查看个人资料",addBlackMpt,"举报"}
                                    ,
                                    new OnSelectListener() {
                                        @Override
                                        public void onSelect(int position, String text) {
                                            if(position==0){
                                                // Sends the followType computed when the menu
                                                // opened, not a fresh reading of the profile.
                                                RetrofitRequest.INSTANCE.follow(mChatInfo.getId(),followType)
                                                        .subscribe(new Callbackbserver<BaseResponse<FollowReturnBean>>(getActivity(), BaseResponse.class) {
                                                            @Override
                                                            protected void success(BaseResponse<FollowReturnBean> response) {
                                                                LogUtils.debugInfo("--follow-=${response}");
                                                                // A response without data stops here, so no event is
                                                                // posted and the profile is not reloaded.
                                                                if(response.getData() == null){
                                                                    return;
                                                                }
                                                                // Posts the change under "refresh_page_follow_event"
                                                                // for EventBus subscribers, then refetches the
                                                                // profile so the next menu and passSend see the new
                                                                // follow_type.
                                                                EventBus.getDefault().post(new MessageEvent<FollowEvent>("refresh_page_follow_event", new FollowEvent(followType,mChatInfo.getId(),response.getData().getFollow_type())));
                                                                getHomeUserInfo();
                                                            }
                                                        });
                                            }else if(position==1){
                                                UserInfoActivity.Companion.show(getContext(),mChatInfo.getId());
                                            }else if(position==2){
                                                // A peer already blacklisted is removed at once,
                                                // while adding first requires the user to confirm in
                                                // a dialog.
                                                if(isAddBlack){
                                                        List<String> ids=new ArrayList<>();
                                                        ids.add(mChatInfo.getId());
                                                        // The flag and toast change only once the SDK
                                                        // reports success.
                                                        V2TIMManager.getFriendshipManager().deleteFromBlackList(ids,new V2TIMValueCallback<List<V2TIMFriendOperationResult>>(){

                                                            @Override
                                                            public void onError(int code, String desc) {
                                                                // Failure only logs; isAddBlack stays true, so the
                                                                // menu keeps offering removal.
                                                                LogUtils.debugInfo("isAddBlack-code="+code+"---desc="+desc);
                                                            }

                                                            @Override
                                                            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                                                                ToastUtil.INSTANCE.toast("已被你移除黑名单");
                                                                isAddBlack=false;
                                                            }
                                                        });
                                                }else{
                                                    // Cancelling this dialog leaves the blacklist and
                                                    // isAddBlack unchanged.
                                                    XPopup.Builder builder =new XPopup.Builder(getContext());
                                                    builder.dismissOnBackPressed(true);
                                                    builder.dismissOnTouchOutside(true);
                                                    builder.isDestroyOnDismiss(true);
                                                    builder.asConfirm(
                                                            "提示","加入黑名单后，对方无法给你发私信，并且你们互相看不到对方视频的更新",
                                                            "取消", "确定",
                                                            new OnConfirmListener() {
                                                                public void onConfirm() {
                                                                    // The toast and isAddBlack are only set in
                                                                    // onSuccess. After a failure the menu still
                                                                    // offers "加入黑名单".
                                                                    List<String> ids=new ArrayList<>();
                                                                    ids.add(mChatInfo.getId());
                                                                    V2TIMManager.getFriendshipManager().addToBlackList(ids,new V2TIMValueCallback<List<V2TIMFriendOperationResult>>(){

                                                                        @Override
                                                                        public void onError(int code, String desc) {
                                                                            LogUtils.debugInfo("isAddBlack-code="+code+"---desc="+desc);
                                                                        }

                                                                        @Override
                                                                        public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                                                                            ToastUtil.INSTANCE.toast("已被你加入黑名单");
                                                                            isAddBlack=true;
                                                                            LogUtils.debugInfo("isAddBlack-addToBlackList-v2TIMFriendOperationResults="+new Gson().toJson(v2TIMFriendOperationResults));
                                                                        }
                                                                    });
                                                                }
                                                            }, null,
                                                            false).show();
                                                }
                                            }else if(position==3){
                                                ToastUtil.INSTANCE.toast("举报成功");
                                            }
                                        }
                                    })
                            .show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // The input layout calls this before each send, and false blocks the message. The checks
        // run in order: freeze dialog, frozen-peer toast, blacklist, follow state, then the final
        // return.
        mChatLayout.getInputLayout().setSendMsgEnableListener(new InputLayout.SendMsgEnableListener() {
            @Override
            public boolean passSend() {
                // When getHelperInfo stored null, this falls to the else branch and every send is
                // blocked.
                if(mHelperInfoBean!=null&&homeUserBean!=null){
                    // Ids are compared as strings. Unless the peer is the helper account,
                    // DialogUtils decides whether to show the freeze dialog, and a true result
                    // blocks the send.
                    if(!homeUserBean.getUser_id().equals(""+mHelperInfoBean.getUser_id())){
                        if(DialogUtils.Companion.showFreezeDialog(getContext(),"您的账号已被冻结\n无法发送私信")){
                            return false;
                        }
                    }
                    // A frozen peer (user_status 2) only gets a toast here; the send is refused by
                    // the final return. For example, with status 2, no blacklist and follow_type
                    // 1, the toast shows, both later checks pass, and the method returns false.
                    if(homeUserBean.getUser_status()==2){
                        ToastUtil.INSTANCE.toast("对方账号已被冻结，无法发送消息");
                    }
                    // Checked before the follow state, so a blacklisted peer gets only this toast
                    // even when not followed.
                    if(isAddBlack){
                        ToastUtil.INSTANCE.toast("对方已被拉黑，无法发送消息");
                        return false;
                    }
                    // Only follow_type 2 blocks here, while the menu treats both 2 and 4 as not
                    // followed; a peer with follow_type 4 passes this check.
                    if(homeUserBean.getFollow_type()==2){
                        ToastUtil.INSTANCE.toast("关注对方后，才可以发送消息哦");
                        return false;
                    }
                    return  homeUserBean.getUser_status() != 2;
                }else{
                    return false;
                }
            }
        });
        // Avatar taps open the sender's home page; long presses are ignored.
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo info) {
            }
            @Override
            public void onUserIconClick(View view, int position, MessageInfo info) {
                if(info == null){
                    return;
                }
                UserHomeActivity.Companion.show(getContext(),info.getFromUser(),0,"");
            }
        });
        // Neither hook opens an activity from this screen.
        mChatLayout.getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
            @Override
            public boolean handleStartGroupLiveActivity() {
                return true;
            }

            @Override
            public void onStartGroupMemberSelectActivity() {
            }
        });
        // The three loads run in parallel; the menu and passSend use whatever has arrived by the
        // time they run.
        getHomeUserInfo();
        getHelperInfo();
        dealIsAddBlackList();


        // Deferred with post so it runs after the current UI work, once initView has returned. The
        // input is filled only when a default text exists and every view along the path is
        // non-null.
        mChatLayout.post(()->{
            if(mChatInfo != null && !TextUtils.isEmpty(mChatInfo.getDefaultSendContent()) &&
                    mChatLayout.getInputLayout() != null &&
                    mChatLayout.getInputLayout().getInputText() != null&&
                    mChatLayout.getInputLayout().getSendTextButton() != null){
                mChatLayout.getInputLayout().getInputText().setText(mChatInfo.getDefaultSendContent());
            }
            });

    }
    /**
     * Clears the flag before the request so a true left over from an earlier resume does not
     * survive. It becomes true only when an entry's user ID equals this chat's id, and the loop
     * stops at the first match. On error the flag stays false.
     */
    private void dealIsAddBlackList(){
        isAddBlack=false;
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                LogUtils.debugInfo("isAddBlack-getBlackList-v2TIMFriendInfos="+new Gson().toJson(v2TIMFriendInfos));
                for(int i=0;i<v2TIMFriendInfos.size();i++){
                    V2TIMFriendInfo v2TIMFriendInfo =  v2TIMFriendInfos.get(i);
                    LogUtils.debugInfo("isAddBlack-v2TIMFriendInfo.getUserID()="+v2TIMFriendInfo.getUserID()+"---mChatInfo.getId()="+mChatInfo.getId());
                    if(v2TIMFriendInfo.getUserID()!=null&&v2TIMFriendInfo.getUserID().equals(mChatInfo.getId())){
                        isAddBlack=true;
                        return;
                    }
                }
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }
    /**
     * Maps the code from getAtInfoType to banner visibility and text; each of the four codes that
     * method returns has a case here.
     */
    private void updateAtInfoLayout() {
        switch (getAtInfoType(mChatInfo.getAtInfoList())) {
            case 0:
                mChatLayout.getAtInfoLayout().setVisibility(View.GONE);
                break; // 无@消息
            case 1:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(BaseApplication.getMcontext().getString(R.string.ui_at_me));
                break; // 有@我的消息
            case 2:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(BaseApplication.getMcontext().getString(R.string.ui_at_all));
                break; // 有@所有人的消息
            case 3:
                mChatLayout.getAtInfoLayout().setVisibility(View.VISIBLE);
                mChatLayout.getAtInfoLayout().setText(BaseApplication.getMcontext().getString(R.string.ui_at_all_me));
                break; // 有@所有人并且有@我的消息
        }
    }

    /**
     * Folds every entry into two flags, so order and duplicates don't matter. For example, one
     * TIM_AT_ME and one TIM_AT_ALL entry set both flags and return 3, the same as a single
     * TIM_AT_ALL_AT_ME. Null or empty returns 0, and entries of other types are ignored.
     */
    private int getAtInfoType(List<V2TIMGroupAtInfo> atInfoList) {
        if (atInfoList == null || atInfoList.isEmpty()) {
            return 0;
        }
        boolean atMe = false, atAll = false;
        for (V2TIMGroupAtInfo atInfo : atInfoList) {
            // 1: @我  2: @所有人  3: @所有人并且@我
            if (atInfo.getAtType() == V2TIMGroupAtInfo.TIM_AT_ME) {
                atMe = true;
            } else if (atInfo.getAtType() == V2TIMGroupAtInfo.TIM_AT_ALL) {
                atAll = true;
            } else if (atInfo.getAtType() == V2TIMGroupAtInfo.TIM_AT_ALL_AT_ME) {
                atAll = true;
                atMe = true;
            }
        }
        if (atAll && atMe) {
            return 3;
        }
        if (atAll) {
            return 2;
        }
        if (atMe) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 with resultCode 3 is handled; the selected user's name card and id
        // are inserted into the input text.
        if (requestCode == 1 && resultCode == 3) {
            String user_id_select=data.getStringExtra("user_id_select");
            String user_namecard_select=data.getStringExtra("user_namecard_select");
            mChatLayout.getInputLayout().updateInputText(user_namecard_select,user_id_select);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ChatInfo is re-read on every resume. Without one the screen stays uninitialised and
        // the customisation step is skipped.
        mChatInfo = (ChatInfo) getArguments().getSerializable("chatInfo");
        if (mChatInfo == null) {
            return;
        }
        initView();
        // Runs after initView because the helper customises the mChatLayout that initView assigns.
        new ChatLayoutHelper(getActivity()).customizeChatLayout(mChatLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice message that is playing when the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mChatLayout is still null if onResume never found a ChatInfo, and exitChat is skipped in
        // that case.
        if(mChatLayout!=null){
            mChatLayout.exitChat();
        }
    }
    /**
     * homeUserBean is replaced only when data is present, so an empty response keeps the previous
     * profile, or the initial empty bean if none has arrived.
     */
    private void getHomeUserInfo() {
        RetrofitRequest.INSTANCE.getUserInfo(mChatInfo.getId())
                .subscribe(new Callbackbserver<BaseResponse<UserBean>>(getActivity(), BaseResponse.class) {
                    @Override
                    protected void success(BaseResponse<UserBean> response) {
                        if(response.getData() == null){
                            return;
                        }
                        homeUserBean = response.getData();
                        LogUtils.debugInfo("--getHomeUserInfo-=" + new Gson().toJson(homeUserBean));
                    }
                });
    }
    /**
     * The data is assigned even when it is null, and a null result makes passSend refuse every
     * send.
     */
    private void getHelperInfo() {
        RetrofitRequest.INSTANCE.commonHelperInfo()
                .subscribe(new Callbackbserver<BaseResponse<HelperInfoBean>>(getActivity(), BaseResponse.class) {
                    @Override
                    protected void success(BaseResponse<HelperInfoBean> response) {
                        mHelperInfoBean = response.getData();
                        LogUtils.debugInfo("--getHomeUserInfo-=" + new Gson().toJson(mHelperInfoBean));
                    }
                });
    }
}
