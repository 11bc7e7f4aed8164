/*
 * Declares a Dagger component whose generated implementation fills the @Inject members of many
 * activities and fragments from a single module plus the bindings that AppComponent exposes.
 * Dagger writes the implementation at compile time. Its builder needs an AppComponent before
 * build() returns, and also a CommonModule unless Dagger can construct the module itself. Each
 * screen calls the inject overload for its own class, and its injected members are set only after
 * that call. Bindings marked @ActivityScope are created once per component instance, so only
 * objects injected through that same instance share them.
 */
package com.dy.njyp.di.component

import com.dy.njyp.di.module.CommonModule
import com.dy.njyp.mvp.ui.activity.chat.ChatActivity
import com.dy.njyp.mvp.ui.activity.friend.SearchFriendActivity
import com.dy.njyp.mvp.ui.activity.home.CodeLoginConfirmActivity
import com.dy.njyp.mvp.ui.activity.home.CourseCustomGetActivity
import com.dy.njyp.mvp.ui.activity.home.CourseCustomMakeActivity
import com.dy.njyp.mvp.ui.activity.home.CourseRankActivity
import com.dy.njyp.mvp.ui.activity.home.MineHomeActivity
import com.dy.njyp.mvp.ui.activity.home.PostDetailActivity
import com.dy.njyp.mvp.ui.activity.home.SetVoiceTitleActivity
import com.dy.njyp.mvp.ui.activity.home.TopicDetailActivity
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicActivity
import com.dy.njyp.mvp.ui.activity.home.TopicDetailMusicFragment
import com.dy.njyp.mvp.ui.activity.home.TopicDetailOriginalMusicActivity
import com.dy.njyp.mvp.ui.activity.home.TopicRankActivity
import com.dy.njyp.mvp.ui.activity.live.LiveActivity
import com.dy.njyp.mvp.ui.activity.live.LiveRecruitmentManageActivity
import com.dy.njyp.mvp.ui.activity.login.CertificationTermsActivity
import com.dy.njyp.mvp.ui.activity.login.GuideActivity
import com.dy.njyp.mvp.ui.activity.login.InputCodeRegisterThirdPhoneActivity
import com.dy.njyp.mvp.ui.activity.login.RegisterThirdPhoneActivity
import com.dy.njyp.mvp.ui.activity.login.RegisterThirdPhoneFastActivity
import com.dy.njyp.mvp.ui.activity.mine.AboutH5Activity
import com.dy.njyp.mvp.ui.activity.mine.ActActivity
import com.dy.njyp.mvp.ui.activity.mine.CertCompanyActivity
import com.dy.njyp.mvp.ui.activity.mine.CertLecturerActivity
import com.dy.njyp.mvp.ui.activity.mine.CertPersonalActivity
import com.dy.njyp.mvp.ui.activity.mine.CertificateActivity
import com.dy.njyp.mvp.ui.activity.mine.CheckBindPhoneActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionDetailActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionTopicAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CollectionVideoAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CourseCollectAllActivity
import com.dy.njyp.mvp.ui.activity.mine.CoursePageActivity
import com.dy.njyp.mvp.ui.activity.mine.CreatorCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.EditCompanyActivity
import com.dy.njyp.mvp.ui.activity.mine.EditSchoolActivity
import com.dy.njyp.mvp.ui.activity.mine.ExchangeCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.FaceInviteActivity
import com.dy.njyp.mvp.ui.activity.mine.FansActivity
import com.dy.njyp.mvp.ui.activity.mine.ForgetPwdEmailHintActivity
import com.dy.njyp.mvp.ui.activity.mine.InviteFriendActivity
import com.dy.njyp.mvp.ui.activity.mine.LandingPageActivity
import com.dy.njyp.mvp.ui.activity.mine.MyQRCodeActivity
import com.dy.njyp.mvp.ui.activity.mine.NotifySetActivity
import com.dy.njyp.mvp.ui.activity.mine.PicActivity
import com.dy.njyp.mvp.ui.activity.mine.PosterInviteActivity
import com.dy.njyp.mvp.ui.activity.mine.ReserveActivity
import com.dy.njyp.mvp.ui.activity.mine.SelectTechAppCategoryActivity
import com.dy.njyp.mvp.ui.activity.mine.SetPasswordActivity
import com.dy.njyp.mvp.ui.activity.mine.TaskCenterActivity
import com.dy.njyp.mvp.ui.activity.mine.UpdatePasswordActivity
import com.dy.njyp.mvp.ui.activity.mine.UserFieldActivity
import com.dy.njyp.mvp.ui.activity.msg.AddressBookFriendActivity
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgListActivity
import com.dy.njyp.mvp.ui.activity.msg.CommonMsgTabActivity
import com.dy.njyp.mvp.ui.activity.msg.ExtraMsgDetailActivity
import com.dy.njyp.mvp.ui.activity.msg.FindFriendActivity
import com.dy.njyp.mvp.ui.activity.msg.ZanVCListActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep1Activity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep2Activity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3Activity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStep3OPTActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStepFinishActivity
import com.dy.njyp.mvp.ui.activity.newuser.NewUserStepSearchActivity
import com.dy.njyp.mvp.ui.activity.release.EnterpriseActivity
import com.dy.njyp.mvp.ui.activity.release.MapSearchActivity
import com.dy.njyp.mvp.ui.activity.release.MusicSearchActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseArticleActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseArticleInputActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseCourseActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseCourseInputActivity
import com.dy.njyp.mvp.ui.activity.release.ReleasePostActivity
import com.dy.njyp.mvp.ui.activity.release.ReleasePostInputActivity
import com.dy.njyp.mvp.ui.activity.release.ReleaseVideoActivity
import com.dy.njyp.mvp.ui.activity.release.SelTalkActivity
import com.dy.njyp.mvp.ui.activity.release.SelectCoverActivity
import com.dy.njyp.mvp.ui.activity.video.CommentReportActivity
import com.dy.njyp.mvp.ui.activity.video.CourseCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.CoursePlayActivity
import com.dy.njyp.mvp.ui.activity.video.DraftActivity
import com.dy.njyp.mvp.ui.activity.video.OrdinaryVideoPlayActivity
import com.dy.njyp.mvp.ui.activity.video.OrdinaryVideoPlayByTcActivity
import com.dy.njyp.mvp.ui.activity.video.VideoCollectionActivity
import com.dy.njyp.mvp.ui.activity.video.VideoPlayActivity
import com.dy.njyp.mvp.ui.activity.video.WebLiveActivity
import com.dy.njyp.mvp.ui.base.BaseWebViewActivity
import com.dy.njyp.mvp.ui.base.BaseWebViewFragment
import com.dy.njyp.mvp.ui.fragment.home.ArticleFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeArticleFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeCityVideoFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeCityVideoSearchFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeLiveListFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeMergeFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeRecommendListFragment
import com.dy.njyp.mvp.ui.fragment.home.HomeStudyFragment
import com.dy.njyp.mvp.ui.fragment.home.LiveSortFragment
import com.dy.njyp.mvp.ui.fragment.home.SearchCourseFragment
import com.dy.njyp.mvp.ui.fragment.home.StudyClassifyFragment
import com.dy.njyp.mvp.ui.fragment.home.StudyParentFragment
import com.dy.njyp.mvp.ui.fragment.home.StudyRecommendFragment
import com.dy.njyp.mvp.ui.fragment.home.TopicDetailFragment
import com.dy.njyp.mvp.ui.fragment.home.TopicRankFragment
import com.dy.njyp.mvp.ui.fragment.live.LiveContainerFragment
import com.dy.njyp.mvp.ui.fragment.live.LiveFragment
import com.dy.njyp.mvp.ui.fragment.live.LiveMoreFragment
import com.dy.njyp.mvp.ui.fragment.live.ReplayFragment
import com.dy.njyp.mvp.ui.fragment.live.ReserveFragment
import com.dy.njyp.mvp.ui.fragment.mine.ActListFragment
import com.dy.njyp.mvp.ui.fragment.mine.CertLecturerEnterpriseFragment
import com.dy.njyp.mvp.ui.fragment.mine.CertLecturerPersonalFragment
import com.dy.njyp.mvp.ui.fragment.mine.CertPJobFragment
import com.dy.njyp.mvp.ui.fragment.mine.CertPSchoolFragment
import com.dy.njyp.mvp.ui.fragment.mine.CollectionDetailFragment
import com.dy.njyp.mvp.ui.fragment.mine.CoursePageFragment
import com.dy.njyp.mvp.ui.fragment.mine.InviteFriendFragment
import com.dy.njyp.mvp.ui.fragment.mine.LikeVideoListFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectArticleFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectCollectionFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectCourseFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectPostFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectTopicFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectVideoFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCollectionFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCourseLikeListFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyCourseListFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyLikeFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyLiveListFragment
import com.dy.njyp.mvp.ui.fragment.mine.MyVideoListFragment
import com.dy.njyp.mvp.ui.fragment.mine.NewMyVideoListFragment
import com.dy.njyp.mvp.ui.fragment.mine.ReserveListFragment
import com.dy.njyp.mvp.ui.fragment.mine.UserCollectionFragment
import com.dy.njyp.mvp.ui.fragment.mine.UserHomeVideoListFragment
import com.dy.njyp.mvp.ui.fragment.mine.UserLiveListFragment
import com.dy.njyp.mvp.ui.fragment.msg.CommonMsgListFragment
import com.dy.njyp.mvp.ui.fragment.msg.MsgFragment
import com.dy.njyp.mvp.ui.fragment.post.PostFragment
import com.dy.njyp.mvp.ui.fragment.post.PostListFragment
import com.dy.njyp.mvp.ui.fragment.release.PlaceholderFragment
import com.dy.njyp.mvp.ui.fragment.release.SearchFriendFragment
import com.dy.njyp.mvp.ui.fragment.release.SearchMusicRealFragment
import com.dy.njyp.mvp.ui.fragment.release.SearchMusicRecommendFragment
import com.dy.njyp.mvp.ui.fragment.release.SearchThemeFragment
import com.dy.njyp.mvp.ui.fragment.release.SelTalkOfficialFragment
import com.dy.njyp.mvp.ui.fragment.release.ThemeFragment
import com.dy.njyp.mvp.ui.fragment.release.ThemeMoreButtonFragment
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.scope.ActivityScope

