/*
 * Binds short-video pages and plays the selected one through a single shared TTVideoEngine.
 * convert fills the avatar, thumbnail, counts, follow button, like icon and texts from each
 * VideoBean. onPageSelected then moves the engine onto the chosen page's surface and starts that
 * video, and stopVideo releases the engine.
 */
package com.dy.njyp.mvp.adapter

import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dy.njyp.R
import com.dy.njyp.mvp.model.entity.VideoBean
import com.dy.njyp.util.MvpUtils
import com.dy.njyp.util.imageEngine.GlideUtils
import com.dy.njyp.widget.view.CircleImageViewWhit
import com.lmx.library.media.OnPageChangeListener
import com.ss.ttvideoengine.TTVideoEngine

class HomeVideoAdapter(layoutResId: Int, ttVideoEngine: TTVideoEngine) : BaseQuickAdapter<VideoBean, BaseViewHolder>(layoutResId, null), OnPageChangeListener {

    var mttVideoEngine: TTVideoEngine = ttVideoEngine

    /**
     * Page that currently owns playback; -1 means none yet, so the first selection always starts
     * playing.
     */
    var currentPos = -1
    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        var imgItem = helper.getView<CircleImageViewWhit>(R.id.circleImageViewWhit)
        var thumbImg = helper.getView<ImageView>(R.id.iv_thumb)

        GlideUtils.getInstance().loadImage(context,imgItem,item.user_info.avatar)
        GlideUtils.getInstance().loadImage(context,thumbImg,item.pic_url)

        helper
            .setText(R.id.like_num, MvpUtils.toNumber(item.favortimes).toString()+"")
            .setText(R.id.comment_num, MvpUtils.toNumber(item.comments).toString()+"")
            .setText(R.id.show_num, MvpUtils.toNumber(item.sharetimes).toString()+"")
        if(item.user_info.is_follow==1){
            // The follow button is hidden once the user is already followed.
            helper.setGone(R.id.follow,true)
        }else{
            helper.setGone(R.id.follow,false)
        }

        if(item.is_favort==1){
            helper.getView<ImageView>(R.id.like_iv).setImageResource(R.drawable.icon_homelove_f)
        }else{
            helper.getView<ImageView>(R.id.like_iv).setImageResource(R.drawable.icon_homelove)//未赞
        }
        helper.setText(R.id.tile, item.user_info.nick_name)
            .setText(com.hq.hardvoice.R.id.tv_title, item.intro)
            .setText(R.id.tv_music, item.audio_name)
    }

    override fun onPageSelected(position: Int, view: View?) {

        //开始播放
        val surfaceView = view?.findViewById<SurfaceView>(R.id.surfaceview)
        // Selecting the page that is already playing does nothing, so its video is not restarted.
        if(currentPos!=position) {
            // Stops the previous playback before the engine gets the new surface and video.
            mttVideoEngine?.stop()
            mttVideoEngine?.setSurfaceHolder(surfaceView?.holder)
            mttVideoEngine?.setIntOption(160, 1)
            mttVideoEngine?.setIntOption(21, 1)
            // The video ID and play token are both read from data at this position, so position
            // must be a valid index into data.
            mttVideoEngine?.setVideoID(data[position].video_id)
            mttVideoEngine?.setPlayAuthToken(data[position].v_token)
            mttVideoEngine?.play()
            this.currentPos=position
        }
    }

    fun stopVideo(){
        //停止之前视频
        mttVideoEngine?.release()
    }

    init {
        // Registers these child views so that taps on them reach the adapter's child click
        // callbacks.
        addChildClickViewIds(R.id.like_iv, R.id.comment, R.id.follow)
    }

}
