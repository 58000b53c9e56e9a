/*
 * Covers the home feed and the discovery screens: banners, course lists with their filter bars,
 * subjects, topics, teachers, searches, news and materials, the exam-analysis page and the AI
 * chat. HomeBase runs on a very tall screen so whole lists are laid out at once, which lets
 * onScreen, rowOf and pick find rows by their text and act on them directly. pick and selected
 * work on FilterBarView rows found through their label, and ids reads back what the server
 * recorded for the user. Unlike ExamBase, shows here fails through see, and lacks checks for
 * absence at once.
 */
package com.valdevik.app

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valdevik.app.core.base.FilePreviewActivity
import com.valdevik.app.main.MainActivity
import com.valdevik.app.main.activity.AIChatActivity
import com.valdevik.app.main.activity.ClassicListActivity
import com.valdevik.app.main.activity.DataRetrievalActivity
import com.valdevik.app.main.activity.ExamAnalysisActivity
import com.valdevik.app.main.activity.ExamNewsDetailActivity
import com.valdevik.app.main.activity.MorePartsHistoryActivity
import com.valdevik.app.main.activity.PartysHistoryActivity
import com.valdevik.app.main.activity.SearchActivity
import com.valdevik.app.main.activity.SearchResultActivity
import com.valdevik.app.main.activity.SubjectActivity
import com.valdevik.app.main.activity.TeacherDetailActivity
import com.valdevik.app.main.activity.TeacherListActivity
import com.valdevik.app.main.activity.ThemeActivity
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.app.main.adapter.HomeAdapter
import com.valdevik.app.main.adapter.HomeKongAdapter
import com.valdevik.app.widget.FilterBarView
import com.valdevik.kaogong.R
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Home & discovery (jobs 17-32): a tall screen, so whole lists are on it. */
@Config(qualifiers = "w400dp-h3000dp")
abstract class HomeBase : AppTestBase() {

    /** Logs in as demo and taps a home grid entry. */
    fun openFromHome(title: String) {
        home()
        val grid = phone.find("rvHomeKong") as RecyclerView
        // The entry is located by title in the grid adapter's own data; a title that is not there
        // gives index -1.
        phone.item("rvHomeKong", (grid.adapter as HomeKongAdapter).data.indexOfFirst { it.title == title })
    }

    /**
     * Returns nothing: it fails unless the see check finds every text on screen.
     */
    fun shows(vararg texts: String) = see { phone.texts().containsAll(texts.toList()) }

    /**
     * Each text is checked at once, and a failure message carries the text and the screen dump.
     */
    fun lacks(vararg texts: String) = texts.forEach { assertFalse(it + "\n" + phone.screen(), it in phone.texts()) }

    /**
     * The view must be shown and have a visible rectangle on screen, not merely exist in the view
     * tree.
     */
    fun onScreen(text: String): View = views().firstOrNull { it is TextView && it.text.toString() == text && it.isShown && it.getGlobalVisibleRect(Rect()) }
        ?: throw AssertionError("no \"$text\" on screen\n" + phone.screen())

    /** The list row that holds a text. */
    fun rowOf(text: String): View {
        var v: View = onScreen(text)
        // Climbs from the text until its parent is a RecyclerView; a text outside any list would
        // reach the window root and fail the cast.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps a tag in a FilterBarView row (scrolling the row to it). */
    fun pick(row: String, tag: String) {
        // The label's parent is the filter row, and its rv_data list holds the tags.
        val list = (onScreen(row).parent as View).findViewById<RecyclerView>(R.id.rv_data)
        val i = (list.adapter as FilterBarView.FilterTagAdapter).data.indexOfFirst { it.name == tag }
        // Scrolling first makes a view holder exist for the tag even when the row is wider than
        // the screen.
        list.scrollToPosition(i)
        phone.settle(300)
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        phone.settle()
    }

    /**
     * single fails if no tag or more than one tag is selected, so this also checks that the row
     * has exactly one choice.
     */
    fun selected(row: String) = ((onScreen(row).parent as View).findViewById<RecyclerView>(R.id.rv_data).adapter as FilterBarView.FilterTagAdapter)
        .data.single { it.selected }.name

    /** What the stand-in recorded for the logged-in user: the key of each row. */
    fun ids(path: String, key: String, vararg form: Pair<String, String>) = post(path, *form)["data"].asJsonArray.map { it.asJsonObject[key].asString }
}

class HomeTest : HomeBase() {