import dagger.Component

@ActivityScope
@Component(
  modules = [(CommonModule::class)],
  dependencies = [(AppComponent::class)]
)
interface CommonComponent{
	fun inject(activity: ChatActivity)

	/**
	 * Kotlin picks an overload by the argument's compile-time type, so the caller must pass a
	 * reference typed as the listed class. A reference typed only as Activity matches no overload
	 * here and does not compile.
	 */
	fun inject(activity: SearchFriendActivity)

	fun inject(activity: CodeLoginConfirmActivity)

	fun inject(activity: CourseCustomGetActivity)

	fun inject(activity: CourseCustomMakeActivity)

	fun inject(activity: CourseRankActivity)

	fun inject(activity: MineHomeActivity)

	fun inject(activity: PostDetailActivity)

	fun inject(activity: SetVoiceTitleActivity)

	fun inject(activity: TopicDetailActivity)

	fun inject(activity: TopicDetailMusicActivity)

	/**
	 * This overload takes a fragment although it sits among activity targets. Only the declared
	 * parameter type selects the generated injector; the parameter name has no effect.
	 */
	fun inject(fragment: TopicDetailMusicFragment)

	fun inject(activity: TopicDetailOriginalMusicActivity)

	fun inject(activity: TopicRankActivity)

	fun inject(activity: LiveActivity)

