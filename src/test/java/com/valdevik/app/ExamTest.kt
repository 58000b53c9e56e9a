/*
 * Holds the helpers shared by the exam tests and runs the exam-center jobs: paper lists and
 * details, collecting, taking and grading a paper, answer review, question collection, error
 * reports, and the daily and mock lists. ExamBase seeds server state through post (submitted,
 * generated), reads it back through rows and codes, and finds views by id, by text or by list row.
 * openPaper, choose and next then drive ExamActivity page by page. The usual order in a test is
 * examCenter, then seeding, then the screen, then a rows check of what the taps changed.
 */
package com.valdevik.app

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valdevik.app.main.activity.DailyPracticeActivity
import com.valdevik.app.main.activity.ZclxActivity
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.app.main.activity.exam.ReportErrorActivity
import com.valdevik.kaogong.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the exam tests: the exam-center tab, reading the stand-in's records, and the paper on screen. */
abstract class ExamBase : AppTestBase() {

    /** A new user on the exam-center tab. */
    fun examCenter() {
        logInFresh()
        phone.tap("试卷中心")
    }

    /**
     * List endpoints return their rows in a "data" array; this maps each one to an object.
     */
    fun rows(path: String, vararg form: Pair<String, String>): List<JsonObject> =
        post(path, *form)["data"].asJsonArray.map { it.asJsonObject }

    /**
     * Reads one string field from each row, question_code unless another key is given.
     */
    fun List<JsonObject>.codes(key: String = "question_code") = map { it[key].asString }

    /** Submits answers (question code to answer) for a paper straight at the stand-in. */
    fun submitted(examId: String, vararg answers: Pair<String, String>): JsonObject {
        // The paper is first fetched through getExamList, and the answers then go to TiJiaoTest.
        post("api/exam/getExamList.action", "exam_id" to examId)
        // Builds the JSON by concatenation, e.g. "Q101" to "A" gives
        // [{"question_code":"Q101","ref_answer":"A"}]; values are not escaped, so they may not
        // contain quotes or backslashes.
        val json = answers.joinToString(",", "[", "]") { "{\"question_code\":\"${it.first}\",\"ref_answer\":\"${it.second}\"}" }
        return post("api/exam/TiJiaoTest", "exam_id" to examId, "test_question" to json)
    }

    /** A random paper composed at the stand-in from type counts (ename to count); returns its id. */
    fun generated(name: String, code: String, vararg counts: Pair<String, Int>): String {
        // e.g. "pd" to 1, "tk" to 1 gives
        // [{"subjectTypeEname":"pd","importcount":1},{"subjectTypeEname":"tk","importcount":1}].
        val types = counts.joinToString(",", "[", "]") { "{\"subjectTypeEname\":\"${it.first}\",\"importcount\":${it.second}}" }
        val data = JsonObject().apply {
            // The type list goes in as a string property, so it is JSON text nested inside this
            // object; the time limit is always 20.
            addProperty("ExamName", name); addProperty("TimeLimit", "20"); addProperty("ExamTypeCode", code); addProperty("cNameByCode", types)
        }
        // The reply's data field is the new paper's id.
        return post("random/getRandomExam.action", "data" to data.toString())["data"].asString
    }

    /**
     * Returns true or false rather than failing, for use inside see or an assertion.
     */
    fun shows(vararg texts: String) = phone.texts().containsAll(texts.toList())

    /**
     * The resource id the image's drawable was created from, as Robolectric's shadow records it.
     */
    fun icon(id: String) = shadowOf((phone.find(id) as ImageView).drawable).createdFromResId

    /** The row of a list that shows this text. */
    fun row(text: String): View {
        // The match is on the whole text, not a part of it, and first throws if no list on screen
        // shows it.
        val list = views().filterIsInstance<RecyclerView>().first { l -> views(l).any { it is TextView && it.text.toString() == text } }
        // Returns the list's direct child holding the text, so ids looked up inside it belong to
        // that row.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { r -> views(r).any { it is TextView && it.text.toString() == text } }
    }

    fun tapIn(row: View, id: String) {
        // The click goes straight to the view inside the row, because the same id appears in every
        // row.
        phone.find(id, row)!!.performClick()
        phone.settle()
    }

    fun openPaper(row: Int, mode: String) {
        phone.item("mRecyclerView", row)
        see { phone.top is PrepareExamAntivity }
        phone.tap(mode)
        // The question number "1" marks that the first question is on screen.
        see { phone.top is ExamActivity && phone.texts().contains("1") }
    }

    /**
     * Option 1 is A; each number is one tap, so repeating a number taps that option again.
     */
    fun choose(vararg options: Int) = options.forEach { phone.tap("ll_options_$it") }

    fun next() = phone.tap("img_next")

    fun examId() = phone.top.intent.getStringExtra("examId")
}

/** Jobs 44-53: papers on the exam-center tab, taking and submitting them, and the daily / mock papers. */
class ExamTest : ExamBase() {

