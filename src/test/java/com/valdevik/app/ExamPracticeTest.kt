/*
 * Walks a new user through the generated-paper, wrong-question, collection, calendar and results
 * screens, and checks each screen against the records the test server returns. Most tests first
 * seed answers or papers by posting directly through submitted, generated or post. They then tap
 * through the screens and finally read the server back through rows to confirm what the taps
 * changed. Every test starts with examCenter or logInFresh, so each begins with a new user, and
 * myPapers is the shared route into the collection tabs.
 */
package com.valdevik.app

import com.valdevik.app.bean.ExamBean
import com.valdevik.app.main.activity.CollectionActivity
import com.valdevik.app.main.activity.CreatHistoryActivity
import com.valdevik.app.main.activity.ErrorExamActivity
import com.valdevik.app.main.activity.ErrorExamNumActivity
import com.valdevik.app.main.activity.ErrorQuestionActivity
import com.valdevik.app.main.activity.ExamCalendarActivity
import com.valdevik.app.main.activity.QuestionDetailActivity
import com.valdevik.app.main.activity.RandomExamActivity
import com.valdevik.app.main.activity.RandomExamNumActivity
import com.valdevik.app.main.activity.ResultsAnalysisActivity
import com.valdevik.app.main.activity.SpecialPracticeActivity
import com.valdevik.app.main.activity.ZtjsActivity
import com.valdevik.app.main.activity.ZtjsExamActivity
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 54-64: generated papers, the wrong-question book, collections of papers and questions, calendar and results. */
class ExamPracticeTest : ExamBase() {

    @Test
    fun job54_specialPracticeBuildsAPaperOfTheChosenSubjectAndType() {
        examCenter()
        // ll_zxlx is the special-practice card on the exam-center tab; its three pickers are
        // filled in order: first level, then second level, then question type.
        phone.tap("ll_zxlx")
        see { phone.top is SpecialPracticeActivity }
        phone.tap("tv_subjects"); phone.tap("公务员考试")
        phone.tap("tv_subjects2"); phone.tap("行政职业能力测验")
        phone.tap("tv_tixing"); phone.tap("多项选择题")
        // The count typed here comes back as the "/2" total on the first exam page.
        phone.type("et_exam_num", "2")
        phone.tap("bt_start")
        see { phone.top is ExamActivity && shows("多项选择题", "/2") }
        // single() fails unless exactly one paper was recorded for this user, so a duplicate
        // request from one tap would also fail.
        val made = rows("exercise/showExam.action").single()
        // The stored name is the fixed 专项练习 prefix, the second-level subject and the question type
        // run together, and the opened paper's examId extra must be that same row's id.
        assertEquals(listOf(made["examID"].asString, "专项练习 · 行政职业能力测验多项选择题"), listOf(examId(), made["examName"].asString))
    }

    @Test
    fun job55_aTopicContestListsItsMockPapers() {
        examCenter()
        phone.tap("ll_ztjs")
        see { phone.top is ZtjsActivity && shows("行政职业能力测验", "大学英语四级", "大学英语六级") }
        phone.tap("大学英语四级")
        see { phone.top is ZtjsExamActivity && shows("大学英语四级", "CET-4 Mock Test 1", "CET-4 Mock Test 2") }
        // The list must hold only the chosen contest's papers: no real-exam papers and nothing
        // from the CET-6 contest.
        assertFalse(phone.texts().any { it.contains("真题") || it.contains("CET-6") })
        phone.tap("CET-4 Mock Test 2")
        see { phone.top is PrepareExamAntivity }
        // The second mock paper of this contest is expected to open as E202.
        assertEquals("E202", examId())
    }

    @Test
    fun job56_aRandomPaperIsComposedFromTypeCountsAndOpened() {
        examCenter()
        phone.tap("ll_sjzj")
        // tv_subjects comes preset to the first subject before anything is picked.
        see { phone.top is RandomExamActivity && text("tv_subjects") == "公务员考试" }
        phone.tap("ll_subjects"); phone.tap("大学英语考试")
        phone.type("et_exam_name", "四级冲刺卷")
        phone.type("et_exam_time", "30")
        phone.tap("bt_next")
        // The next screen lists one count row per question type of the chosen subject.
        see { phone.top is RandomExamNumActivity && shows("单项选择题", "多项选择题", "判断题", "填空题") }
        // Every type row has its own et_num, so row picks the one for the type; 2 single choice
        // plus 1 true/false gives the "/3" below, and the other two types stay empty.
        phone.type("et_num", "2", row("单项选择题"))
        phone.type("et_num", "1", row("判断题"))
        phone.tap("bt_start")
        see { phone.top is ExamActivity && shows("单项选择题", "/3") }
        val made = rows("random/showExam.action").single()
        assertEquals(listOf(made["examID"].asString, "四级冲刺卷", "30"),
            listOf(examId(), made["examName"].asString, made["timeLimit"].asString))
        // A composed random paper opens with type 2 in its intent, where ordinary papers in
        // ExamTest open with 0.
        assertEquals(2, phone.top.intent.getIntExtra("type", 0))
    }