    @Test
    fun job17_homeFeedShowsBannersTeachersCourseSectionsAndRefreshes() {
        home()
        // The ViewPager2 is the banner's first child, and its adapter count is the number of
        // banners.
        val banners = (phone.find("banner") as BannerViewPager<*>).getChildAt(0) as ViewPager2
        see { banners.adapter?.itemCount == 3 }
        shows("李明", "公务员考试", "数量关系速解技巧", "大学英语考试", "CET-4 听力突破", "四级高频词汇")
        assertTrue(phone.find("theme_1")!!.isShown && phone.find("theme_2")!!.isShown)

        // rows is the adapter's own data list, and before is a copy taken now.
        val rows = ((phone.find("mRecyclerView") as RecyclerView).adapter as HomeAdapter).data
        val before = rows.toList()
        (phone.find("mSmartRefreshLayout") as SmartRefreshLayout).autoRefresh()
        // Passes only when the refresh refilled that same list with the same number of new
        // objects.
        see { rows.size == before.size && rows[0] !== before[0] }
        shows("李明", "公务员考试", "大学英语考试")
    }

    @Test
    fun job18_bannerOpensTheScreenItsIsSkipNames() {
        home()
        val banners = (phone.find("banner") as BannerViewPager<*>).getChildAt(0) as ViewPager2
        see { banners.adapter?.itemCount == 3 }
        // seed banners: is_skip 1 (topic zt01), 5 (all courses), 6 (subjects)
        val targets = listOf(ThemeActivity::class.java to "判断推理入门", ClassicListActivity::class.java to "全部", SubjectActivity::class.java to "大学英语六级")
        targets.forEachIndexed { i, (screen, text) ->
            banners.setCurrentItem(i, false)
            phone.settle(500)
            (banners.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.banner_image).performClick()
            // Each banner must open its own screen class showing its text; back then returns for
            // the next banner.
            see { phone.top.javaClass == screen && text in phone.texts() }
            phone.back()
        }
    }

    @Test
    fun job19_courseCenterListsCoursesAndFiltersBySubjectAndResource() {
        openFromHome("课程中心")
        shows("课程中心", "数量关系速解技巧", "六级长篇阅读")
        pick("一级科目：", "大学英语考试")
        shows("CET-4 听力突破", "六级长篇阅读")
        lacks("数量关系速解技巧")
        // Picking the real-exam resource type turns the list into papers, so courses and mock
        // papers disappear.
        pick("资源类型：", "真题试卷")
        shows("2024年12月四级真题（节选）", "2024年6月六级真题（节选）")
        lacks("CET-4 Mock Test 1", "六级长篇阅读")
    }

    @Test
    fun filterBarSelectionBecomesTheRequestFields() {
        openFromHome("课程中心")
        pick("二级科目：", "大学英语六级")      // type_code = the L2 id
        shows("六级翻译与写作", "六级长篇阅读")
        lacks("CET-4 听力突破")
        pick("课时数量：", "21-40课时")         // startclass 21, endoflesson 40
        shows("六级翻译与写作")
        lacks("六级长篇阅读")
        pick("课时数量：", "全部")              // clears both
        shows("六级长篇阅读")
        pick("课时数量：", "21-40课时")
        lacks("六级长篇阅读")
        pick("一级科目：", "公务员考试")        // L2 back to 全部: type_code = the L1 id; hours kept
        // Changing the first level resets the second-level row.
        assertEquals("全部", selected("二级科目："))
        shows("判断推理入门", "申论归纳概括题精讲")
        lacks("数量关系速解技巧", "六级翻译与写作")
        pick("资源类型：", "真题试卷")          // papers of style 5; the class-hours row goes
        shows("2024年省考行测真题", "2023年申论要点真题")
        lacks("2025年行测模拟卷（一）", "判断推理入门", "课时数量：")
        pick("上线日期：", "2025年")            // total_date
        lacks("2024年省考行测真题")
    }