	fun inject(activity: LiveRecruitmentManageActivity)

	/**
	 * Targets from the login package start here. Like every other target, they can use only
	 * bindings from CommonModule or from AppComponent, so a dependency needed by one login screen
	 * still has to be added to that shared module.
	 */
	fun inject(activity: CertificationTermsActivity)

	fun inject(activity: GuideActivity)

	fun inject(activity: InputCodeRegisterThirdPhoneActivity)

	fun inject(activity: RegisterThirdPhoneActivity)

	fun inject(activity: RegisterThirdPhoneFastActivity)

	fun inject(activity: AboutH5Activity)

	fun inject(activity: ActActivity)

	fun inject(activity: CertCompanyActivity)

	fun inject(activity: CertLecturerActivity)

	fun inject(activity: CertPersonalActivity)

	fun inject(activity: CertificateActivity)

	fun inject(activity: CheckBindPhoneActivity)

	fun inject(activity: CollectionAllActivity)

	fun inject(activity: CollectionDetailActivity)

	fun inject(activity: CollectionTopicAllActivity)

	fun inject(activity: CollectionVideoAllActivity)

	fun inject(activity: CourseCollectAllActivity)

	fun inject(activity: CoursePageActivity)

	fun inject(activity: CreatorCenterActivity)

	fun inject(activity: EditCompanyActivity)

