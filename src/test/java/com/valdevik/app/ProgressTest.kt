/*
 * Checks the progress, big-data, footprint, collection, study-plan and note screens. Each test
 * first writes server state through the app's API with `post`, then reaches a screen by tapping a
 * position in the home grid `rvHomeKong` or calling `open`, and reads what it shows. Charts are
 * checked through the private `options` field of AAChartView rather than by what is drawn.
 * Calendar days are found by their DateBean tag, and stored plans and notes are checked against
 * the server's list responses as well as the screen.
 */
package com.valdevik.app

import android.view.View
import android.widget.TextView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.othershe.calendarview.bean.DateBean
import com.othershe.calendarview.utils.CalendarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valdevik.app.core.base.FilePreviewActivity
import com.valdevik.app.main.activity.CollectionActivity
import com.valdevik.app.main.activity.EditNotesActivity
import com.valdevik.app.main.activity.MyLearningActivity
import com.valdevik.app.main.activity.NotesActivity
import com.valdevik.app.main.activity.NotesDetailActivity
import com.valdevik.app.main.activity.StudyPlanActivity
import com.valdevik.app.main.activity.StudyPlanAddActivity
import com.valdevik.app.main.activity.WebUrlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProgressTest : AppTestBase() {

    /**
     * Reads the options the chart view was last given; before that the field is null and the cast
     * throws, which is why job66 waits on chart5 first.
     */
    private fun chart(id: String) = (phone.find(id) as AAChartView).field("options") as AAOptions

    /**
     * Casts the series at that index and copies its points to a list so they can be compared with
     * `listOf`.
     */
    private fun AAOptions.data(series: Int) = (this.series[series] as AASeriesElement).data.toList()

    /** Watches a whole lecture, as the video screen would report it (jobs 33/34). */
    private fun watch(lecture: String, seconds: Int) =
        post("api/LecturerRc/replay.action", "course_id" to lecture, "time" to "$seconds", "playTime" to "$seconds")

    @Test
    fun job65_progressTabShowsScoreAndChartsAfterPullToRefresh() {
        logInFresh()
        // Sends 2400 seconds as both time and playTime for this lecture.
        watch("C103-1", 2400)
        phone.tap("学习进展")
        (phone.find("mSmartRefreshLayout") as SmartRefreshLayout).autoRefresh()
        assertTrue(phone.waitFor { text("tv_score_num") == "9分" })
        val bars = chart("xxjzChart")
        assertEquals(listOf("公务员考试", "大学英语考试"), bars.xAxis.categories.toList())
        // Points in this series are maps and only their `y` values are compared: 1 for the first
        // category, 0 for the second.
        assertEquals(listOf(1, 0), bars.data(0).map { (it as Map<*, *>)["y"] })
        assertEquals(1, chart("sjfpChart").data(0).last())
        assertEquals(40, chart("stfpChart").data(1).last())
    }

    @Test
    fun job66_bigDataTabDrawsFiveChartsAndYearChipsSwitchThem() {
        home()
        phone.tap("大数据")
        // The charts fill in after loading; waiting on chart5 keeps `chart()` from reading a null
        // options field.
        assertTrue(phone.waitFor { (phone.find("chart5") as AAChartView).field("options") != null })
        assertEquals(listOf("2022", "2023", "2024"), chart("chart1").xAxis.categories.toList())
        assertEquals(listOf(420, 2100, 980), chart("chart2").data(0))
        assertEquals(listOf(1500, 1200, 800), chart("chart3").data(0))
        assertEquals(listOf("省级机关", "市级机关"), chart("chart4").xAxis.categories.toList())
        assertEquals(listOf(49, 52, 53), chart("chart5").data(0))
        // Tapping the chip at position 1 must replace chart2's first series with another set of
        // values.
        phone.item("rvChart2", 1)
        assertEquals(listOf(400, 1950, 900), chart("chart2").data(0))
    }

    @Test
    fun job67_footprintListsWatchedCoursesAndOpenedPapers() {
        logInFresh()
        watch("C103-1", 2400)
        watch("C102-1", 100)
        post("api/exam/getExamList.action", "exam_id" to "E101")
        // Grid position 6 is expected to open MyLearningActivity.
        phone.item("rvHomeKong", 6)
        assertTrue(phone.waitFor { phone.top is MyLearningActivity && phone.texts().contains("判断推理入门") })
        val rows = phone.texts()
        // The two watched courses must be listed in this order.
        assertTrue(rows.indexOf("判断推理入门") < rows.indexOf("言语理解与表达"))
        // Exactly two status rows, the unfinished one first.
        assertEquals(listOf("状态：未学完", "状态：已学完"), rows.filter { it.startsWith("状态") })
        phone.tap("答卷练习足迹")
        // The paper opened through getExamList must show up under the paper tab as not finished.
        assertTrue(phone.waitFor { phone.texts().contains("2025年行测模拟卷（一）") })
        assertTrue(phone.texts().contains("状态：未答完"))
    }

    @Test
    fun job68_myCoursesTabListsCollectedInProgressAndFinishedCourses() {
        logInFresh()
        // Collecting C104 through the API puts it in the first tab of the collection screen.
        post("api/LecturerRc/CourseCollect", "course_id" to "C104")
        watch("C103-1", 2400)
        watch("C102-1", 100)
        phone.item("rvHomeKong", 7)
        assertTrue(phone.waitFor { phone.top is CollectionActivity && phone.texts().contains("申论归纳概括题精讲") })
        phone.tap("tv_cancel_collect")
        // Cancelling asks for confirmation; the row disappears only after it.
        phone.tap("确定")
        assertFalse(phone.texts().contains("申论归纳概括题精讲"))
        // The server list must lose the course too, not only the screen.
        assertFalse(post("api/getCoursCollect.action").toString().contains("C104"))
        phone.tap("学习中的课程")
        assertTrue(phone.waitFor { phone.texts().contains("判断推理入门") })
        phone.tap("已完成的课程")
        assertTrue(phone.waitFor { phone.texts().contains("言语理解与表达") })
    }

    @Test
    fun job69_materialAndNewsTabsListCollectedAndViewedItems() {
        logInFresh()
        post("api/LecturerRc/LearningCollect", "learning_id" to "L02")
        // The second collect call also sends iswatch=1; the viewed tab below is expected to list
        // an entry with its continue label.
        post("api/LecturerRc/LearningCollect", "learning_id" to "L03", "iswatch" to "1")
        post("api/LecturerRc/RecruitmentInforCollect", "recruitment_id" to "R01")
        phone.item("rvHomeKong", 7)
        phone.tap("我的学习资料")
        assertTrue(phone.waitFor { phone.texts().contains("申论备考学习指导") })
        phone.tap("申论备考学习指导")
        // Opening a material from the list goes to FilePreviewActivity.
        assertTrue(phone.waitFor { phone.top is FilePreviewActivity })
        phone.back()
        phone.tap("tv_cancel_collect")
        phone.tap("确定")
        assertFalse(phone.texts().contains("申论备考学习指导"))
        assertFalse(post("api/getLearningCollect.action", "type" to "0").toString().contains("L02"))
        phone.tap("我看过的学习资料")
        assertTrue(phone.waitFor { phone.texts().containsAll(listOf("CET-4 listening handout", "继续学习")) })
        phone.tap("我的招考资讯")
        assertTrue(phone.waitFor { phone.texts().contains("2025年省级机关公务员招录公告") })
        phone.tap("2025年省级机关公务员招录公告")
        assertTrue(phone.waitFor { phone.top is WebUrlActivity })
        // The news page is opened with a url extra ending in the collected recruitment id.
        assertTrue(phone.top.intent.getStringExtra("url")!!.endsWith("id=R01"))
    }

    /**
     * Indexed below as year, month and day of today.
     */
    private val today = CalendarUtil.getCurrentDate()

    /**
     * Matches the DateBean tag's solar string, built from today's year and month and the given
     * day, with no zero padding.
     */
    private fun day(d: Int): TextView =
        views().first { (it.tag as? DateBean)?.solarString == "${today[0]}.${today[1]}.$d" } as TextView

    /**
     * Index 3 of compoundDrawables is the bottom drawable; its presence is read as the day having
     * a plan.
     */
    private fun dotted(d: Int) = day(d).compoundDrawables[3] != null

    /**
     * A limit of 365 is meant to return every plan on one page, so a missing text means it was not
     * stored.
     */
    private fun plans() = post("api/plan/showPlan.action", "page" to "1", "limit" to "365").toString()

    /**
     * Needs the add screen already on top and returns only once the plan screen is back.
     */
    private fun writePlan(title: String, body: String) {
        assertTrue(phone.waitFor { phone.top is StudyPlanAddActivity })
        phone.type("et_title", title)
        phone.type("et_content", body)
        phone.tap("btn_add_plan")
        assertTrue(phone.waitFor { phone.top is StudyPlanActivity })
    }

    @Test
    fun job70_studyPlanAddEditDeleteOnTheCalendar() {
        logInFresh()
        phone.item("rvHomeKong", 5)
        // A new user has no plan, so the empty view must show.
        assertTrue(phone.waitFor { phone.top is StudyPlanActivity && phone.find("tv_empty")!!.isShown })
        phone.tap("img_right")
        writePlan("背单词", "每天50个")
        assertTrue(phone.waitFor { text("tv_plan") == "背单词" })
        assertEquals("每天50个", text("tv_plan_des"))
        assertTrue(dotted(today[2]))
        // The plan is stored at midnight of today in the form year-month-day 00:00:00.
        assertTrue(plans().contains("%d-%02d-%02d 00:00:00".format(today[0], today[1], today[2])))

        // Tapping the plan opens the editor filled with its title.
        phone.tap("layout_plan")
        assertEquals("背单词", text("et_title"))
        writePlan("背短语", "每天20个")
        assertTrue(phone.waitFor { text("tv_plan") == "背短语" })

        phone.tap("btn_delete")
        assertTrue(phone.find("tv_empty")!!.isShown)
        assertFalse(dotted(today[2]))
        assertFalse(plans().contains("背短语"))
    }

    @Test
    fun planRules_emptyInputIsRefusedOnePlanPerDayAndAnEditKeepsTheDate() {
        logInFresh()
        phone.item("rvHomeKong", 5)
        // Picks day 10 of this month, or 11 when today is the 10th, so the chosen day is never
        // today.
        val other = if (today[2] == 10) 11 else 10
        assertTrue(phone.waitFor { phone.top is StudyPlanActivity })
        // Selecting the day first means the new plan is added for it.
        day(other).performClick()
        phone.tap("img_right")
        phone.type("et_content", "没有标题")
        phone.tap("btn_add_plan")
        // Content without a title is refused, leaving the add screen on top.
        assertTrue(phone.top is StudyPlanAddActivity)
        writePlan("复习申论", "整理要点")
        val date = "%d-%02d-%02d 00:00:00".format(today[0], today[1], other)
        // The plan is stored under the selected day, not today.
        assertTrue(plans().contains(date))

        day(other).performClick()
        assertEquals("复习申论", text("tv_plan"))
        // Once the day has a plan, the add button is hidden: one plan per day.
        assertEquals(View.INVISIBLE, phone.find("img_right")!!.visibility)
        phone.tap("layout_plan")
        writePlan("复习行测", "整理要点")
        day(other).performClick()
        assertEquals("复习行测", text("tv_plan"))
        val stored = plans()
        // The edit replaced the title but kept the original day.
        assertTrue(stored.contains("复习行测") && stored.contains(date) && !stored.contains("复习申论"))
    }

    @Test
    fun job71_notesAddViewEditAndDelete() {
        logInFresh()
        open(EditNotesActivity::class.java)
        phone.type("etTitle", "行测笔记")
        phone.type("etContent", "工程问题设总量为1")
        phone.tap("btConfirm")
        // Saving leaves the editor.
        assertTrue(phone.waitFor { phone.top !is EditNotesActivity })

        open(NotesActivity::class.java)
        assertTrue(phone.texts().contains("行测笔记"))
        // Opening the first row shows the note's details.
        phone.item("mRecyclerView", 0)
        assertTrue(phone.waitFor { phone.top is NotesDetailActivity })
        assertEquals(listOf("行测笔记", "工程问题设总量为1"), listOf(text("tv_type_title"), text("tv_content")))
        // The time is shown as year-month-day hours:minutes:seconds.
        assertTrue(text("tv_time").matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        phone.back()

        phone.tap("tv_edit")
        // The editor opens filled with the stored content.
        assertEquals("工程问题设总量为1", text("etContent"))
        phone.type("etTitle", "行测笔记（改）")
        phone.tap("btConfirm")
        assertTrue(phone.waitFor { phone.top is NotesActivity && phone.texts().contains("行测笔记（改）") })
        // The new title must reach the server as well as the list.
        assertTrue(post("notes/showNotes.action").toString().contains("行测笔记（改）"))

        (phone.find("mRecyclerView") as androidx.recyclerview.widget.RecyclerView).getChildAt(0).performLongClick()
        // Lets the long-press menu appear before its delete entry is tapped.
        phone.settle()
        phone.tap("删除")
        assertFalse(phone.texts().contains("行测笔记（改）"))
        // The old title is a prefix of the new one, so this checks that neither version remains.
        assertFalse(post("notes/showNotes.action").toString().contains("行测笔记"))
    }

    @Test
    fun noteRules_emptyTitleOrContentSendsNothing() {
        logInFresh()
        open(EditNotesActivity::class.java)
        // Both fields empty, then only the title: each tap must send nothing.
        phone.tap("btConfirm")
        phone.type("etTitle", "只有标题")
        phone.tap("btConfirm")
        assertTrue(phone.top is EditNotesActivity)
        assertFalse(post("notes/showNotes.action").toString().contains("只有标题"))
    }
}
