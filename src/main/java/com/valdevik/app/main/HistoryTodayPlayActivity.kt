/*
 * Plays one video given by intent extras and lists related items below it. launch packs the title,
 * id, img and url extras. initView shows the first video, wires up the list and asks loadData to
 * fetch the items for id through launchNet, bound to the activity's scope. Tapping a row loads
 * that item into the player and starts playback. showDetail builds the cover and video addresses
 * by putting the img and url keys into fixed templates.
 */
package com.valdevik.app.main

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.HistoryDayBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.activity.VideoDetailBaseActivity
import com.valdevik.app.main.adapter.HistoryTodayAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_history_today_play.*

class HistoryTodayPlayActivity : VideoDetailBaseActivity<StandardGSYVideoPlayer>() {

    // Built on first access, which happens in loadData.
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }

    companion object {

        fun launch(context: Context, title: String, id: String, img: String, url: String) {
            val intent = Intent(context, HistoryTodayPlayActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            intent.putExtra("img", img)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

    }

    // launch always sets all four; a missing extra reads as "".
    private val title: String by lazy { intent.getStringExtra("title") ?: "" }
    private val id: String by lazy { intent.getStringExtra("id") ?: "" }
    private val img: String by lazy { intent.getStringExtra("img") ?: "" }
    private val url: String by lazy { intent.getStringExtra("url") ?: "" }

    private val adapter by lazy { HistoryTodayAdapter() }

    // When refresh is true, the existing rows are cleared before the result is appended; otherwise
    // the result is appended to them. For example, with 5 rows and 3 results, true leaves 3 rows
    // and false leaves 8.
    private fun loadData(refresh: Boolean) {
        launchNet(api.historyTodayPlayAsync(id), object : ToastDialogCallback<HistoryDayBean>() {
            override fun onSuccess(result: HistoryDayBean) {
                if (refresh) {
                    adapter.data.clear()
                }
                adapter.addData(result.list)
            }
        }, scope)
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity,black_view)
        showDetail(title, img, url)
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        registerLoadingLoadsir()
        loadData(true)
        // Rows are read from adapter.data by the clicked position. The start button is then
        // pressed so the newly set video plays without a second tap.
        adapter.setOnItemClickListener { _, _, position ->
            showDetail(
                adapter.data[position].redhistory_name, adapter.data[position].red_image,
                adapter.data[position].redplay_url
            )
            detailPlayer.startButton.performClick()
        }
    }

    override fun getDetailPlayer(): StandardGSYVideoPlayer? {
        return detailPlayer
    }

    override fun getContentView() = R.layout.activity_history_today_play

    // Shows the title and hands the cover image and video addresses to the player
    private fun showDetail(title: String, img: String, url: String) {
        tv_time.text = title
        setCoverImage(String.format("http://media.example/%s.jpg", img))
        setVideoUrl(String.format("http://media.example/%s.mp4", url))
    }
}