    @Test
    fun job44_latestPapersOnTheExamCenterTabOpenTheirDetails() {
        examCenter()
        assertTrue(shows("2025年行测模拟卷（一）", "更新日期：2025-03-10", "CET-4 Mock Test 1", "2025年公基模拟卷（一）"))
        pullKeepsRows()
        phone.item("mRecyclerView", 1)
        see { phone.top is PrepareExamAntivity }
        // Row 1 of the exam-center list is E201.
        assertEquals("E201", examId())
    }

    @Test
    fun job45_paperDetailsShowSubjectStyleDateTypesAndCount() {
        examCenter()
        phone.item("mRecyclerView", 0)
        see { phone.top is PrepareExamAntivity && text("tv_type_title").isNotEmpty() }
        assertEquals(
            listOf("2025年行测模拟卷（一）", "所属科目：行政职业能力测验", "试卷类型：模拟试卷", "更新日期：2025-03-10",
                "包含题型：单项选择题、多项选择题、判断题、填空题", "试题数量：共5道题"),
            listOf("tv_type_title", "tv_exam_classfication", "tv_exam_type", "tv_exam_date", "tv_exam_tx", "tv_exam_time").map { text(it) })
        // A paper not yet collected shows the gray star.
        assertEquals(R.mipmap.ic_collect_exam_gray, icon("img_collect"))

        // An id with no paper gives a toast, and no loading dialog is left open.
        open(PrepareExamAntivity::class.java, "examId" to "E999")   // a paper that is gone
        assertEquals("试卷不存在", toast())
        assertNull(phone.dialog)
    }

    @Test
    fun job46_theStarCollectsAndUncollectsThePaper() {
        examCenter()
        phone.item("mRecyclerView", 0)
        phone.tap("img_collect")
        assertEquals("收藏成功", toast())
        assertEquals(R.mipmap.ic_collect_exam_red, icon("img_collect"))
        assertEquals(listOf("E101"), rows("api/getExamCollect.action").codes("exam_id"))
        phone.tap("img_collect")
        assertEquals("取消成功", toast())
        assertTrue(rows("api/getExamCollect.action").isEmpty())
    }

    @Test
    fun job47_anExamIsAnsweredSubmittedGradedAndNotSubmittedTwice() {
        examCenter()
        openPaper(0, "tv_exam_mode")
        // Exam mode hides the answer reveal.
        assertFalse(phone.find("ll_look_answer")!!.isShown)
        choose(2)                                     // Q101 single choice: B, right (2 points)
        next(); next()                                // Q102 left blank (2)
        choose(1, 2)                                  // Q103 multiple choice: A+B, answer A,B,C (3)
        next(); choose(1)                             // Q105 true/false: A, right (1)
        next(); phone.type("et_input_answer", "32")   // Q106 typed: right (2)
        phone.tap("ll_commit")
        assertTrue(shows("您还剩余1道题未答，确定要交卷吗？"))
        phone.tap("交卷")
        // Q101 (2), Q105 (1) and Q106 (2) are right, 5 of the paper's 10 points, so 50%.
        assertEquals("50%", text("tv_results"))
        // Only Q103 is recorded as wrong; the blank Q102 is not added to the wrong-question book.
        assertEquals(listOf("Q103"), rows("api/web/getErrQuestionList", "type_code" to "sakg").codes())
        phone.tap("查看答案")
        assertTrue(phone.find("layout_anser_analysis")!!.isShown)
        phone.tap("ll_commit")
        // A second submit is refused with a toast and no confirm dialog, and the grade list still
        // holds one row.
        assertEquals("已交卷，不能重复交卷", toast())
        assertNull(phone.dialog)
        assertEquals(1, rows("app/getGadeCount", "pageSize" to "1").size)

        open(ExamActivity::class.java, "examId" to "E999", "type" to 0)   // a paper that is gone
        assertEquals("试卷不存在", toast())
        assertNull(phone.dialog)
    }

    @Test
    fun job48_aGeneratedPaperLoadsAsTypeTwoAndIsGraded() {
        logInFresh()
        // One true/false and one typed question; generated returns the new id.
        val id = generated("判断填空小卷", "sakg0101", "pd" to 1, "tk" to 1)
        open(ExamActivity::class.java, "examId" to id, "type" to 2)
        see { shows("行程问题中，路程等于速度乘以时间。", "/2") }
        assertFalse(phone.find("ll_look_answer")!!.isShown)
        choose(1)
        // The spaces around 32 still grade as right, so both answers together give 100%.
        next(); phone.type("et_input_answer", " 32 ")
        phone.tap("ll_commit")
        assertTrue(shows("是否确认交卷？"))
        phone.tap("交卷")
        assertEquals("100%", text("tv_results"))
        // The composed paper is listed by getExamInform under type 1, by its name.
        assertEquals(listOf("判断填空小卷"), rows("api/getExamInform.action", "type" to "1").codes("exam_name"))
    }