    @Test
    fun classicListTurnsToPapersWhenTheSubjectReportsNoCourses() {
        openFromHome("课程中心")
        pick("二级科目：", "大学英语四级")
        shows("CET-4 听力突破", "四级高频词汇")
        // no CET-4 course of 41-60 hours: the answer's resourcetype is 6, but a class-hours pick may not switch
        pick("课时数量：", "41-60课时")
        // An empty list is expected here rather than papers.
        see { (phone.find("mRecyclerView") as RecyclerView).adapter!!.itemCount == 0 }
        lacks("CET-4 Mock Test 1")
        // the same answer after a subject pick switches to the subject's papers
        pick("二级科目：", "大学英语四级")
        shows("CET-4 Mock Test 1", "2024年6月四级真题（节选）")
        // The switch also marks the real-exam resource type as selected in the filter bar.
        assertEquals("真题试卷", selected("资源类型："))
        lacks("课时数量：", "CET-6 Mock Test 1")
    }

    @Test
    fun job20_subjectNavigationOpensTheCourseListOfTheChosenSubject() {
        openFromHome("科目导航")
        shows("全部", "行政职业能力测验", "大学英语六级")
        phone.tap("大学英语考试")
        // Picking a first-level tab narrows the subjects to its children.
        shows("大学英语四级", "大学英语六级")
        lacks("申论与公共基础")
        phone.tap("大学英语六级")
        see { phone.top is ClassicListActivity }
        shows("六级翻译与写作", "六级长篇阅读")
        lacks("CET-4 听力突破")
        assertEquals("大学英语六级", selected("二级科目："))   // the row of the chosen subject
    }

    @Test
    fun job21_specialTopicOpensItsCourseList() {
        openFromHome("专题学习")
        // Two topics are listed; index 1 opens the second.
        see { (phone.find("mRecyclerView") as RecyclerView).adapter!!.itemCount == 2 }
        phone.item("mRecyclerView", 1)
        see { phone.top is ThemeActivity }
        shows("CET-4 听力突破", "四级阅读理解技巧", "六级翻译与写作")
        lacks("数量关系速解技巧")
    }

    @Test
    fun job22_partyHistoryZoneShowsSectionsAndTheMoreList() {
        home()   // no seed banner or topic leads here (is_skip 3): started directly
        phone.launch(PartysHistoryActivity::class.java)
        shows("时政与法治", "申论归纳概括题精讲", "六级翻译与写作", "基础能力", "言语理解与表达")
        pullKeepsRows()
        // The more link opens the longer list, which leaves out 言语理解与表达.
        phone.find("ll_more")!!.performClick()
        see { phone.top is MorePartsHistoryActivity }
        shows("时政与法治", "申论归纳概括题精讲", "公共基础知识：法律常识", "六级翻译与写作")
        lacks("言语理解与表达")
    }

    @Test
    fun job23_teacherListSearchesByName() {
        home()
        phone.tap("更多专家>>")
        see { phone.top is TeacherListActivity }
        shows("李明", "王芳", "Emily Chen", "赵强")
        phone.more("mSmartRefreshLayout")        // page 2: nothing more
        phone.type("etSearch", "王")
        phone.tap("tv_search")                    // page 1 of the search again
        // The search result replaces the list rather than adding to it.
        see { "赵强" !in phone.texts() }
        shows("王芳", "研究领域：公文写作与申论")
        lacks("李明")
    }

    @Test
    fun job24_teacherDetailShowsProfileBioAndCourses() {
        home()
        phone.tap("李明")
        see { phone.top is TeacherDetailActivity }
        shows("李明", "职务职称：副教授", "研究领域：逻辑推理与数量分析")
        // The bio is matched by containment because it is longer than the phrase.
        see { phone.texts().any { it.contains("李明老师长期讲授行测课程") } }
        // The course tab lists only this teacher's courses.
        phone.tap("课程列表")
        shows("数量关系速解技巧", "判断推理入门", "公共基础知识：法律常识")
        lacks("言语理解与表达")
    }
}

class HomeInfoTest : HomeBase() {