    @Test
    fun job57_generatedPaperHistoryListsNewestFirstAndReopensAPaper() {
        examCenter()
        val first = generated("第一套随机卷", "sakg0101", "dx" to 2)
        // A short pause so the two papers are created at different times and the newest-first
        // order is not a tie.
        Thread.sleep(5)
        generated("第二套随机卷", "sakg0201", "pd" to 2)
        phone.tap("ll_sjzj")
        phone.tap("iv_history")
        see { phone.top is CreatHistoryActivity && shows("第二套随机卷", "第一套随机卷") }
        // The second paper is newer, so its title must come earlier in the screen's text order.
        assertTrue(phone.texts().indexOf("第二套随机卷") < phone.texts().indexOf("第一套随机卷"))
        phone.tap("第一套随机卷")
        see { phone.top is ExamActivity && shows("单项选择题", "/2") }
        // Reopening from history carries the first paper's id and type 2, the same as when a
        // random paper is first composed.
        assertEquals(listOf(first, "2"), listOf(examId(), phone.top.intent.getIntExtra("type", 0).toString()))
    }

    @Test
    fun job58_wrongQuestionsAreFilteredCollectedAndDeleted() {
        examCenter()
        // One wrong answer in a civil-service paper and one in an English paper, so the subject
        // filter below has something to hide.
        submitted("E101", "Q101" to "A")
        submitted("E201", "Q202" to "A")
        phone.tap("ll_ctjl")
        val english = "The word \"abundant\" is closest in meaning to ____."
        see { phone.top is ErrorQuestionActivity && shows("一项工程甲单独做需要10天，乙单独做需要15天，两人合作需要几天完成？", english) }
        phone.tap("大学英语考试")
        see { shows(english) && !shows("一项工程甲单独做需要10天，乙单独做需要15天，两人合作需要几天完成？") }
        tapIn(row(english), "rl_collection")
        assertEquals("收藏成功", toast())
        // Collecting from a wrong-question row adds that question to the question collection.
        assertEquals(listOf("Q202"), rows("api/questioncollect/showQCollect.action").codes())
        tapIn(row(english), "rl_del")
        assertEquals("删除成功", toast())
        assertFalse(shows(english))
        // Deleting removes Q202 from the wrong-question book, and the civil-service entry Q101
        // stays under its own type code.
        assertEquals(listOf("Q101"), rows("api/web/getErrQuestionList", "type_code" to "sakg").codes())
    }

    @Test
    fun job59_aWrongQuestionShowsItsAnswerAndAnalysis() {
        examCenter()
        submitted("E101", "Q103" to "AB")
        // Q117's row has no title text, so it is found below through row("").
        submitted("E114", "Q117" to "A")   // a question given as a picture alone
        phone.tap("ll_ctjl")
        see { shows("下列属于判断推理题型的有：") }
        tapIn(row("下列属于判断推理题型的有："), "rl_show_answer")
        see { phone.top is QuestionDetailActivity && shows("下列属于判断推理题型的有：", "图形推理", "定义判断", "类比推理", "资料分析") }
        // My answer is shown as typed ("AB"), while the true answer is shown as comma-separated
        // letters.
        assertEquals(listOf("AB", "A,B,C", "资料分析是独立模块，不属于判断推理。"),
            listOf("tv_my_answer", "tv_true_answer", "tv_analysis").map { text(it) })
        phone.back()
        // row("") takes the first list row holding an empty TextView, which here is the picture
        // question's row.
        tapIn(row(""), "rl_show_answer")   // the picture question's row shows no text
        see { phone.top is QuestionDetailActivity && text("tv_analysis") == "每行图形的黑点数依次加一，第三项符合规律。" }
        // A picture question's title shows its image address in square brackets instead of text.
        assertEquals("[https://img-host.example/images/q117.jpg]", text("tv_question_title"))
    }

    @Test
    fun job60_aPaperFromWrongQuestionsOfTheChosenSubjectOpensInReviewModeAndPostsNothing() {
        examCenter()
        // Against E101's key, Q101, Q102 and Q103 are wrong here, while Q105 and Q106 are right;
        // with both English answers below that makes five wrong questions.
        submitted("E101", "Q101" to "A", "Q102" to "B", "Q103" to "A", "Q105" to "A", "Q106" to "32")
        submitted("E201", "Q201" to "A", "Q202" to "A")
        phone.tap("ll_ctzj")
        see { phone.top is ErrorExamNumActivity && text("tv_error_num") == "5" }
        // The five split into four single-choice questions (Q101, Q102, Q201, Q202) and one
        // multiple-choice question (Q103).
        assertEquals(listOf("4", "1"), listOf(text("ll_dtk", row("单项选择题")), text("ll_dtk", row("多项选择题"))))
        phone.tap("大学英语考试")
        // The English tab counts only Q201 and Q202.
        see { text("tv_error_num") == "2" }
        phone.type("et_num", "2", row("单项选择题"))
        phone.tap("bt_start")
        see { phone.top is ExamActivity && shows("单项选择题", "/2") }
        val paper = phone.top.intent.getSerializableExtra("result") as ExamBean
        // The paper arrives serialized in the "result" extra; the codes are sorted so the check
        // does not depend on question order.
        assertEquals(listOf("sakg02", "Q201", "Q202"), listOf(paper.exam_typecode) + paper.muban!!.flatMap { it.shiti }.mapNotNull { it.question_code }.sorted())
        // A paper built from wrong questions shows no collect button.
        assertFalse(phone.find("ll_collect")!!.isShown)
        choose(2)
        phone.tap("ll_commit")
        phone.tap("交卷")
        // After confirming, no dialog stays open and the answer analysis is shown.
        assertNull(phone.dialog)
        assertTrue(phone.find("layout_anser_analysis")!!.isShown)
        // getGadeCount still holds only the two direct submissions, so handing in this paper
        // posted no grade.
        assertEquals(2, rows("app/getGadeCount", "pageSize" to "1").size)   // the two papers submitted above, no more
    }

