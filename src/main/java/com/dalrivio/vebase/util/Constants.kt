/*
 * Collects the string keys the app's modules share: events, list load-more requests, page
 * refreshes and editor parameters such as track, clip, filter and transition positions. All are
 * const vals in one companion object, so each is inlined where it is used, and a changed value
 * only takes effect in code recompiled against it.
 */
package com.dalrivio.vebase.util

/**
 * Never needs an instance, because everything lives in the companion object below.
 */
class Constants {

    companion object {
        /**
         * Most values spell their constant's name in lower case, and the exceptions are noted
         * where they occur.
         */
        const val RECENT_SAW_BUTTON_CLICKED = "recent_saw_button_clicked"
        const val UPDATE_HOME_AVATAR = "update_home_avatar"
        const val UPDATE_HOME_BG = "update_home_bg"

        const val REFRESH_CURRENT_PAGE_DATA = "refresh_current_page_data"
        const val REFRESH_CURRENT_PAGE_DATA_FINISH = "refresh_current_page_data_finish"
        const val ADD_VIDEO_LOAD_MORE_DATA = "add_video_load_more_data"
        const val ADD_LIVE_LOAD_MORE_DATA = "add_live_load_more_data"

        /**
         * Tab switch keys, one for each bottom tab that can be selected this way.
         */
        const val SET_MAIN_TAB_MINE = "set_main_tab_mine" //切换底部
        const val SET_MAIN_TAB_RECOMMEND = "set_main_tab_recommend" //切换底部

        const val LOGIN_PROTOCOL_STATE_CHANGED = "login_protocol_state_changed" //登录隐私协议 更改同意选中状态
        /**
         * Login success and its back variant are two distinct keys.
         */
        const val USER_LOGIN_SUCCESS = "user_login_success"
        const val USER_LOGIN_SUCCESS_BACK = "user_login_success_back"
        const val Refresh_PUSH_EVENT = "update_home_avatar"
        const val REFRESH_PAGE_COURSE_PAY_LIST = "refresh_page_course_pay_list"
        const val REFRESH_PAGE_MINE_VIDEO = "refresh_page_mine_video"
        const val REFRESH_PAGE_MINE_LIKE = "refresh_page_mine_like"
        const val REFRESH_PAGE_RECOMMEND_LIVE = "refresh_page_recommend_live"
        const val REFRESH_PAGE_FOLLOW_EVENT = "refresh_page_follow_event"
        const val REFRESH_COURSE_COLLECT_EVENT = "refresh_course_collect_event" // 课程收藏状态改变

        const val PLAYBACK_PLAY_STATE_EVENT = "playback_play_state_event"
        const val KEY_STICKER_ENABLE = "key_sticker_enable"

        /**
         * Load-more request keys, one for each list source: the mine page, other users' spaces,
         * home, search, topic and music pages, collections and topic detail. Each list source has
         * its own value, so the keys of two lists never compare equal.
         */
        const val REQUEST_VIDEO_LOAD_MORE_DATA_MINE_VIDEO = "request_video_load_more_data_mine_video"
        const val REQUEST_VIDEO_LOAD_MORE_DATA_MINE_LIKE_VIDEO =
            "request_video_load_more_data_mine_like_video"
        const val REQUEST_VIDEO_LOAD_MORE_DATA_MINE_LIKE_COURSE =
            "request_video_load_more_data_mine_like_course"
        const val REQUEST_VIDEO_LOAD_MORE_DATA_MINE_COLLECT_VIDEO =
            "request_video_load_more_data_mine_collect_video"

        const val REQUEST_LIVE_LOAD_MORE_DATA_MINE_PAGE = "request_live_load_more_data_mine_page"
        const val REQUEST_LIVE_LOAD_MORE_DATA_USER_PAGE = "request_live_load_more_data_user_page"

        const val REQUEST_VIDEO_LOAD_MORE_DATA_HOME_RECOMMEND =
            "request_video_load_more_data_home_recommend" // 首页推荐列表加载更多

        const val REQUEST_LIVE_LOAD_MORE_DATA_HOME_LIVE =
            "request_live_load_more_data_home_live" // 首页直播列表加载更多
        const val REQUEST_LIVE_LOAD_MORE_DATA_SEARCH_LIVE =
            "request_live_load_more_data_search_live" // 搜索直播列表加载更多

        const val REQUEST_VIDEO_LOAD_MORE_DATA_USER_VIDEO =
            "request_video_load_more_data_user_video" // 他人空间视频列表加载更多
        /**
         * Shares its comment with the key above but has a different value, so the two are separate
         * keys.
         */
        const val REQUEST_VIDEO_LOAD_MORE_DATA_USER_VIDEO_POP =
            "request_video_load_more_data_user_video_pop" // 他人空间视频列表加载更多
        const val REQUEST_VIDEO_LOAD_MORE_DATA_USER_LIKE_VIDEO =
            "request_video_load_more_data_user_like_video" // 他人空间喜欢视频列表加载更多

        const val REQUEST_VIDEO_LOAD_MORE_DATA_USER_LIKE_COURSE =
            "request_video_load_more_data_user_like_course"

        const val REQUEST_VIDEO_LOAD_MORE_DATA_SEARCH_VIDEO =
            "request_video_load_more_data_search_video" // 搜素视频列表加载更多页面
        const val REQUEST_VIDEO_LOAD_MORE_DATA_SEARCH_VIDEO_USER =
            "request_video_load_more_data_search_video_user" // 搜素视频列表加载更多页面 他人

        const val REQUEST_VIDEO_LOAD_MORE_DATA_TOPIC_MUSIC_RELEASE_VIDEO =
            "request_video_load_more_data_topic_music_release_video" //话题/音乐页面 发布作品
        const val REQUEST_VIDEO_LOAD_MORE_DATA_TOPIC_MUSIC_LIKE_VIDEO =
            "request_video_load_more_data_topic_music_like_video" //话题/音乐页面 相关视频

        const val REQUEST_VIDEO_LOAD_MORE_DATA_HOME_CITY =
            "request_video_load_more_data_home_city"
        const val REQUEST_VIDEO_LOAD_MORE_DATA_VIDEO_COLLECTION =
            "request_video_load_more_data_video_collection"
        const val REQUEST_VIDEO_LOAD_MORE_DATA_TOPIC_DETAIL_VIDEO =
            "request_video_load_more_data_topic_detail_video"
        /**
         * Editor keys start here and continue after the search and profile keys further down.
         */
        const val TRACK_INDEX = "track_index"
        const val TRACK_LAYER = "track_layer"
        const val CLIP_REVERSE_VIDEO_PATH = "clip_reverse_video_path"
        const val KEY_AUDIO_LISTEN = "key_audio_listen"
        /**
         * Third search video key, alongside the plain and other-user search keys defined earlier.
         */
        const val REQUEST_VIDEO_LOAD_MORE_DATA_SEARCH_VIDEO_ALL =
            "request_video_load_more_data_search_video_all" // 搜素视频列表加载更多页面 全部

        const val MODIFY_EDIT_INFO = "modify_edit_info"
        /**
         * The value keeps its mixed case, and string comparison is case-sensitive, so a lower-case
         * spelling would be a different key.
         */
        const val KEY_MAIN = "key_mainViewModel"
        const val KEY_FUNCTION = "key_function"
        const val KEY_FUNCTION_BACK = "key_function_back"
        const val KEY_ADD_AUDIO = "key_add_audio"
        const val KEY_ADD_AUDIO_FRAGMENT = "key_add_audio_fragment"
        const val RETURN_SCROLL_COURSE_LIST = "return_scroll_course_list"
        const val RETURN_SCROLL_VIDEO_LIST = "return_scroll_video_list"
        const val RETURN_CHECK_NOTIFICATION_AUTHORITY = "return_check_notification_authority"
        const val HOME_STUDY_MAKE_SUCCESS = "home_study_make_success"
        const val PUSH_AD_EVENT = "push_ad_event" //应用内sdk广告push事件
        const val VIDEO_COLLECTION_BACK_PROGRESS = "video_collection_back_progress"
        const val PUSH_LIVE_JOB_UPDATE_EVENT = "push_live_job_update_event" //直播推送事件
        const val MUSIC_NAME = "music_name"
        const val ADJUST_POSITION = "adjust_position"

        /**
         * TRACK_TYPE follows the snake_case pattern, while the three values after it are bare
         * words rather than names matching their constants.
         */
        const val TRACK_TYPE = "track_type"
        const val TRACK_AUDIO = "audio"
        const val TRACK_VIDEO = "video"
        const val TRACK_STICKER = "sticker"
        /**
         * Editor position and parameter keys for clips, filters, transitions, picture-in-picture
         * tracks and stickers.
         */
        const val CLIP_INDEX = "clip_index"
        const val FILTER_POSITION = "filter_position"
        const val FILTER_INTENSITY = "filter_intensity"
        const val Transition_POSITION = "transition_position"
        /**
         * Unlike the keys around it, its value keeps capitals and has to be matched with exactly
         * that casing.
         */
        const val Transition_MAX_DURATION = "Transition_Max_Duration"
        const val PIP_TRACK_INDEX = "pip_track_index"
        const val STICKER_INDEX = "sticker_index"
        /**
         * Paired keys for the two ends of the video range, each a separate string rather than one
         * key with a flag.
         */
        const val UPDATE_VIDEO_START = "update_video_start"
        const val UPDATE_VIDEO_END = "update_video_end"
        const val AUDIO_JOIN_WITH_COMPLETE = "audio_join_with_complete"
    }
}
