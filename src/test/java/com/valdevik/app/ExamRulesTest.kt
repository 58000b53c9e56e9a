/*
 * Checks the rules the exam screens enforce, outside whole jobs: how picks turn into an answer for
 * each question type, the confirm, time-up and exit dialogs, and the input checks on the random,
 * wrong-question and special-practice forms. The screen tests open paper 0 through openPaper and
 * read the current page through question and revealed. question picks whichever row is more than
 * half visible, so it finds the page the list is resting on. The last test builds sections
 * straight from a Gson-parsed ExamBean, with no screen at all.
 */
package com.valdevik.app

import android.graphics.Rect
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.main.activity.ErrorExamNumActivity
import com.valdevik.app.main.activity.RandomExamActivity
import com.valdevik.app.main.activity.RandomExamNumActivity
import com.valdevik.app.main.activity.SpecialPracticeActivity
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.app.main.activity.exam.ExamSectionBuilder
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the exam jobs rest on: answering by question type, the submit / time-up / exit dialogs, input checks. */
class ExamRulesTest : ExamBase() {

    @Test
    fun answersFollowTheQuestionTypeSingleMultiOrTyped() {
        examCenter()
        // Practice mode lets each question's answer be revealed on its own page.
        openPaper(0, "tv_practice_mode")
        choose(1, 3)                                       // basic 1: a single choice keeps the last pick
        // The shown answer puts a space before each chosen letter, so one pick of C reads " C".
        assertEquals(" C", revealed())
        next(); next(); choose(1, 2, 3, 2)                 // basic 2: picks toggle
        // A, B and C are toggled on, then B is toggled off again, leaving " A C".
        assertEquals(" A C", revealed())
        next(); choose(1, 2)                               // basic 5 (true/false) is single choice too
        assertEquals(" B", revealed())
        next()                                             // empty first option: a typed answer
        assertTrue(phone.find("et_input_answer", question())!!.isShown)
        assertFalse(phone.find("layout_options", question())!!.isShown)
        // Nothing has been typed yet, so the reveal shows the unanswered text.
        assertEquals("未作答", revealed())
    }