	fun inject(activity: EditSchoolActivity)

	fun inject(activity: ExchangeCenterActivity)

	fun inject(activity: FaceInviteActivity)

	/**
	 * Parameter types are non-null, so Kotlin callers cannot pass null. A second overload for the
	 * same class would be a conflicting declaration and would not compile.
	 */
	fun inject(activity: FansActivity)

	fun inject(activity: ForgetPwdEmailHintActivity)

	fun inject(activity: InviteFriendActivity)

	fun inject(activity: LandingPageActivity)

	fun inject(activity: MyQRCodeActivity)

	fun inject(activity: NotifySetActivity)

	fun inject(activity: PicActivity)

	fun inject(activity: PosterInviteActivity)

	fun inject(activity: ReserveActivity)

	fun inject(activity: SelectTechAppCategoryActivity)

	fun inject(activity: SetPasswordActivity)

	fun inject(activity: TaskCenterActivity)

	fun inject(activity: UpdatePasswordActivity)

	fun inject(activity: UserFieldActivity)

	/**
	 * Removing an overload leaves that class with no injector of its own in this component. If the
	 * class still passes itself to inject, the call stops compiling. If a superclass overload
	 * exists, Kotlin silently picks it instead, and only the superclass members get set.
	 */
	fun inject(activity: AddressBookFriendActivity)

	fun inject(activity: CommonMsgListActivity)

	fun inject(activity: CommonMsgTabActivity)

	fun inject(activity: ExtraMsgDetailActivity)

	fun inject(activity: FindFriendActivity)

	fun inject(activity: ZanVCListActivity)

	/**
	 * Each new-user step has its own overload. If each step builds its own component instance,
	 * scoped objects created for one step are not handed to the next step through injection.
	 */
	fun inject(activity: NewUserStep1Activity)

	fun inject(activity: NewUserStep2Activity)

	fun inject(activity: NewUserStep3Activity)

	fun inject(activity: NewUserStep3OPTActivity)

	fun inject(activity: NewUserStepFinishActivity)

	fun inject(activity: NewUserStepSearchActivity)

	/**
	 * Dagger validates every overload when it generates the component. A release screen whose
	 * fields need an unbound type stops the build here, and the error names the missing key.
	 */
	fun inject(activity: EnterpriseActivity)

	fun inject(activity: MapSearchActivity)

	fun inject(activity: MusicSearchActivity)

	fun inject(activity: ReleaseArticleActivity)

	fun inject(activity: ReleaseArticleInputActivity)

	fun inject(activity: ReleaseCourseActivity)

	fun inject(activity: ReleaseCourseInputActivity)

	fun inject(activity: ReleasePostActivity)

	fun inject(activity: ReleasePostInputActivity)

	fun inject(activity: ReleaseVideoActivity)

	fun inject(activity: SelTalkActivity)

	fun inject(activity: SelectCoverActivity)

	/**
	 * OrdinaryVideoPlayActivity and OrdinaryVideoPlayByTcActivity each have their own overload. A
	 * member added to one of them is injected through its own method, and the other's injector is
	 * unchanged.
	 */
	fun inject(activity: CommentReportActivity)

	fun inject(activity: CourseCollectionActivity)

	fun inject(activity: CoursePlayActivity)

	fun inject(activity: DraftActivity)

	fun inject(activity: OrdinaryVideoPlayActivity)

	fun inject(activity: OrdinaryVideoPlayByTcActivity)

	fun inject(activity: VideoCollectionActivity)