    @Test
    fun job61_collectedPapersAndQuestionsAreListedAndCancelled() {
        logInFresh()
        // Both collections are made directly at the server, so the test starts on the lists rather
        // than on the collect buttons.
        post("api/exam/getExamCourseCollect.action", "exam_id" to "E201")
        post("api/questioncollect/addQCollect.action", "exam_id" to "E201", "question_code" to "Q202")
        myPapers()
        see { shows("CET-4 Mock Test 1") }
        tapIn(row("CET-4 Mock Test 1"), "tv_cancel_collect")
        // Cancelling a collected paper asks for confirmation before anything is removed.
        assertTrue(shows("请确认是否取消收藏"))
        phone.tap("确定")
        assertFalse(shows("CET-4 Mock Test 1"))
        assertTrue(rows("api/getExamCollect.action").isEmpty())
        phone.tap("我收藏的试题")
        val stem = "The word \"abundant\" is closest in meaning to ____."
        see { shows(stem) }
        tapIn(row(stem), "tv_cancel_collect")
        // A collected question is cancelled at once, with a toast and no confirm dialog.
        assertEquals("取消成功", toast())
        assertTrue(rows("api/questioncollect/showQCollect.action").isEmpty())
    }

    @Test
    fun job62_unfinishedAndFinishedPapersAreListedApart() {
        logInFresh()
        // E102 is only opened through getExamList and never submitted, so it stays unfinished;
        // E104 is submitted, so it is finished.
        post("api/exam/getExamList.action", "exam_id" to "E102")
        submitted("E104", "Q101" to "B", "Q104" to "ABD", "Q105" to "A", "Q106" to "32")
        myPapers()
        phone.tap("未答完的试卷")
        // Each tab holds only its own paper.
        see { shows("2025年行测模拟卷（二）") && !shows("2023年省考行测真题") }
        phone.tap("已答完的试卷")
        see { shows("2023年省考行测真题") && !shows("2025年行测模拟卷（二）") }
    }

    @Test
    fun job63_theExamCalendarListsRoundsAndDatesLineByLine() {
        logInFresh()
        phone.launch(ExamCalendarActivity::class.java)
        see { shows("公务员考试", "大学英语四级", "大学英语六级") }
        // All rounds sit in one TextView and all dates in another, one per line, with the dates in
        // the same order as the rounds.
        assertEquals(listOf("省考笔试\n国考笔试", "2025-04-19\n2025-11-30"), listOf(text("tv_kszq"), text("tv_ksrq")))
    }

    @Test
    fun job64_wrongPaperCategoriesAndResultsAnalysis() {
        logInFresh()
        submitted("E101", "Q101" to "A")
        submitted("E201", "Q201" to "A")
        // A special-practice paper with one true/false question is generated at the server and
        // then answered, so its wrong question exists but the paper itself must stay out of the
        // results analysis.
        val practice = post("api/exercise/getExerciseExam.action", "exam_type_code" to "sakg0102", "subject_type_ename" to "pd", "num" to "1")
        submitted(practice["exam_id"].asString, "Q115" to "A")
        phone.launch(ErrorExamActivity::class.java)
        see { shows("行政职业能力测验", "申论与公共基础", "大学英语四级") }
        // The one wrong English question from E201 gives a count of 1 on the 大学英语四级 row.
        assertEquals("试题数量：1", text("ll_dtk", row("大学英语四级")))
        phone.tap("大学英语四级")
        see { phone.top is ErrorExamNumActivity && text("tv_error_num") == "1" }
        phone.launch(ResultsAnalysisActivity::class.java)
        see { shows("2025年行测模拟卷（一）", "CET-4 Mock Test 1") }
        // No paper whose name starts with 专项练习 may be listed in the analysis.
        assertFalse(phone.texts().any { it.startsWith("专项练习") })
        pullKeepsRows()
    }

    /** Home grid 我的收藏 → tab 我的试卷 (its own tabs: collected papers, questions, unfinished, finished). */
    private fun myPapers() {
        phone.tap("我的收藏")
        see { phone.top is CollectionActivity }
        // 我的试卷 is a tab inside CollectionActivity; callers then pick its inner tabs by their text.
        phone.tap("我的试卷")
    }
}