    @Test
    fun job25_quickSearchFindsCoursesByKeyword() {
        home()
        phone.tap("ll_top")
        see { phone.top is SearchActivity }
        shows("数量关系速解技巧", "六级长篇阅读")   // the first page loads with ""
        phone.type("etSearch", "四级")
        phone.tap("tv_search")
        see { "数量关系速解技巧" !in phone.texts() }
        shows("四级阅读理解技巧", "四级高频词汇")
        // The keyword 四级 leaves out CET-4 听力突破 as well.
        lacks("CET-4 听力突破")
    }

    @Test
    fun searchRejectsABlankKeywordAndSearchesPapersInExamMode() {
        home()
        // In exam mode with typeCode sakg02, the search lists only papers of that type.
        phone.launch(SearchActivity::class.java, Intent().putExtra("type", "examSearch").putExtra("typeCode", "sakg02"))
        shows("CET-4 Mock Test 1", "2024年6月六级真题（节选）")
        lacks("2025年行测模拟卷（一）")
        phone.type("etSearch", "   ")
        // Whitespace-only input counts as blank.
        phone.tap("tv_search")
        assertEquals("请输入搜索名字", toast())
        // The rejected search keeps the list and leaves the history panel hidden.
        shows("CET-4 Mock Test 1")
        assertFalse(phone.find("layout_history")!!.isShown)
        phone.type("etSearch", "四级")
        phone.tap("tv_search")
        see { "CET-4 Mock Test 1" !in phone.texts() }
        shows("2024年12月四级真题（节选）", "2024年6月四级真题（节选）")
    }

    private fun pickDate(field: String, y: Int, m: Int, d: Int) {
        phone.tap(field)
        val picker = phone.dialog as DatePickerDialog
        // DatePicker months count from 0, so m - 1 turns calendar month 1 into 0.
        picker.updateDate(y, m - 1, d)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        phone.settle()
    }

    @Test
    fun job26_advancedSearchFindsCoursesBySubjectKeywordAndDates() {
        openFromHome("资源检索")
        see { phone.top is DataRetrievalActivity && "大学英语考试" in phone.texts() }
        phone.tap("大学英语考试")
        // cb_search_time switches to a chosen date range, which then needs both dates.
        phone.tap("cb_search_time")
        pickDate("tv_start_time", 2024, 1, 1)
        pickDate("tv_stop_time", 2025, 12, 31)
        phone.type("etKey", "阅读")
        phone.tap("bt_search")
        see { phone.top is SearchResultActivity }
        shows("检索结果", "四级阅读理解技巧", "六级长篇阅读")
        lacks("言语理解与表达")
    }

    @Test
    fun advancedSearchChecksDatesAndKeywordAndSearchesPapers() {
        openFromHome("资源检索")
        phone.tap("cb_search_time")
        phone.type("etKey", "六级")
        phone.tap("bt_search")
        // A range without dates is refused before the keyword is checked.
        assertEquals("请选择时间", toast())
        // cb_near_time drops the chosen range, so only the empty keyword is reported.
        phone.tap("cb_near_time")
        phone.type("etKey", "")
        phone.tap("bt_search")
        assertEquals("请输入检索关键字", toast())
        assertTrue(phone.top is DataRetrievalActivity)

        // rb_exam switches the search to papers, with a 试卷名称 label.
        phone.tap("rb_exam")
        shows("试卷名称")
        phone.tap("cb_search_time")
        pickDate("tv_start_time", 2024, 1, 1)
        pickDate("tv_stop_time", 2024, 12, 31)
        phone.type("etKey", "六级")
        phone.tap("bt_search")
        see { phone.top is SearchResultActivity }
        shows("2024年6月六级真题（节选）")
        // The date range leaves out the later paper, and the course is not a paper, so it is
        // absent too.
        lacks("2024年12月六级真题（节选）", "六级翻译与写作")
    }

