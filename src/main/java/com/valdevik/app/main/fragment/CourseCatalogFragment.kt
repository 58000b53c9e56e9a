/*
 * Shows a paged lecture catalog for one course and announces which lecture to play by sending a
 * CourseCatalogBean over Bus. Pages come from courseCatalogAsync with currentPage, and each
 * response is appended to the adapter. When newInstance gets a playCode, pages keep loading until
 * an item's course_id matches it, and that item is marked playing, scrolled to and sent. Without a
 * playCode, the first item of page 1 is sent. Taps send the tapped item with type 1, automatic
 * picks use type 0, and a failed request closes the host activity.
 */
package com.valdevik.app.main.fragment

import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.CourseCatalogBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.CourseCatalogAdapter

class CourseCatalogFragment : BaseListFragment() {

    /**
     * Target course_id to select once it is loaded. It is reset to an empty string after a match
     * or when paging ends, which takes loadCatalog out of search mode.
     */
    private lateinit var playCode: String
    /**
     * A missing argument gives an empty id, which is still passed to the request.
     */
    private val courseId: String by lazy {
        arguments?.getString("courseId") ?: ""
    }
    private val api: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    override val mAdapter: CourseCatalogAdapter = CourseCatalogAdapter()

    companion object {
        // playCode may be null. initView turns a missing value into an empty string, which means
        // no search.
        fun newInstance(courseId: String, playCode: String?): CourseCatalogFragment {
            val fragment = CourseCatalogFragment()
            fragment.arguments = bundleOf("courseId" to courseId, "playCode" to playCode)
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        // Assigned here rather than lazily because loadCatalog reassigns it.
        playCode = arguments?.getString("playCode") ?: ""
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
        setGrayBackground()
    }

    override fun loadData(refresh: Boolean) {
        loadCatalog()
    }

    override fun setListener() {
        // A tap marks the row as playing and sends the item with type 1, unlike the type 0 that
        // loadCatalog uses for its own picks.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setPlayingPosition(position)
            // The type is set on the adapter's own object, so the change stays in the list after
            // sending.
            mAdapter.data[position].type = 1
            Bus.send(mAdapter.data[position])
        }
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context)
    }

    override var openRefresh: Boolean = false

    override var openLoading: Boolean = false

    private fun loadCatalog() {
        launchNet(api.courseCatalogAsync(courseId, currentPage),
            object : ToastDialogCallback<List<CourseCatalogBean>>(false) {
                override fun onSuccess(result: List<CourseCatalogBean>) {
                    if (result.isEmpty()) {
                        if (currentPage == 1) {
                            // On an empty first page, listeners still get an event: a bean built
                            // from "-1", "-1" and 0.
                            Bus.send(CourseCatalogBean("-1", "-1", 0))
                            showEmpty()
                        } else {
                            // An empty later page ends paging, including the search for playCode:
                            // with no match, the first lecture is announced, as on page 1.
                            if (!TextUtils.isEmpty(playCode)) {
                                playCode = ""
                                mAdapter.data[0].type = 0
                                Bus.send(mAdapter.data[0])
                            }
                            loadFinished(false)
                        }
                        return
                    }
                    // Appends pages and scans everything loaded so far until an item's course_id
                    // equals playCode.
                    if (!TextUtils.isEmpty(playCode)) {
                        if (result.isEmpty()) return
                        mAdapter.addData(result)
                        // Select the item matching playCode; if it is not loaded yet, fetch the next page
                        var hasPlaying = false
                        // Scans every loaded row, not only the new page. For example, if page 1
                        // has 20 rows and no match, page 2 loads, and a match at index 23 scrolls
                        // to row 23.
                        for ((i, item) in mAdapter.data.withIndex()) {
                            if (playCode == item.course_id) {
                                recyclerView.scrollToPosition(i)
                                mAdapter.setPlayingPosition(i)
                                // Redraws all rows after setPlayingPosition so the new playing row
                                // is shown.
                                mAdapter.notifyDataSetChanged()
                                mAdapter.data[i].type = 0
                                Bus.send(mAdapter.data[i])
                                playCode = ""
                                hasPlaying = true
                            }
                        }
                        if (!hasPlaying) {
                            // No match yet, so the next page is requested. Its response re-enters
                            // this callback and scans again.
                            onLoadMore(smartRefreshView)
                        }
                    } else {
                        mAdapter.addData(result)
                        // Only page 1 announces a lecture. Later pages only extend the list.
                        if (currentPage == 1) {
                            LogUtils.e("通知VideoActivity")
                            result[0].type = 0
                            Bus.send(result[0])
                        }
                    }
                    // Also runs right after onLoadMore has been called for the next page.
                    loadFinished(true)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    ToastUtils.showShort(e.message)
                    // Any request error closes the host activity after showing the message.
                    activity?.finish()
                    loadFinished(false)
                }
            }, scope
        )
    }
}
