/*
 * A screen shown before an exam starts, for the exam whose id arrives in the "examId" extra that
 * Launcher.start sets. When the id is empty, initView and initData each show a toast and finish.
 * Otherwise initView styles the status bar and loads a rounded header image, and initData fetches
 * the exam details under a loading dialog, fills the labels and reveals the content. The fetched
 * bean, kept in examBean, drives the collect toggle: its is_collection flag chooses the add or the
 * delete request, and each success flips the flag and the icon. The start buttons open
 * ExamActivity in mode 0 or 1.
 */
package com.valdevik.app.main.activity.exam

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.AppContext
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.ExamApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.glide.GlideApp
import com.valdevik.app.core.glide.GlideRoundTransform
import com.valdevik.app.widget.CustomToolbar
import com.valdevik.kaogong.R

class PrepareExamAntivity : BaseActivity() {

    private val examId by lazy {
        // Read lazily from the intent, with a missing extra becoming an empty id, which both init
        // methods treat as "no exam".
        intent.getStringExtra("examId") ?: ""
    }
    /**
     * Built once on first use and shared by the detail and collect requests.
     */
    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }

    override fun getContentView(): Int = R.layout.activity_prepare_exam

    override fun initData() {
        // This repeats initView's guard, so this method by itself never sends a request with an
        // empty id.
        if (examId.isEmpty()) {
            ToastUtils.showShort("试卷不存在")
            finish()
        } else {
            val dialog = dialog("加载中")
            launchNet(
                api.getExamDetailsAsync(examId),
                object : ToastDialogCallback<ExamListBean>(dialog = dialog) {
                    override fun onSuccess(result: ExamListBean) {
                        findViewById<TextView>(ViewIds.tv_type_title).text = result.exam_name
                        findViewById<TextView>(ViewIds.tv_exam_classfication).text = String.format(getString(R.string.in_subjects), result.type_name)
                        findViewById<TextView>(ViewIds.tv_exam_type).text = String.format("试卷类型：%s", result.exam_stylename)
                        findViewById<TextView>(ViewIds.tv_exam_date).text = String.format(getString(R.string.updated_date), result.exam_date)
                        findViewById<TextView>(ViewIds.tv_exam_tx).text = String.format("包含题型：%s", result.get_topic)
                        findViewById<TextView>(ViewIds.tv_exam_time).text = String.format("试题数量：共%s道题", result.question_count)
                        // A value of 0 shows the grey, not-collected icon, and any other value
                        // shows red.
                        if (result.is_collection == 0) {
                            findViewById<ImageView>(ViewIds.img_collect).setImageResource(R.mipmap.ic_collect_exam_gray)
                        } else {
                            findViewById<ImageView>(ViewIds.img_collect).setImageResource(R.mipmap.ic_collect_exam_red)
                        }
                        // Stored only after the labels are filled, so the collect button does
                        // nothing until the details have loaded.
                        examBean = result
                        // The content container is made visible only once it holds this exam's
                        // data.
                        visible(findViewById<LinearLayout>(ViewIds.ll_content))
                    }
                },
                scope
            )
        }
    }

    /**
     * Null until the details load; the collect handler uses it both as the "loaded" signal and as
     * the current collection state.
     */
    private var examBean: ExamListBean? = null

    override fun initView() {
        if (examId.isEmpty()) {
            ToastUtils.showShort("试卷不存在")
            finish()
        } else {
            StatusBarUtil.darkMode(this, false)
            StatusBarUtil.setPaddingSmart(activity, findViewById<CustomToolbar>(ViewIds.rl_top))
            // The application context ties this Glide load to the app's lifecycle rather than the
            // activity's.
            GlideApp.with(AppContext.getInstance())
                .load(R.mipmap.start_exam)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .transform(CenterCrop(), GlideRoundTransform(90))
                .into(findViewById<ImageView>(ViewIds.img_bg))
        }
    }

    override fun setListener() {
        findViewById<TextView>(ViewIds.tv_start).setOnClickListener {
            // The start and practice buttons both open mode 0, and the exam-mode button opens mode
            // 1.
            ExamActivity.startExam(activity, examId, 0)
        }
        findViewById<TextView>(ViewIds.tv_practice_mode).setOnClickListener {
            ExamActivity.startExam(activity, examId, 0)
        }
        findViewById<TextView>(ViewIds.tv_exam_mode).setOnClickListener {
            ExamActivity.startExam(activity, examId, 1)
        }
        findViewById<ImageView>(ViewIds.img_collect).setOnClickListener {
            if (examBean == null) return@setOnClickListener
            // The local flag decides the direction, so each tap sends the request opposite to the
            // last known state.
            if (examBean?.is_collection == 0) {
                addCollect()
            } else {
                cancelCollect()
            }
        }
    }

    companion object Launcher {
        /**
         * Writes the same extra key that examId reads.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, PrepareExamAntivity::class.java)
            intent.putExtra("examId", id)
            context.startActivity(intent)
        }
    }

    private fun addCollect() {
        // Flag and icon change only on success, so after a failed request the next tap sends the
        // same add again.
        launchNet(api.addCollectAsync(examId = examId), object : ToastDialogCallback<String>(dialog = dialog("收藏中")) {
            override fun onSuccess(result: String) {
                examBean?.is_collection = 1
                findViewById<ImageView>(ViewIds.img_collect).setImageResource(R.mipmap.ic_collect_exam_red)
                ToastUtils.showShort("收藏成功")
            }
        }, scope)
    }

    private fun cancelCollect() {
        // Same as addCollect but in reverse: only a successful delete clears the flag and greys
        // the icon.
        launchNet(api.deleteCollectAsync(examId = examId), object : ToastDialogCallback<String>(dialog = dialog("取消收藏")) {
            override fun onSuccess(result: String) {
                examBean?.is_collection = 0
                findViewById<ImageView>(ViewIds.img_collect).setImageResource(R.mipmap.ic_collect_exam_gray)
                ToastUtils.showShort("取消成功")
            }
        }, scope)
    }
}
