/*
 * Runs one exam as a horizontally paged list of questions. Questions come from the network by exam
 * id, or from a result bean passed in the intent; loadExam then fills both the answer-card adapter
 * and the question-page adapter and starts the countdown. The field position is the single
 * "current question" index, and every handler reads and writes it: the snap helper, the arrow
 * buttons, answer-card bus events, collect and report actions. refreshNavigation brings the
 * arrows, the counter and the next/submit label into line with that index. Submitting counts
 * unanswered questions, asks for confirmation, posts a JSON answer list, shows the score, then
 * reveals every answer.
 */
package com.valdevik.app.main.activity.exam

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.SectionEntity
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AudioPlayManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.ExamApi
import com.valdevik.app.bean.CommitExamBean
import com.valdevik.app.bean.EventExamBean
import com.valdevik.app.bean.ExamBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ExamAdapter
import com.valdevik.app.main.adapter.ExamBottomAdapter
import com.valdevik.kaogong.R
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.json.JSONArray
import org.json.JSONObject

/**
 * The exam screen; the companion Launcher writes the intent extras that the lazy fields below read
 * back.
 */
class ExamActivity : BaseActivity() {

    /**
     * Created on first use from the shared Retrofit client; it serves loading, collecting,
     * un-collecting and submitting.
     */
    private val api: ExamApi by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }
    /**
     * Falls back to an empty string when the extra is missing; initData treats empty as "use
     * resultBean instead of the network".
     */
    private val examId by lazy { intent.getStringExtra("examId") ?: "" }
    /**
     * Defaults to -1 when absent; only the value 1 changes behaviour, by hiding the collect
     * button.
     */
    private val errorFlag by lazy { intent.getIntExtra("is_error", -1) }
    /**
     * A missing extra makes the cast of null to the non-null ExamBean throw, and a wrong type
     * throws too; both end up as null here. A non-null value also makes submitAnswers reveal
     * answers instead of posting.
     */
    private val resultBean by lazy {
        try {
            intent.getSerializableExtra("result") as ExamBean
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Defaults to 1. Types 0 and 1 load through examAsync and any other value through
     * getSuiExamAsync; types 1 and 2 also hide the look-answer buttons.
     */
    private val examType by lazy { intent.getIntExtra("type", 1) }
    private val examAdapter = ExamAdapter()
    private var examMenu: ExamMenu? = null
    private var examTimer: ExamTimer? = null
    /**
     * Holds the timer returned by examTimer so that onDestroy and a successful submit can cancel
     * it.
     */
    private var countDownTimer: CountDownTimer? = null

    /** 当前位置 */
    private var position = 0
    /**
     * Set in loadExam; submitAnswers reads exam_typecode, exam_name and count from it and falls
     * back to "" or 0 while it is null.
     */
    private var examBean: ExamBean? = null
    /**
     * Becomes true only inside the commit success callback; confirmSubmit checks it to refuse a
     * second submission.
     */
    private var submitted = false

    /**
     * Holds the answer-card grid, the "x/N" counter, the next/submit button, a look-answer button
     * and a close button. setupBottomSheet makes it the content of bottomSheet.
     */
    private val bottomView by lazy {
        View.inflate(
            activity,
            R.layout.bottomsheet_exam, null
        )
    }
    private val bottomSheet by lazy { BottomSheetDialog(activity, R.style.RoundedBottomSheetDialog) }
    /**
     * Receives the section list from loadExam: header rows plus one entry per question, laid out
     * by the 6-column grid in setupBottomSheet.
     */
    private val bottomAdapter = ExamBottomAdapter()

    override fun getContentView(): Int = R.layout.activity_exam

    /**
     * Builds the page list and the bottom sheet before the bus listener, so a bus event always
     * finds both views ready.
     */
    override fun initView() {
        findViewById<LinearLayout>(ViewIds.ll_title).let {
            StatusBarUtil.setPaddingSmart(activity, it)
        }

        setupRecycler()
        setupBottomSheet()
        registerBusListener()
        examMenu = ExamMenu(this)
        examTimer = ExamTimer(this)

        // 类型 1、2 不显示「查看答案」按钮
        if (examType == 1 || examType == 2) {
            // The sheet's copy is only made invisible and keeps its space, while the on-page copy
            // is removed from layout.
            invisible(bottomView.findViewById<TextView>(ViewIds.ll_look_answer))
            gone(findViewById<LinearLayout>(ViewIds.ll_look_answer))
        }
        // is_error 为 1 时不显示「收藏」按钮
        if (errorFlag == 1) {
            findViewById<LinearLayout>(ViewIds.ll_collect).visibility = View.GONE
        }
    }

    /**
     * Registers with AudioPlayManager here; onDestroy unregisters it.
     */
    override fun initData() {
        AudioPlayManager.register(this)
        if (examId.isNotEmpty()) {
            // Example: type 0 or 1 → examAsync; type 2 → getSuiExamAsync.
            val call = if (examType != 1 && examType != 0) {
                api.getSuiExamAsync(examId = examId)
            } else {
                api.examAsync(examId = examId)
            }
            val dialog = dialog("加载中")
            // The loading dialog is handed to the callback, and loadExam runs only on success.
            launchNet(call, object : ToastDialogCallback<ExamBean>(dialog = dialog) {
                override fun onSuccess(result: ExamBean) {
                    loadExam(result)
                }
            }, scope)
        } else {
            // With neither an exam id nor a result bean there is nothing to show: a toast,
            // finish(), and return from initData.
            val bean = resultBean ?: run {
                ToastUtils.showShort("试卷不存在")
                finish()
                return
            }
            loadExam(bean)
        }
    }

    @ExperimentalCoroutinesApi
    override fun onDestroy() {
        super.onDestroy()
        AudioPlayManager.unregister(this)
        if (examMenu != null) {
            examMenu = null
        }
        // Stops the countdown so it does not keep ticking after the activity is gone.
        countDownTimer?.cancel()
        if (examTimer != null) {
            examTimer = null
        }
    }



    /**
     * Back opens the exit confirmation instead of passing the key to super; only the dialog's
     * confirm action finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
    @RequiresApi(Build.VERSION_CODES.M)
    override fun setListener() {

        findViewById<ImageView>(ViewIds.img_quit).setOnClickListener { showExitDialog() }

        findViewById<ImageView>(ViewIds.img_menu).setOnClickListener { reportError() }

        findViewById<LinearLayout>(ViewIds.ll_dtk).setOnClickListener { showAnswerCard() }

        findViewById<LinearLayout>(ViewIds.ll_commit).setOnClickListener { confirmSubmit() }

        findViewById<LinearLayout>(ViewIds.ll_look_answer).setOnClickListener { showCurrentAnswer() }

        bottomView.findViewById<TextView>(ViewIds.ll_look_answer).setOnClickListener {
            bottomSheet.dismiss()
            showCurrentAnswer()
        }

        bottomView.findViewById<ImageView>(ViewIds.img_close).setOnClickListener { bottomSheet.dismiss() }

        findViewById<ImageView>(ViewIds.img_next).setOnClickListener { moveNext() }

        findViewById<ImageView>(ViewIds.img_previous).setOnClickListener { movePrevious() }

        // Toggles the current question's collect state by its is_collect flag; the flag and the
        // icon change only after the server answers.
        findViewById<LinearLayout>(ViewIds.ll_collect).setOnClickListener {
            if (examAdapter.data[position].is_collect == "1") {
                cancelCollect()
            } else {
                collectQuestion()
            }
        }

        // On the last question this button reads "交卷" and submits.
        bottomView.findViewById<TextView>(ViewIds.tv_next).setOnClickListener { if (position == examAdapter.data.size - 1) confirmSubmit() else moveNext() }

        findViewById<LinearLayout>(ViewIds.ll_jiucuo).setOnClickListener { reportError() }

        // Refreshes the navigation on every scroll callback; the index itself is changed by the
        // snap helper and the other handlers, not here.
        findViewById<RecyclerView>(ViewIds.mRecyclerView).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                refreshNavigation()

            }
        })

    }


    /* ──────────────────────────── helpers ──────────────────────────── */

    /**
     * 加载试卷：构建答题卡分组与题目列表，并启动倒计时。
     */
    private fun loadExam(bean: ExamBean) {
        // Stored first so a later submit can read the exam's metadata.
        examBean = bean
        // The sections feed the answer card, and the question pages are taken from those same
        // sections.
        val sections = ExamSectionBuilder().buildSections(bean)

        bottomAdapter.addData(sections)

        val entities = ExamSectionBuilder().extractEntities(sections)
        LogUtils.e("试题数量：${entities.size}")
        examAdapter.addData(entities)
        // Run once the data exists so the counter starts at "1/N" and the arrows match the first
        // page.
        refreshNavigation()

        if (examTimer != null) {
            // The replacement is written back to the bean itself.
            if (bean.time_limit == 0) {
                bean.time_limit = 180
            }
            // time_limit is in minutes, and 0 is replaced by 180 on the bean itself. For example,
            // 180 minutes becomes 180 × 60 × 1000 = 10,800,000 ms. The timer only starts when an
            // exam timer exists.
            countDownTimer = examTimer?.startTimer((bean.time_limit * 60).toLong() * 1000L)
        }
    }

    /**
     * Sends the exam id and the current question's code, with an empty string if the code is null.
     */
    private fun reportError() {
        ReportErrorActivity.start(
            activity, examId,
            examAdapter.data[position].question_code ?: ""
        )
    }

    fun collectQuestion() {
        launchNet(api.addQCollectAsync(examId = examId, questioncode = examAdapter.data[position].question_code ?: ""),
            object : ToastDialogCallback<String>(dialog = dialog("收藏中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("收藏成功")
                examAdapter.data[position].is_collect = "1"
                updateCollectIcon()
            }
        }, scope)
    }

    private fun cancelCollect() {
        launchNet(api.delQCollectAsync(examId = examId, questioncode = examAdapter.data[position].question_code ?: ""),
            object : ToastDialogCallback<String>(dialog = dialog("取消中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("取消收藏成功")

                examAdapter.data[position].is_collect = "0"
                updateCollectIcon()
            }
        }, scope)
    }


    /**
     * Reads only the question at position, so callers must update position before calling it.
     */
    private fun updateCollectIcon() {
        if (examAdapter.data[position].is_collect == "1") {
            findViewById<ImageView>(ViewIds.img_collect)
                .setImageResource(R.mipmap.ic_exam_collect_true)
        } else {
            findViewById<ImageView>(ViewIds.img_collect)
                .setImageResource(R.mipmap.ic_exam_collect_false)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshNavigation() {
        if (position > 0 && position <= examAdapter.data.size - 1) {
            findViewById<ImageView>(ViewIds.img_next).setImageResource(R.mipmap.ic_exam_right_black)
            findViewById<ImageView>(ViewIds.img_previous).setImageResource(R.mipmap.ic_exam_left_black)
        }
        if (position == examAdapter.data.size - 1) {
            findViewById<ImageView>(ViewIds.img_next).setImageResource(R.mipmap.ic_exam_right_gray)
            findViewById<ImageView>(ViewIds.img_previous).setImageResource(R.mipmap.ic_exam_left_black)
        }
        if (position == 0) {
            findViewById<ImageView>(ViewIds.img_next).setImageResource(R.mipmap.ic_exam_right_black)
            findViewById<ImageView>(ViewIds.img_previous).setImageResource(R.mipmap.ic_exam_left_gray)
        }

        if (position <= examAdapter.data.size - 1) {
            bottomView.findViewById<TextView>(ViewIds.ll_dtk).text =
                "" + (position + 1) + "/" + examAdapter.data.size
        }

        if (position == examAdapter.data.size - 1) {
            bottomView.findViewById<TextView>(ViewIds.tv_next).text = "交卷"
        } else {
            bottomView.findViewById<TextView>(ViewIds.tv_next).text = "下一题"
        }
        if (bottomSheet.isShowing) {
            bottomSheet.dismiss()
        }

        updateCollectIcon()
    }

    /**
     * Changes position before scrolling so the scroll's navigation refresh already sees the new
     * index; it stops at the last question.
     */
    private fun moveNext() {

        if (position < examAdapter.data.size - 1) {
            ++position
            findViewById<RecyclerView>(ViewIds.mRecyclerView).smoothScrollToPosition(position)
        }

        LogUtils.e("当前位置：$position")
    }

    /**
     * The mirror of moveNext, stopping at index 0.
     */
    private fun movePrevious() {
        if (position > 0) {
            --position
            findViewById<RecyclerView>(ViewIds.mRecyclerView).smoothScrollToPosition(position)
        }

        LogUtils.e("当前位置：$position")
    }

    /**
     * 显示所有题目的答案。
     */
    private fun showAllAnswers() {
        // Sets the flag on every question and redraws the whole list; both the result dialog and
        // submitAnswers (with a result bean) call this.
        examAdapter.data.forEach { it.showAnswer = 1 }
        examAdapter.notifyDataSetChanged()
    }

    /**
     * 仅显示当前题目的答案。
     */
    private fun showCurrentAnswer() {
        val current = examAdapter.data[position]
        // Redraws only when the flag actually changes, and only the current page.
        if (current.showAnswer == 0) {
            current.showAnswer = 1
            examAdapter.notifyItemChanged(position)
        }
    }

    /**
     * "确定" dismisses and finishes the activity; "继续" only dismisses and leaves the exam running.
     */
    private fun showExitDialog() {
        val dialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
        dialogBuilder.setTitle("温馨提示")
        dialogBuilder.setMessage("是否退出考试")
        dialogBuilder.addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })
        dialogBuilder.addAction("继续", ContinueExamAction)
        dialogBuilder.create().show()
    }

    private fun setupBottomSheet() {
        // Clears the sheet root's background so the rounded dialog style shows through.
        bottomView.rootView.setBackgroundResource(R.color.transparent)
        val gridLayoutManager = GridLayoutManager(this, 6)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The grid has 6 columns. An item whose view type is HEADER_TYPE takes a full row,
                // and every other item takes one cell.
                return if (bottomAdapter.getItemViewType(position) == SectionEntity.HEADER_TYPE) {
                    6
                } else {
                    1
                }
            }
        }
        bottomView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = gridLayoutManager
            adapter = bottomAdapter
        }
        // Tapping outside dismisses the sheet.
        bottomSheet.setCanceledOnTouchOutside(true)
        bottomSheet.setContentView(bottomView)
    }

    private fun setupRecycler() {
        findViewById<RecyclerView>(ViewIds.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            adapter = examAdapter
            // Asks the parent not to steal touch events from the horizontal list.
            requestDisallowInterceptTouchEvent(true)
        }

        // Pager snapping keeps exactly one question per screen and drives position through the
        // overrides below.
        snapHelper.attachToRecyclerView(findViewById(ViewIds.mRecyclerView))
    }
    /**
     * 横向分页吸附；吸附的目标位置即当前题目位置。
     */
    private var snapHelper: PagerSnapHelper = object : PagerSnapHelper() {
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            // On a fling the target page becomes the current question before the snap finishes.
            position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            refreshNavigation()
            return position
        }

        // A slow drag settles without a fling: the page it settles on is the current question.
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
            super.findSnapView(layoutManager)?.also {
                position = layoutManager.getPosition(it)
                refreshNavigation()
            }
    }
    /**
     * 答题卡点击后跳转到对应题目；用 registerInBus 随生命周期取消订阅。
     */
    private fun registerBusListener() {
        // The event's position is used directly as an index into the question pages;
        // scrollToPosition jumps without animation, then the sheet closes.
        Bus.observe<EventExamBean>().subscribe {
            LogUtils.e("答题卡点击的位置：${it.position}")
            position = it.position

            findViewById<RecyclerView>(ViewIds.mRecyclerView).scrollToPosition(it.position)

            bottomSheet.dismiss()
        }.registerInBus(this)
    }

    fun showAnswerCard() {
        // For every question page, find the answer-card entries with the same number and point
        // them at that page's object, so the card shows current answers. The cost grows with
        // questions × card entries.
        examAdapter.data.forEach { children ->
            bottomAdapter.data.forEachIndexed { index, bottomBean ->
                if (bottomBean.entity != null) {
                    if (bottomBean.entity.number == children.number) {
                        bottomAdapter.data[index].entity = children
                    }
                }
            }
        }
        bottomAdapter.notifyDataSetChanged()
        bottomSheet.show()
    }

    fun confirmSubmit() {
        if (submitted) {
            ToastUtils.showShort("已交卷，不能重复交卷")
            return
        }

        var unansweredCount = 0
        // A question counts as unanswered only when no option is chosen and its text input is
        // empty; either one alone counts as answered.
        examAdapter.data.forEach { children ->
            if (children.choosePositionList.size == 0 && TextUtils.isEmpty(children.inputContent)) {
                ++unansweredCount
            }
        }

        showSubmitDialog(unansweredCount)
    }

    /**
     * 交卷二次确认弹窗。
     */
    private fun showSubmitDialog(unansweredCount: Int) {
        // Example: 3 unanswered gives "您还剩余3道题未答，确定要交卷吗？"; 0 gives the plain confirmation.
        val message: CharSequence = if (unansweredCount == 0) {
            "是否确认交卷？"
        } else {
            String.format("您还剩余%d道题未答，确定要交卷吗？", unansweredCount)
        }
        val dialogBuilder = QMUIDialog.MessageDialogBuilder(activity)
        dialogBuilder.setTitle("温馨提示")
        dialogBuilder.setMessage(message)
        dialogBuilder.addAction(0, "交卷", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, _ ->
            dialog.dismiss()
            submitAnswers()
        })
        dialogBuilder.addAction("取消", CancelSubmitAction)
        dialogBuilder.create().show()
    }

    /**
     * 提交答案；成功后弹窗展示得分。传入已有试卷结果时只显示所有答案。
     */
    fun submitAnswers() {
        // When opened with a result bean, submitting only reveals the answers; nothing is sent.
        if (resultBean != null) {
            showAllAnswers()
            return
        }
        // 把所有题目的作答数据组织为 JSONArray
        val answersList = JSONArray().apply {
            examAdapter.data.forEach { children ->
                val item = JSONObject()
                // Chosen options become letters, e.g. [0, 2] → "AC"; otherwise the typed text is
                // sent as the answer.
                if (children.choosePositionList.size > 0) {
                    item.put("ref_answer", toAnswerLetters(children.choosePositionList))
                } else {
                    item.put("ref_answer", children.inputContent)
                }
                item.put("question_code", children.question_code)
                item.put("grade", children.grade)
                item.put("question_type", children.ename)
                item.put("basic", children.basic)
                put(item)
            }
        }
        // The exam metadata comes from examBean and the answers from the JSON array built above.
        val call = api.commitAsync(
            exam_id = examId,
            exam_typecode = examBean?.exam_typecode ?: "",
            exam_name = examBean?.exam_name ?: "",
            count = examBean?.count ?: 0,
            test_question = answersList
        )
        launchNet(call,
            object : ToastDialogCallback<CommitExamBean>(dialog = dialog("交卷中")) {
            // On success: show the score, block further submits, then stop the countdown.
            override fun onSuccess(result: CommitExamBean) {
                showResults(result.grade)
                submitted = true
                countDownTimer?.cancel()
            }
        }, scope)
    }

    /**
     * 弹窗显示得分；点击确认后显示所有题目的答案。
     */
    private fun showResults(score: String) {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val resultDialog = Dialog(this, R.style.comment_dialog)
        val view = layoutInflater.inflate(R.layout.dialog_results, null)

        resultDialog.addContentView(
            view, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The score string is shown with a percent sign, e.g. "85" → "85%".
        view.findViewById<TextView>(ViewIds.tv_results).text ="$score%"
        // Confirming closes the dialog and reveals every answer.
        view.findViewById<TextView>(ViewIds.confirm).setOnClickListener {
            resultDialog.dismiss()
            showAllAnswers()
        }

        resultDialog.show()
    }

    /**
     * startExam sets examId and type, so the exam is loaded from the network. startExamWithResult
     * sets no examId, so examId is "" and initData shows the passed bean instead.
     */
    companion object Launcher {

        fun startExam(context: Context, id: String, type: Int) {
            val intent = Intent(context, ExamActivity::class.java)
            intent.putExtra("examId", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        fun startExamWithResult(
            context: Context,
            result: ExamBean,
            type: Int, isError: Int
        ) {
            val intent = Intent(context, ExamActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("result", result)
            intent.putExtra("is_error", isError)
            context.startActivity(intent)
        }

    }

    /**
     * 把选项下标 0..4 转为字母 A..E。
     */
    private fun toAnswerLetters(list: ArrayList<Int>): String {
        var temp = ""
        list.forEach {
            when (it) {
                0 -> temp += "A"
                1 -> temp += "B"
                2 -> temp += "C"
                3 -> temp += "D"
                4 -> temp += "E"
            }
        }
        return temp
    }

    /**
     * Stateless listener shared by every submit dialog; it only closes the dialog.
     */
    private object CancelSubmitAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Stateless listener for the exit dialog's continue action; it only closes the dialog.
     */
    private object ContinueExamAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }
}