    @Test
    fun job27_studyMaterialsFilterByTypeAndOpenAsViewed() {
        openFromHome("资讯")
        shows("行测数量关系讲义", "申论备考学习指导", "CET-4 listening handout")
        phone.more("mSmartRefreshLayout")        // page 2: nothing more; a pick starts at page 1 again
        pick("资料类型：", "学习指导")
        shows("申论备考学习指导", "六级写作学习指导")
        lacks("行测数量关系讲义")
        phone.tap("申论备考学习指导")
        see { phone.top is FilePreviewActivity && "申论备考学习指导" in phone.texts() }
        // Opening a material records it under type 1 of getLearningCollect, apart from collections
        // under type 0 (job30).
        assertTrue("L02" in ids("api/getLearningCollect.action", "learning_id", "type" to "1"))
    }

    @Test
    fun job28_recruitmentNewsFilterByRegionAndOpenTheDetail() {
        openFromHome("资讯")
        phone.tap("招考资讯")
        shows("2025年省级机关公务员招录公告", "2025年公务员考试笔试大纲", "2024年12月四六级成绩查询通知")
        pick("地区：", "上海")
        // The Shanghai filter drops the provincial notice.
        see { "2025年省级机关公务员招录公告" !in phone.texts() }
        phone.tap("2025年公务员考试笔试大纲")
        see { phone.top is ExamNewsDetailActivity }
        shows("2025年公务员考试笔试大纲", "地区：上海", "考试：公务员考试", "属性：考试大纲", "笔试大纲说明了各科目的题型和分值。")
    }

    @Test
    fun job29_examSitesFilterByRegion() {
        openFromHome("资讯")
        phone.tap("招考官网导航")
        shows("北京人事考试网", "广东人事考试网", "https://exam-zj.example")
        pick("地区：", "广东")
        see { "北京人事考试网" !in phone.texts() }
        // Province and city are joined by spaces and tabs exactly as shown.
        shows("广东人事考试网", "省份：广东 \t\t 城市：广州", "https://exam-gd.example")
    }

    @Test
    fun job30_collectAndUncollectAMaterialAndANewsItem() {
        openFromHome("资讯")
        fun collect(title: String) {
            // The row's own ll_collect is clicked, since every row has one.
            rowOf(title).findViewById<View>(R.id.ll_collect).performClick()
            phone.settle()
        }
        fun state(title: String) = rowOf(title).findViewById<TextView>(R.id.tv_collect).text.toString()
        shows("行测数量关系讲义")
        collect("行测数量关系讲义")
        assertEquals("已收藏", state("行测数量关系讲义"))
        // Collected materials are listed under type 0.
        assertTrue("L01" in ids("api/getLearningCollect.action", "learning_id", "type" to "0"))
        collect("行测数量关系讲义")
        assertEquals("收藏", state("行测数量关系讲义"))
        assertFalse("L01" in ids("api/getLearningCollect.action", "learning_id", "type" to "0"))

        phone.tap("招考资讯")
        shows("2025年省级机关公务员招录公告")
        collect("2025年省级机关公务员招录公告")
        assertEquals("已收藏", state("2025年省级机关公务员招录公告"))
        // Collected news is read from getInformmation under type 0, keyed by recruitment_id.
        assertTrue("R01" in ids("api/getInformmation.action", "recruitment_id", "type" to "0"))
        collect("2025年省级机关公务员招录公告")
        assertEquals("收藏", state("2025年省级机关公务员招录公告"))
    }

    /** The outside page the screen scrapes (the address the code gives). */
    private var analysisPage = ""

    /** The outside page can't load here: stand in for its scrape result (what the page's script returns). */
    private fun scraped(result: String) {
        val view = phone.find("webView") as WebView
        val web = shadowOf(view)
        analysisPage = web.lastLoadedUrl
        assertTrue(analysisPage.endsWith("/mobile/#pages/topic/exam_analysis"))
        // onPageFinished is called by hand because no page loads under Robolectric; the screen
        // then runs its script.
        web.webViewClient.onPageFinished(view, analysisPage)
        // Waits until the screen has passed a callback to evaluateJavascript.
        see { web.lastEvaluatedJavascriptCallback != null }
        // The result is handed over in the form evaluateJavascript delivers, a JSON-encoded value.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(result)
        phone.settle()
    }