    @Test
    fun job49_answerRevealAnswerCardAndPrevNextMoveThroughThePaper() {
        examCenter()
        openPaper(0, "tv_practice_mode")
        next()
        assertTrue(shows("从5名同学中选出2人参加比赛，共有多少种不同选法？"))
        // Back to question 1 before choosing A.
        phone.tap("img_previous")
        choose(1)
        phone.tap("ll_look_answer")
        // My answer " A" carries the leading space, while the true answer "B" has none.
        assertEquals(listOf(" A", "B", "甲每天完成1/10，乙每天完成1/15，合作每天完成1/6，所以需要6天。"),
            listOf("tv_my_answer", "tv_true_answer", "tv_analysis").map { text(it) })
        phone.tap("ll_dtk")
        // The answer card shows the current position, question 1 of 5.
        assertEquals("1/5", text("ll_dtk"))
        // Tapping 4 on the card jumps to question 4 and leaves no dialog open.
        phone.tap("4")
        assertNull(phone.dialog)
        assertTrue(shows("判断题", "4", "行程问题中，路程等于速度乘以时间。"))

        val questions = phone.find("mRecyclerView") as RecyclerView
        // Scrolling 70% of a page width without a fling settles on the next page, question 5.
        questions.smoothScrollBy(questions.width * 7 / 10, 0)   // a slow drag, no fling
        phone.settle()
        phone.tap("ll_dtk")
        assertEquals("5/5", text("ll_dtk"))
        phone.tap("tv_next")                                      // reads 交卷 on the last question
        // Only question 1 was answered, so four remain.
        assertTrue(shows("您还剩余4道题未答，确定要交卷吗？"))
    }

    @Test
    fun job50_aQuestionIsCollectedAndUncollectedFromTheExam() {
        examCenter()
        openPaper(0, "tv_start")
        phone.tap("ll_collect")
        assertEquals("收藏成功", toast())
        assertEquals(R.mipmap.ic_exam_collect_true, icon("img_collect"))
        // Q101 is the first question of E101.
        assertEquals(listOf("Q101"), rows("api/questioncollect/showQCollect.action").codes())
        phone.tap("ll_collect")
        assertEquals("取消收藏成功", toast())
        assertTrue(rows("api/questioncollect/showQCollect.action").isEmpty())
    }

    @Test
    fun job51_anErrorInAQuestionIsReported() {
        examCenter()
        openPaper(0, "tv_start")
        phone.tap("ll_jiucuo")
        see { phone.top is ReportErrorActivity }
        // Reports are counted first so the rejected commit can be shown to add none.
        val before = reports().size
        phone.tap("btn_commit")
        assertEquals("请输入描述信息", toast())
        assertEquals(before, reports().size)
        phone.tap("rb_stcw")
        phone.type("et_content", "选项B的单位写错了")
        phone.tap("btn_commit")
        assertEquals("提交成功", toast())
        see { phone.top is ExamActivity }
        // The newest report is the last in the server's list and carries the question, the paper,
        // the type and the text.
        val report = reports().last()
        assertEquals(listOf("Q101", "E101", "试题错误", "选项B的单位写错了"),
            listOf("question_code", "exam_id", "type", "content").map { report[it].asString })
    }

    @Test
    fun job52_theDailyPracticeCardOpensTodaysPaper() {
        examCenter()
        phone.tap("ll_mryl")
        see { phone.top is DailyPracticeActivity && text("tv_type_title").isNotEmpty() }
        // Today's paper is read directly so the screen's title and date can be compared with it.
        val today = post("api/practice/getDailyPracticeNew.action")["data"].asJsonObject
        assertEquals(today["exam_name"].asString, text("tv_type_title"))
        assertTrue(shows("上线日期：" + today["exam_date"].asString))
        phone.tap("layout")
        see { phone.top is ExamActivity && shows("1", "查看答案") }
        assertEquals(today["exam_id"].asString, examId())
    }

    @Test
    fun job53_mockAndRealPapersAreFilteredBySubjectAndStyle() {
        examCenter()
        phone.tap("ll_zclx")
        see { phone.top is ZclxActivity && shows("2025年行测模拟卷（一）", "CET-4 Mock Test 1") }
        phone.tap("大学英语考试")
        phone.tap("真题试卷")
        see { shows("2024年12月六级真题（节选）", "2024年12月四级真题（节选）") }
        // No mock paper and no civil-service paper remain after both filters.
        assertFalse(phone.texts().any { it.contains("Mock") || it.contains("行测") })
    }

    /** Error reports the stand-in keeps (it has no endpoint that lists them). */
    private fun reports(): List<JsonObject> {
        // The reports live in a private field of the server object; they are read by reflection
        // through field, and the cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        return server.field("store")!!.field("reports") as List<JsonObject>
    }
}