	fun inject(activity: VideoPlayActivity)

	fun inject(activity: WebLiveActivity)

	/**
	 * Dagger injects by the declared parameter type. A subclass passed here gets only the members
	 * declared on this class and its superclasses. Members the subclass itself declares stay unset
	 * unless it has its own overload and is passed with its own type.
	 */
	fun inject(activity: BaseWebViewActivity)

	/**
	 * The same static-type rule applies to this fragment base class and to any subclass passed
	 * through it.
	 */
	fun inject(fragment: BaseWebViewFragment)

	/**
	 * Fragment targets work like activity targets: nothing injects them automatically. Each
	 * fragment must call its overload before any injected member is read, because a lateinit field
	 * read earlier throws.
	 */
	fun inject(fragment: ArticleFragment)

	fun inject(fragment: HomeArticleFragment)

	fun inject(fragment: HomeCityVideoFragment)

	fun inject(fragment: HomeCityVideoSearchFragment)

	fun inject(fragment: HomeFragment)

	fun inject(fragment: HomeLiveListFragment)

	fun inject(fragment: HomeMergeFragment)

	fun inject(fragment: HomeRecommendListFragment)

	fun inject(fragment: HomeStudyFragment)

	fun inject(fragment: LiveSortFragment)

	fun inject(fragment: SearchCourseFragment)

	fun inject(fragment: StudyClassifyFragment)

	fun inject(fragment: StudyParentFragment)

	fun inject(fragment: StudyRecommendFragment)

	fun inject(fragment: TopicDetailFragment)

	fun inject(fragment: TopicRankFragment)

	/**
	 * These live fragments and LiveActivity above draw on the same bindings. A scoped object
	 * reaches both only when both are injected through one component instance.
	 */
	fun inject(fragment: LiveContainerFragment)

	fun inject(fragment: LiveFragment)

	fun inject(fragment: LiveMoreFragment)

	fun inject(fragment: ReplayFragment)

	fun inject(fragment: ReserveFragment)

	fun inject(fragment: ActListFragment)

	fun inject(fragment: CertLecturerEnterpriseFragment)

	fun inject(fragment: CertLecturerPersonalFragment)

	fun inject(fragment: CertPJobFragment)

	fun inject(fragment: CertPSchoolFragment)

	fun inject(fragment: CollectionDetailFragment)

	fun inject(fragment: CoursePageFragment)

	fun inject(fragment: InviteFriendFragment)

	fun inject(fragment: LikeVideoListFragment)

	fun inject(fragment: MyCollectArticleFragment)

	fun inject(fragment: MyCollectCollectionFragment)

	fun inject(fragment: MyCollectCourseFragment)

	fun inject(fragment: MyCollectPostFragment)

	fun inject(fragment: MyCollectTopicFragment)

	fun inject(fragment: MyCollectVideoFragment)

	fun inject(fragment: MyCollectionFragment)

	fun inject(fragment: MyCourseLikeListFragment)

	fun inject(fragment: MyCourseListFragment)

	fun inject(fragment: MyLikeFragment)

	fun inject(fragment: MyLiveListFragment)

	fun inject(fragment: MyVideoListFragment)

	fun inject(fragment: NewMyVideoListFragment)

	fun inject(fragment: ReserveListFragment)

	fun inject(fragment: UserCollectionFragment)

	fun inject(fragment: UserHomeVideoListFragment)

	fun inject(fragment: UserLiveListFragment)

	fun inject(fragment: CommonMsgListFragment)

	fun inject(fragment: MsgFragment)

	fun inject(fragment: PostFragment)

	fun inject(fragment: PostListFragment)

	fun inject(fragment: PlaceholderFragment)

	fun inject(fragment: SearchFriendFragment)

	fun inject(fragment: SearchMusicRealFragment)

	fun inject(fragment: SearchMusicRecommendFragment)

	fun inject(fragment: SearchThemeFragment)

	fun inject(fragment: SelTalkOfficialFragment)

	fun inject(fragment: ThemeFragment)

	/**
	 * Adding a target means importing its class and adding one overload here; Dagger generates its
	 * injector on the next build.
	 */
	fun inject(fragment: ThemeMoreButtonFragment)
}
