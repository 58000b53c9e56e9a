/*
 * Exercises the course screens — course video detail, daily lesson, short-video feed, textbook
 * library, pavilions, history today, file previews and exam info — against the backend server's
 * seeded catalog. Screens are started with intent extras via open, or fragments are placed in the
 * app's FragmentActivity via host; views are then found by id or visible label and checked after
 * phone.waitFor. Player state comes from StandardGSYVideoPlayer's currentState plus its private
 * url, read through the field extension from AppTestBase.
 */
package com.valdevik.app

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_NORMAL
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer.CURRENT_STATE_PLAYING
import com.valdevik.app.core.base.FilePreviewActivity
import com.valdevik.app.main.HistoryTodayPlayActivity
import com.valdevik.app.main.MainActivity
import com.valdevik.app.main.activity.DailyLessonActivity
import com.valdevik.app.main.activity.HistoryTodayActivity
import com.valdevik.app.main.activity.LearningLibraryActivity
import com.valdevik.app.main.activity.LearningLibraryDetailActivity
import com.valdevik.app.main.activity.RedPavilionActivity
import com.valdevik.app.main.activity.RedPavilionDetailActivity
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.main.activity.ZxkFragment
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.app.main.fragment.PdfFragment
import com.valdevik.app.main.fragment.TestInformationFragment
import com.valdevik.kaogong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CourseTest : AppTestBase() {

    /**
     * A getter, so each access finds the player on the current screen after back or reopen.
     */
    private val player get() = phone.find("detailPlayer") as StandardGSYVideoPlayer

    private fun openVideo(courseId: String) {
        // An empty videoImg is passed; the title filling in marks the catalog as loaded.
        open(VideoActivity::class.java, "courseId" to courseId, "videoImg" to "")
        assertTrue(phone.waitFor { text("tv_type_title").isNotEmpty() })
    }

    @Test
    fun job33_homeCourseCardPlaysTheCatalogAndATappedLessonAutoplays() {
        home()
        phone.tap("cardView1")
        assertTrue(phone.waitFor { text("tv_type_title") == "数量关系速解技巧 · 第一讲 工程问题" })
        assertEquals(listOf("课时数量：3", "课程时长：25分钟", "上线日期：2025-03-12 10:00:00"),
            listOf(text("tv_course_num"), text("tv_course_length"), text("tv_update_time")))
        assertEquals("https://video-host.example/hls/C101-1/index.m3u8", player.field("url"))
        // Opening selects the first lesson without starting playback.
        assertEquals(CURRENT_STATE_NORMAL, player.currentState)

        // Row 2 is the third lesson (zero-based); tapping it switches the url and starts playing.
        phone.item("mRecyclerView", 2)
        assertTrue(phone.waitFor { text("tv_type_title") == "数量关系速解技巧 · 第三讲 排列组合" })
        assertEquals("https://video-host.example/hls/C101-3/index.m3u8", player.field("url"))
        assertEquals(CURRENT_STATE_PLAYING, player.currentState)
    }

    @Test
    fun job34_watchPositionReportedOnLeavingIsResumedNextTime() {
        logInFresh()
        openVideo("C102")
        phone.item("mRecyclerView", 1)
        // Advancing the main looper 95 seconds lets the lesson play that long; leaving then
        // reports the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95))
        phone.back()
        phone.settle()

        openVideo("C102")
        phone.item("mRecyclerView", 1)
        assertTrue(phone.waitFor { player.currentState == CURRENT_STATE_PLAYING })
        // Milliseconds divided by 1000; the resume must land between 95 and 110 seconds, leaving
        // room for time that passes after the report.
        assertTrue(player.currentPositionWhenPlaying / 1000 in 95L..110L)
    }

    @Test
    fun job35_starCollectsAndUncollectsTheCourse() {
        logInFresh()
        // Order matters: the first pass collects (red star after reopening), the second tap on the
        // same course removes it (gray).
        for (collected in listOf(true, false)) {
            openVideo("C104")
            phone.tap("img_collect")
            phone.back()
            openVideo("C104")
            assertEquals(if (collected) R.mipmap.ic_collect_video_red else R.mipmap.ic_collect_video_gray,
                shadowOf(phone.find("img_collect")!!.let { (it as android.widget.ImageView).drawable }).createdFromResId)
            phone.back()
        }
    }

    @Test
    fun job36_tabsShowTheTeacherRelatedCoursesAndPapers() {
        home()
        openVideo("C101")
        phone.tap("授课老师")
        assertTrue(phone.waitFor { text("tv_tch_name") == "李明" })
        phone.tap("相关课程")
        assertTrue(phone.waitFor { phone.texts().containsAll(listOf("判断推理入门", "言语理解与表达")) })
        // Only papers tied to this course are listed; the English mock test must not appear.
        phone.tap("课后刷题")
        assertTrue(phone.waitFor { phone.texts().contains("2025年行测模拟卷（一）") })
        assertFalse(phone.texts().contains("CET-4 Mock Test 1"))
        phone.item("mRecyclerView", 0)
        assertTrue(phone.waitFor { phone.top is PrepareExamAntivity })
    }

    @Test
    fun job37_dailyLessonPlaysTodaysCourseThenAPickedPastOne() {
        home()
        phone.launch(DailyLessonActivity::class.java)
        assertTrue(phone.waitFor { text("tv_time").isNotEmpty() })
        // Today's course varies, so only the url shape is checked: any three-digit course id,
        // lecture 1.
        assertTrue((player.field("url") as String).matches(Regex("https://media.example/sizhengxiliedio/C\\d{3}-1/index.m3u8")))
        phone.item("mRecyclerView", 1)
        // Picking row 1 puts that course's title in tv_time and its first lecture in the player.
        assertEquals("CET-4 听力突破", text("tv_time"))
        assertEquals("https://media.example/sizhengxiliedio/C201-1/index.m3u8", player.field("url"))
    }

    @Test
    fun job38_shortVideoFeedPlaysLikesCollectsAndSwipes() {
        logInFresh()
        host(ZxkFragment())
        assertTrue(phone.waitFor { text("tv_type_title") == "数量关系速解技巧" })
        val feed = phone.find("recyclerview") as RecyclerView
        // The first page holds a single video, which starts playing at once.
        assertEquals(1, feed.adapter!!.itemCount)
        val first = feed.getChildAt(0)
        // The feed has one player view, held here so the test can watch it move between rows.
        val video = (phone.find("rl_container") as ViewGroup).getChildAt(0) as StandardGSYVideoPlayer
        assertEquals("https://video.example/sizhengxiliedio/C101-1/index.m3u8", video.field("url"))
        assertEquals(CURRENT_STATE_PLAYING, video.currentState)

        val likes = text("tv_likecount").toInt()
        val collects = text("tv_collect_count").toInt()
        phone.tap("rl_like")
        phone.tap("rl_collect")
        // Liking and collecting each raise their counts by exactly one.
        assertEquals(listOf(likes + 1, collects + 1), listOf(text("tv_likecount").toInt(), text("tv_collect_count").toInt()))

        feed.smoothScrollBy(0, feed.height)
        phone.settle()
        // Scrolling to the end loads page 2, giving two items.
        assertTrue(phone.waitFor { feed.adapter!!.itemCount == 2 })
        feed.smoothScrollToPosition(1)
        phone.settle()
        // The same player is moved out of the first row into the new row and switches to that
        // video's url.
        assertTrue(phone.waitFor { video.parent != first.findViewById(R.id.rl_container) })
        assertEquals("https://video.example/sizhengxiliedio/C201-1/index.m3u8", video.field("url"))
        assertEquals(CURRENT_STATE_PLAYING, video.currentState)

        phone.pull("mSmartRefreshLayout")          // page 1 again, in place of the pages shown
        assertTrue(phone.waitFor { feed.adapter!!.itemCount == 1 })
    }

    @Test
    fun job39_textbookLibraryListAndDetail() {
        home()
        phone.launch(LearningLibraryActivity::class.java)
        assertTrue(phone.texts().containsAll(listOf("行测数量关系精讲", "六级翻译一本通")))
        // Loading more returns an empty page, which sets the refresh layout's private no-more-data
        // flag.
        phone.more("mSmartRefreshLayout")           // an empty page ends the list
        assertEquals(true, phone.find("mSmartRefreshLayout")!!.field("mFooterNoMoreData"))
        phone.item("mRecyclerView", 1)
        assertTrue(phone.waitFor { phone.top is LearningLibraryDetailActivity && text("tv_isbn") == "ISBN：978-7-0000-0002-8" })
        assertEquals("六级翻译一本通", text("toolbar_title"))
        phone.tap("图书目录")
        // The table of contents is shown as one string joined by "|".
        assertEquals("Unit 1 Festivals|Unit 2 Arts|Unit 3 Cities", text("tv_tsml"))
    }

    @Test
    fun job40_redPavilionsListAndDetail() {
        home()
        phone.launch(RedPavilionActivity::class.java)
        assertTrue(phone.texts().containsAll(listOf("城市历史展览馆", "北京")))
        phone.tap("toolbar_right_img")              // the province picker
        // The right toolbar image opens a popup of provinces; picking one filters the list and
        // "全部" restores it.
        assertTrue(phone.popup != null)
        phone.tap("浙江")
        assertTrue(phone.waitFor { phone.texts().contains("运河文化展示馆") && !phone.texts().contains("城市历史展览馆") })
        phone.tap("toolbar_right_img")
        phone.tap("全部")
        assertTrue(phone.waitFor { phone.texts().contains("城市历史展览馆") })
        phone.item("mRecyclerView", 0)
        assertTrue(phone.waitFor { phone.top is RedPavilionDetailActivity })
        assertEquals("城市历史展览馆", text("toolbar_title"))
        assertEquals("展示城市发展历程的综合性展馆。", text("tv_content"))
    }

    @Test
    fun job41_historyTodayPlaysTheHeaderAndAPickedDate() {
        home()
        phone.launch(HistoryTodayActivity::class.java)
        val today = text("tv_today_time2")
        phone.tap("ll_today")
        assertTrue(phone.waitFor { phone.top is HistoryTodayPlayActivity })
        // The header opens the player with the same date text shown on the list screen.
        assertEquals(today, text("tv_time"))
        phone.back()

        phone.tap("tv_filter")
        val picker = phone.dialog as DatePickerDialog
        // DatePickerDialog months are zero-based, so 8 selects September: 2024-09-20.
        picker.updateDate(2024, 8, 20)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(phone.waitFor { phone.top is HistoryTodayPlayActivity })
        assertEquals("第一部宪法颁布纪念日", text("tv_time"))
        assertEquals("http://media.example/d01.mp4", player.field("url"))
    }

    @Test
    fun job42_coursePdfAndPptOpenInThePreview() {
        home()
        host(PdfFragment().apply { arguments = bundleOf("courseId" to "C102") })
        assertEquals(listOf("第一讲 图形推理讲义", "第一讲 图形推理课件", "第二讲 逻辑判断讲义", "第二讲 逻辑判断课件"),
            phone.texts().filter { it.startsWith("第") })
        for ((row, url) in listOf(1 to "http://docs.example/dmt/PPT/C102-1.pptx", 2 to "http://docs.example/dmt/PDF/C102-2.pdf")) {
            phone.item("mRecyclerView", row)
            assertTrue(phone.waitFor { phone.top is FilePreviewActivity })
            // The preview screen holds a single WebView, loaded with the file's address.
            assertEquals(url, shadowOf(views().filterIsInstance<WebView>().single()).lastLoadedUrl)
            phone.back()
        }
    }

    @Test
    fun job43_examInfoSectionsUnfoldOnTap() {
        home()
        host(TestInformationFragment().apply { arguments = bundleOf("courseId" to "C201") })
        val sections = (phone.find("mSectionLayout") as QMUIStickySectionLayout).recyclerView
        // One arrow per section header: thirteen sections in the seeded exam info.
        assertEquals(13, views(sections).count { it.id == R.id.mArrowView })
        val intro = "大学英语四六级考试考查听力、阅读、翻译和写作能力。"
        assertFalse(phone.texts().contains(intro))
        phone.tap("考试简介")
        // A section's text is hidden until its header is tapped.
        assertTrue(phone.texts().contains(intro))
    }

    @Test
    fun catalogRules_singleLectureCoursePlaysItselfAndAnUnknownCourseClosesTheScreen() {
        home()
        openVideo("C103")
        assertEquals("言语理解与表达", text("tv_type_title"))
        assertEquals("https://video-host.example/hls/C103-1/index.m3u8", player.field("url"))
        // A one-lecture course plays itself and leaves the lesson list showing its empty state.
        assertTrue(phone.texts().contains("暂无数据"))
        phone.back()

        // a lesson to resume that the catalog no longer has: the first one is announced
        open(VideoActivity::class.java, "courseId" to "C101", "videoImg" to "", "playCode" to "C101-9")
        assertTrue(phone.waitFor { text("tv_type_title") == "数量关系速解技巧 · 第一讲 工程问题" })
        assertEquals("https://video-host.example/hls/C101-1/index.m3u8", player.field("url"))
        phone.back()

        open(VideoActivity::class.java, "courseId" to "C999", "videoImg" to "")
        // A course id the server doesn't know closes the video screen, leaving MainActivity on
        // top.
        assertTrue(phone.waitFor { phone.top is MainActivity })
    }
}