    @Test
    fun submitDialogCountsUnansweredTimeUpForcesSubmitAndExitAsksFirst() {
        examCenter()
        openPaper(0, "tv_exam_mode")
        phone.tap("ll_commit")
        // With nothing answered, all five questions of the paper are counted.
        assertTrue(shows("您还剩余5道题未答，确定要交卷吗？"))
        phone.tap("取消")
        choose(1); next(); choose(1); next(); choose(1); next(); choose(1); next()
        // The fifth question is typed, so all five are answered and the dialog turns into the
        // plain confirmation.
        phone.type("et_input_answer", "30")
        phone.tap("ll_commit")
        assertTrue(shows("是否确认交卷？"))
        phone.tap("取消")
        assertNull(phone.dialog)
        // Cancelling posted no grade.
        assertTrue(rows("app/getGadeCount", "pageSize" to "1").isEmpty())

        // Advancing the main looper's clock by the full time limit lets the paper's timer expire
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60))   // the paper's 60 minutes run out
        phone.settle()
        assertTrue(shows("答题时间结束，请交卷。"))
        phone.back()
        // Back does not close the time-up dialog; the only way on is to submit.
        assertTrue(shows("答题时间结束，请交卷。"))
        phone.tap("交卷")
        assertEquals("30%", text("tv_results"))                          // A on Q102 (2) and Q105 (1) of 10
        phone.tap("查看答案")

        // The back key is sent to the activity as a down and up pair, so the activity's own key
        // handling runs and raises the exit prompt.
        phone.top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        phone.top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        phone.settle()
        assertTrue(shows("是否退出考试"))
        phone.tap("继续")
        // 继续 keeps the user in the exam; img_quit and 确定 then leave it for the paper details.
        assertTrue(phone.top is ExamActivity)
        phone.tap("img_quit")
        phone.tap("确定")
        see { phone.top is PrepareExamAntivity }
    }

    @Test
    fun randomAndWrongQuestionPapersCheckTheirCounts() {
        examCenter()
        submitted("E101", "Q101" to "A")
        phone.tap("ll_sjzj")
        see { phone.top is RandomExamActivity && text("tv_subjects").isNotEmpty() }
        // Empty fields are reported one at a time, name first and then time, and only a complete
        // form moves on.
        phone.tap("bt_next")
        assertEquals("请输入试卷名称", toast())
        phone.type("et_exam_name", "小测")
        phone.tap("bt_next")
        assertEquals("请输入考试时间", toast())
        phone.type("et_exam_time", "20")
        phone.tap("bt_next")
        see { phone.top is RandomExamNumActivity && shows("单项选择题") }
        phone.tap("bt_start")
        assertEquals("请输入题目数量", toast())
        // A count that is not a number gets the "correct count" message, not the "enter count"
        // one.
        phone.type("et_num", "两", row("单项选择题"))
        phone.tap("bt_start")
        assertEquals("请输入正确的题目数量", toast())
        // None of the rejected forms composed a paper.
        assertTrue(rows("random/showExam.action").isEmpty())

        phone.back(); phone.back()
        phone.tap("ll_ctzj")
        // Q101 is the only wrong question, so the single-choice row allows at most one.
        see { phone.top is ErrorExamNumActivity && text("tv_error_num") == "1" }
        phone.type("et_num", "2", row("单项选择题"))
        phone.tap("bt_start")
        // 2 exceeds the single wrong question available.
        assertEquals("请输入正确的题目数量", toast())
        phone.type("et_num", "0", row("单项选择题"))
        phone.tap("bt_start")
        // 0 is treated like an empty count, and the screen stays where it is.
        assertEquals("请输入题目数量", toast())
        assertTrue(phone.top is ErrorExamNumActivity)
    }

    @Test
    fun specialPracticeAsksForEachChoiceInOrder() {
        examCenter()
        phone.tap("ll_zxlx")
        see { phone.top is SpecialPracticeActivity }
        // The start button names the first missing choice, and a picker whose parent level is
        // unset answers with a toast instead of opening.
        phone.tap("bt_start")
        assertEquals("请选择一级科目", toast())
        phone.tap("tv_subjects2")
        assertEquals("请先选择一级科目", toast())
        phone.tap("tv_tixing")
        assertEquals("请先选择二级科目", toast())
        phone.tap("tv_subjects"); phone.tap("大学英语考试")
        phone.tap("tv_subjects2"); phone.tap("大学英语六级")
        phone.tap("bt_start")
        assertEquals("请选择试题类型", toast())
        phone.tap("tv_tixing"); phone.tap("判断题")
        phone.tap("bt_start")
        assertEquals("请输入题目数量", toast())
        // 0 counts as no number, the same as an empty field.
        phone.type("et_exam_num", "0")
        phone.tap("bt_start")
        assertEquals("请输入题目数量", toast())
        assertTrue(rows("exercise/showExam.action").isEmpty())
        phone.tap("tv_subjects"); phone.tap("公务员考试")                  // a new first level clears the later choices
        assertEquals(listOf("", ""), listOf(text("tv_subjects2"), text("tv_tixing")))
    }

    @Test
    fun aPaperWithBothATemplateAndAListIsBuiltFromTheTemplate() {
        // A true/false question with two options filled and the rest empty.
        val q = "{\"question_code\":\"Q1\",\"first\":\"甲\",\"second\":\"乙\",\"third\":\"\",\"fourth\":\"\",\"fifth\":\"\",\"is_collect\":\"0\"}"
        val bean = Gson().fromJson("{\"muban\":[{\"cname\":\"判断题\",\"shiti\":[$q]}],\"list\":[{\"cname\":\"判断题\",\"shiti\":[]}]}", ExamBean::class.java)
        // muban holds the question, while list holds only an empty section of the same name. The
        // result is one header and one question, so the sections come from muban alone. Each row
        // maps to its header, or to its question code when the header is null.
        assertEquals(listOf("判断题", "Q1"), ExamSectionBuilder().buildSections(bean).map { it.header ?: it.entity.question_code })
    }

    /** The question on screen (the exam list shows one at a time). */
    private fun question(): View {
        val list = phone.find("mRecyclerView") as RecyclerView
        // Neighbouring pages can be partly drawn, so the current page is the child whose visible
        // rectangle is wider than half its own width.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { r -> Rect().let { r.getGlobalVisibleRect(it) && it.width() > r.width / 2 } }
    }

    /** Reveals the current question's answer; returns the "my answer" shown. */
    private fun revealed(): String {
        phone.tap("ll_look_answer")
        // tv_my_answer is looked up inside the current page because every page has its own.
        return text("tv_my_answer", question())
    }
}
