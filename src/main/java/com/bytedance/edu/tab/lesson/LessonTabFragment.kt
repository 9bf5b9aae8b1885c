/*
 * Hosts the course-list page, which embeds one home container child fragment and forwards
 * deep-link requests to it. When views are first set up, it adds the child and consumes a one-shot
 * home scheme argument by wrapping it in an Intent. handleIntent selects the requested course tab
 * in the child and may then open an AI lesson route, or send logged-out users to login. The
 * binding only exists between onViewCreated and onDestroyView, so child lookups outside that
 * window yield null.
 */
package com.bytedance.edu.tab.lesson

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import com.bytedance.edu.tab.lesson.aihome.BrisaBexExcellentViewModel
import com.bytedance.edu.tab.lesson.aihome.BrisaBexHomeContainerFragment
import com.bytedance.edu.tab.lesson.databinding.FragmentLessonTabLayoutBinding
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.router.SmartRouter
import com.ss.android.agilelogger.ALog

import tracker.ActivityTracker
import service.ServiceLocator

class LessonTabFragment: ScreenBaseFragment() {
  private companion object {
    private const val TAG = "LessonTabFragment"
    private const val SCHEME_KEY_HOME_SCHEME = "home_scheme"
    private const val SCHEME_KEY_COURSE_TAB_INDEX = "course_tab_index"
    private const val SCHEME_KEY_AI_LESSON_SCHEMA = "ai_lesson_schema_after_course_tab"
    private const val SCHEME_KEY_SKIP_AI_LESSON_COURSE_TAB_REDIRECT = "skip_ai_lesson_course_tab_redirect"
  }

  private var binding: FragmentLessonTabLayoutBinding? = null
  private val viewModel: BrisaBexExcellentViewModel by viewModels()

  override fun getPageName() = "ai_course_list_page"

  fun provideSubPageName(): String {
    return getHomeFragment()?.getSelectedSubPageName().orEmpty()
  }

  override fun getLayoutId() = R.layout.fragment_lesson_tab_layout

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel.ensureLoaded()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    this.binding = FragmentLessonTabLayoutBinding.bind(view)
    super.onViewCreated(view, savedInstanceState)
  }

  override fun initViews() {
    super.initViews()
    val binding = binding ?: return
    val container = binding.fragmentContainer ?: return
    // A child already in the container, for example one restored by the fragment manager, is
    // reused rather than replaced, so the scheme is consumed at once.
    if (childFragmentManager.findFragmentById(container.id) != null) {
      consumeHomeSchemeFromArguments()
      return
    }
    childFragmentManager.beginTransaction()
        .replace(container.id, BrisaBexHomeContainerFragment())
        .runOnCommit { consumeHomeSchemeFromArguments() }
        .commit()
  }

  private fun consumeHomeSchemeFromArguments() {
    val homeScheme = arguments?.getString(SCHEME_KEY_HOME_SCHEME)
      ?.takeIf { it.isNotBlank() }
      ?: return
    // Removing the key makes the scheme one-shot, so a later initViews on view recreation will not
    // replay it.
    arguments?.remove(SCHEME_KEY_HOME_SCHEME)
    ALog.i(TAG, "consumeHomeSchemeFromArguments, homeScheme=$homeScheme")
    handleIntent(Intent().apply {
      data = Uri.parse(homeScheme)
    })
  }

  override fun handleIntent(intent: Intent) {
    super.handleIntent(intent)
    // A missing or non-numeric index such as "abc" becomes null and ends handling, so no AI lesson
    // opens without a valid tab index.
    val courseTabIndex = intent.data?.getQueryParameter(SCHEME_KEY_COURSE_TAB_INDEX)?.toIntOrNull()
      ?: return
    getHomeFragment()?.onTabRequested(courseTabIndex)
    val aiLessonSchema = intent.data?.getQueryParameter(SCHEME_KEY_AI_LESSON_SCHEMA)
      ?.takeIf { it.isNotBlank() }
    // A blank value was turned into null by takeIf above, so it is logged and ignored here.
    if (aiLessonSchema == null) {
      ALog.i(TAG, "onJumpInto ignored because ai lesson schema is empty, data=${intent.data}")
      return
    }
    openAiLesson(aiLessonSchema)
  }

  override fun initScreen() {}

  override fun onDestroyView() {
    super.onDestroyView()
    // Clearing the binding makes getHomeFragment return null until a new view is created.
    binding = null
  }

  private fun getHomeFragment(): BrisaBexHomeContainerFragment? {
    val container = binding?.fragmentContainer ?: return null
    return childFragmentManager.findFragmentById(container.id) as? BrisaBexHomeContainerFragment
  }

  private fun openAiLesson(aiLessonSchema: String) {
    // Falls back to the tracked current context when this fragment has no context, for example
    // when detached.
    val context: Context? = context ?: ActivityTracker.getCurrentContext()
    if (context == null) {
      ALog.e(TAG, "open ai lesson failed because context is null, aiLessonSchema=$aiLessonSchema")
      return
    }
    ALog.i(TAG, "open ai lesson start, aiLessonSchema=$aiLessonSchema, context=${context.javaClass.simpleName}")
    // Router or service exceptions are caught and logged here rather than propagated to the
    // caller.
    runCatching {
      val accountService = ServiceLocator.resolve(AccountService::class)
      if (accountService?.isLogin() == true) {
        // 不要让首页承接页再按课程 tab 规则重定向一次
        SmartRouter.buildRoute(context, aiLessonSchema)
            .withParam(SCHEME_KEY_SKIP_AI_LESSON_COURSE_TAB_REDIRECT, true)
            .open()
        ALog.i(TAG, "open ai lesson finish, aiLessonSchema=$aiLessonSchema")
      } else {
        ServiceLocator.resolve(AccountService::class)?.gotoLogin(true, true)
        ALog.e(TAG, "failed jump ai lesson need login")
      }
    }.onFailure {
      ALog.e(TAG, "open ai lesson failed, aiLessonSchema=$aiLessonSchema", it)
    }
  }
}