    @Test
    fun job31_examAnalysisLoadsTheOutsidePageAndListsItsEntries() {
        openFromHome("考情分析")
        see { phone.top is ExamAnalysisActivity }
        // A JSON string whose content is a JSON array with one entry, hence the double escaping.
        scraped("\"[{\\\"src\\\":\\\"https://img.example/a.png\\\",\\\"href\\\":\\\"#pages/topic/a\\\"}]\"")
        // Once entries are listed, the web view is hidden.
        assertFalse(phone.find("webView")!!.isShown)
        phone.item("recyclerView", 0)
        see { phone.top is WebUrlActivity }
        // The entry's relative href is joined onto the site's mobile page.
        assertEquals("https://www.exam-portal.example/mobile/#pages/topic/a", phone.top.intent.getStringExtra("url"))
    }

    @Test
    fun examAnalysisOpensThePageItselfWhenTheScrapeFails() {
        openFromHome("考情分析")
        see { phone.top is ExamAnalysisActivity }
        // Text that is not JSON makes the screen open the page itself in WebUrlActivity.
        scraped("not json")
        see { phone.top is WebUrlActivity }
        assertEquals(analysisPage, phone.top.intent.getStringExtra("url"))
        phone.back()
        // Back from that page lands on MainActivity, so the analysis screen is no longer on the
        // stack.
        assertTrue(phone.top is MainActivity)
    }

    private fun reply() = (phone.find("rv_chat_messages") as RecyclerView).let { list ->
        (list.getChildAt(list.childCount - 1).findViewById<TextView>(R.id.tv_message)).text.toString()
    }

    @Test
    fun job32_aiChatStreamsAReply() {
        openFromHome("AI问答")
        see { phone.top is AIChatActivity }
        phone.type("et_message", "行程问题怎么算")
        phone.tap("btn_send")
        // The reply is complete when the send button is back and the text has one of its closing
        // phrases.
        see { phone.find("btn_send")!!.isShown && reply().run { contains("祝你备考顺利") || contains("继续查看") } }
        // The reply opens by quoting the question.
        assertTrue(reply(), reply().startsWith("关于“行程问题怎么算”"))
        shows("行程问题怎么算")
        val row = (phone.find("rv_chat_messages") as RecyclerView).let { it.getChildAt(it.childCount - 1) }
        // Black text and no thinking label mark a finished reply.
        assertEquals(Color.BLACK, row.findViewById<TextView>(R.id.tv_message).currentTextColor)   // no longer thinking
        assertFalse(row.findViewById<View>(R.id.tv_thinking_label).isShown)
    }

    @Test
    fun aiChatRejectsBlankInputAndStopEndsTheReply() {
        openFromHome("AI问答")
        phone.type("et_message", "  ")
        phone.tap("btn_send")
        assertEquals("请输入消息", toast())

        // Stop before the first piece arrives
        phone.type("et_message", "申论对策怎么写")
        // Send and stop are clicked back to back with no settle between, so stop lands before any
        // piece of the reply.
        phone.find("btn_send")!!.performClick()
        phone.find("btn_stop")!!.performClick()
        phone.settle()
        // Stopped before any text arrived, the reply ends with the stopped marker.
        assertTrue(reply(), reply().endsWith("[已停止生成]"))
        assertTrue(phone.find("btn_send")!!.isShown)

        // Stop while the reply streams in: the text so far stays, no error replaces it
        phone.type("et_message", "四级听力技巧")
        phone.find("btn_send")!!.performClick()
        val looper = shadowOf(Looper.getMainLooper())
        // Steps the looper 20 ms at a time until the reply has begun, giving up after 8 seconds of
        // wall-clock time.
        val end = System.currentTimeMillis() + 8000
        while (!reply().startsWith("关于") && System.currentTimeMillis() < end) looper.idleFor(Duration.ofMillis(20))
        phone.find("btn_stop")!!.performClick()
        phone.settle()
        val partial = reply()
        // The partial text keeps its opening, carries no error text (抱歉) and never reached a
        // closing phrase.
        assertTrue(partial, partial.startsWith("关于“四级听力技巧”") && !partial.contains("抱歉") && !partial.contains("祝你备考顺利") && !partial.contains("继续查看"))
        assertTrue(phone.find("btn_send")!!.isShown)
    }
}
