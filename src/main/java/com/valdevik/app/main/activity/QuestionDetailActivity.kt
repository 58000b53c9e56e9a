/*
 * Shows the detail of one exam question: the question text or picture, optional audio and original
 * text, the user's answer, the reference answer, the analysis, and up to five options. start puts
 * the exam and question codes into the Intent, the lazy fields read them back, and initData sends
 * them in one answer request whose success callback decides which views become visible. initView
 * does the setup that does not depend on the response: the toolbar title, scrolling for the
 * question text, and hiding ll_wdda.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.MineApi
import com.valdevik.app.bean.QuestionDetailBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.getRichString
import com.valdevik.app.empty
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_question_detail.*

class QuestionDetailActivity : BaseActivity() {

    companion object {
        /**
         * The keys "examId" and "questionCode" must match the ones read by the lazy fields below,
         * or those fields fall back to empty strings.
         */
        fun start(context: Context, id: String, questionCode: String) {
            context.startActivity(Intent(context, QuestionDetailActivity::class.java).apply {
                putExtra("examId", id)
                putExtra("questionCode", questionCode)
            })
        }
    }

    // Created on first use, so the Retrofit service is built only when initData sends its request.
    private val api: MineApi by lazy { RetrofitClient.getInstance().create(MineApi::class.java) }
    // A missing extra gives "" instead of null, so the request is still sent, with an empty code.
    private val examId: String by lazy { intent.getStringExtra("examId") ?: "" } //试卷编号
    private val questionCode: String by lazy { intent.getStringExtra("questionCode") ?: "" } //问题编号

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initData() {
        // The request runs in the activity's scope, and every view change here happens in
        // onSuccess, so this code changes no view when the request fails.
        launchNet(
            api.getAnswerAsync(questionCode = questionCode, examId = examId),
            object : ToastDialogCallback<QuestionDetailBean>() {
                override fun onSuccess(result: QuestionDetailBean) {
                    visible(layout_anser_analysis)
                    // A non-empty top-level prim_question overwrites the one inside data, so the
                    // check below sees whichever is present; e.g. top-level "Q1" with
                    // data.prim_question null gives "Q1".
                    if(!result.prim_question.isNullOrEmpty()){
                        result.data.prim_question = result.prim_question //如果有题目，就直接用题目内容存
                    }
                    // With question text, the content view, the second_question title and the
                    // audio player are used; without it, only the question picture goes into the
                    // title view.
                    if (!result.data.prim_question.isNullOrEmpty()) {
                        visible(tv_question_content, line_white)
                        tv_question_content.setText(result.data.prim_question)
                        if (!result.data.second_question.isNullOrEmpty()) {
                            visible(tv_question_title)
                            tv_question_title.setText(
                                getRichString(
                                    result.data.second_question,
                                    result.data.second_pic ?: ""
                                )
                            )
                        }
                        if (!result.data.audio_files.isNullOrEmpty()) {
                            visible(mPlayerView)
                            // audio_files becomes the file name of an mp3 address, and 0 is passed
                            // as the second argument to setSource.
                            mPlayerView.setSource(String.format("http://sound-server.example/Sound/%s.mp3", result.data.audio_files), 0)
                        }
                    } else {
                        // No question text: the question's picture alone is shown.
                        if (!result.data.primPic.isNullOrEmpty()) {
                            visible(tv_question_title)
                            tv_question_title.setText(
                                getRichString(
                                    "[*]".repeat(result.data.primPic.split(",", "，").size),
                                    result.data.primPic
                                )
                            )
                        }
                    }
                    if (!result.data.original_text.isNullOrEmpty()) {
                        visible(layout_audio)
                        tv_original.text = String.format(
                            getString(R.string.original_text),
                            result.data.original_text
                        )
                    }
                    tv_my_answer.text = result.user_answer.empty("未作答")
                    // 如果客观题标准答案小于十个字，使用短标准答案文本框
                    if (!TextUtils.isEmpty(result.data.ref_answer)) {
                        // Both answer views get the same text below, so only visibility decides
                        // which one shows; e.g. "B" (length 1) and any answer of exactly 10
                        // characters use tv_true_answer, while an 11-character answer uses
                        // tv_true_answer2.
                        if (result.data.ref_answer.length > 10) {
                            visible(tv_true_answer2)
                            gone(tv_true_answer)
                        } else {
                            visible(tv_true_answer)
                            gone(tv_true_answer2)
                        }
                        tv_true_answer.setText(
                            getRichString(
                                result.data.ref_answer.empty("暂无信息"), result.data.answer_pic ?: ""
                            )
                        )
                        tv_true_answer2.setText(
                            getRichString(
                                result.data.ref_answer.empty("暂无信息"), result.data.answer_pic ?: ""
                            )
                        )
                    }

                    if (!TextUtils.isEmpty(result.data.discription)) {
                        visible(tv_analysis)
                        tv_analysis.setText(
                            getRichString(
                                result.data.discription.empty("暂无解析"), result.data.disc_pic ?: ""
                            )
                        )
                    }

                    // All five option rows are hidden first, then each is shown only if its own
                    // text is non-empty, so a question with three options shows rows 1 to 3.
                    arrayListOf(
                        ll_options_1,
                        ll_options_2,
                        ll_options_3,
                        ll_options_4,
                        ll_options_5
                    ).forEach {
                        it.visibility = View.GONE
                    }
                    // The options block is entered only when the first option has text; if first
                    // is empty, options 2 to 5 are not shown even when they have text.
                    if (!result.data.first.isNullOrEmpty()) {
                        visible(layout_options)
                        // An exception while filling one option is printed and stops the rest:
                        // rows already made visible stay visible, later rows stay hidden.
                        try {
                            if (!result.data.first.isNullOrEmpty()) {
                                tv_options_1.setText(
                                    getRichString(
                                        result.data.first, result.data.first_pic ?: ""
                                    )
                                )

                                visible(ll_options_1)
                            }
                            if (!result.data.second.isNullOrEmpty()) {
                                tv_options_2.setText(
                                    getRichString(
                                        result.data.second, result.data.second_pic ?: ""
                                    )
                                )
                                visible(ll_options_2)
                            }
                            if (!result.data.third.isNullOrEmpty()) {
                                tv_options_3.setText(
                                    getRichString(
                                        result.data.third, result.data.third_pic ?: ""
                                    )
                                )

                                visible(ll_options_3)
                            }
                            if (!result.data.fourth.isNullOrEmpty()) {
                                tv_options_4.setText(
                                    getRichString(
                                        result.data.fourth, result.data.fourth_pic ?: ""
                                    )
                                )

                                visible(ll_options_4)
                            }
                            if (!result.data.fifth.isNullOrEmpty()) {
                                tv_options_5.setText(
                                    getRichString(
                                        result.data.fifth, result.data.fifth_pic ?: ""
                                    )
                                )

                                visible(ll_options_5)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }, scope
        )
    }

    override fun initView() {
        setToolbar("题目详情", true)
        tv_question_content.movementMethod = ScrollingMovementMethod.getInstance()
        // While a finger is down, the parent is told not to intercept touches, so drags scroll
        // this text view and not the enclosing layout; ACTION_UP hands touches back to the parent.
        tv_question_content.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> tv_question_content.parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_UP -> tv_question_content.parent.requestDisallowInterceptTouchEvent(false)
                    else -> { }
                }
                view.performClick();
                // Returning false leaves the event unconsumed, so the view's own handling,
                // including ScrollingMovementMethod, still processes it.
                return false;
            }
        })
        gone(ll_wdda)
    }

    override fun getContentView(): Int = R.layout.activity_question_detail
}
