/*
 * Shows a grid of home shortcut tiles, each a title and icon. A tap routes by the tile's act
 * class. With no class it fetches the daily practice exam and opens it. WebUrlActivity gets a
 * fixed chat page URL. Any other class starts through an explicit Intent carrying the tile's
 * extras.
 */
package com.valdevik.app.main.adapter

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.HomeKongBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.WebUrlActivity
import com.valdevik.app.main.activity.exam.ExamActivity
import com.valdevik.kaogong.R
import kotlinx.coroutines.GlobalScope

class HomeKongAdapter : BaseQuickAdapter<HomeKongBean, BaseViewHolder>(
    R.layout.item_home_kong
) {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A null act is the signal for the exam shortcut, so every tile without a target
                // class triggers a network request.
                val act = data[position].act
                if (act == null) {
                    // No target activity: fetch the exam and open it
                    loadExamList()
                } else {
                    // The class is compared by identity; for the web tile the tile's extras are
                    // ignored and only the hard-coded URL is used.
                    if (act == WebUrlActivity::class.java) {
                        WebUrlActivity.start(context,
                            "https://www.training-site.example/mobile/#pages/ai_chat/ai_chat")
                    } else {
                        val intent = Intent(context, act)
                        // Extras are copied onto the Intent only when the tile defines them.
                        if (data[position].extras != null) {
                            intent.putExtras(data[position].extras!!)
                        }
                        context.startActivity(intent)
                    }
                }
            }

        })
    }

    override fun convert(holder: BaseViewHolder, item: HomeKongBean) {
        holder.setText(R.id.tv_kong_title, item.title)
        holder.setImageResource(R.id.img_kong, item.icon)
    }

    /**
     * Shows a loading tip dialog first, then runs getDailyPracticeNewAsync through launchNet on
     * GlobalScope. The request is not bound to any screen's lifetime. The dialog is also handed to
     * ToastDialogCallback.
     */
    private fun loadExamList() {
        val dialog = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord("加载中")
            .create()
        dialog.show()
        launchNet(
            RetrofitClient.getInstance().create(HomeApi::class.java).getDailyPracticeNewAsync(),
            object : ToastDialogCallback<ExamListBean>(dialog = dialog) {
                override fun onSuccess(result: ExamListBean) {
                    // On success the returned exam_id starts ExamActivity with a second argument
                    // of 0.
                    ExamActivity.startExam(context, result.exam_id, 0)
                }

                // The base onComplete runs first, then the dialog is dismissed here as well, so it
                // closes whether the request succeeded or failed.
                override fun onComplete() {
                    super.onComplete()
                    dialog.dismiss()
                }
            }, GlobalScope)
    }
}
