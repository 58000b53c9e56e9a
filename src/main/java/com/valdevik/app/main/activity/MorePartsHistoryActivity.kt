/*
 * Shows a paged list of courses for the type code passed in the launch intent, under a toolbar
 * titled from the same intent. start() packs the typeCode and title extras, and lazy properties
 * read them back on first use. initViewAfterView sets the toolbar and header image, then adds the
 * divider and header only when a type code exists. loadData requests the page held in currentPage,
 * wraps each returned course in a ClassicListBean and appends it to the adapter, then tells
 * loadFinished whether the page held any items.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.divider
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.ClassicListBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.ClassicListAdapter
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class MorePartsHistoryActivity : BaseListActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    private val headView: View by lazy { View.inflate(activity, R.layout.head_theme, null) }

    /**
     * Reads the extra once on first access, so it is null when the activity is started without
     * start().
     */
    private val typeCode by lazy { intent.getStringExtra("typeCode") }

    private val title by lazy { intent.getStringExtra("title") }

    override val mAdapter: ClassicListAdapter = ClassicListAdapter()


    companion object {
        fun start(context: Context, typeCode: String, title: String) {
            val intent = Intent(context, MorePartsHistoryActivity::class.java)
            intent.putExtra("typeCode", typeCode)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }


    override fun initViewAfterView() {
        super.initViewAfterView()
        // Falls back to the string resource when the title extra is missing.
        setToolbar( title ?: getString(R.string.more_courses), true)
        headView.findViewById<RatioImageView>(ViewIds.img_big).setImageResource(R.mipmap.ic_more_dsjy)
        headView.findViewById<RatioImageView>(ViewIds.img_big).setDimensionRatio(690, 260)

        // Without a type code the divider and header are skipped, but the header image is already
        // configured above.
        if (typeCode == null) return

        recyclerView.divider(
                activity,
                1f
        )
        mAdapter.addHeaderView(headView)
    }


    override fun loadData(isRefresh: Boolean) {
        launchNet(api.getDsCourseByTypeAsync(typecode = typeCode ?: "", page = currentPage), object : ToastDialogCallback<CourseBean>() {

            override fun onSuccess(result: CourseBean) {
                // Only a refresh clears the list, so later pages are appended after earlier ones.
                if (isRefresh) mAdapter.data.clear()
                result.list.forEach { data ->
                    mAdapter.addData(ClassicListBean(99, data))
                }
                // A page of 3 items passes true and an empty page passes false.
                loadFinished(result.list.isNotEmpty())
            }


            override fun onError(e: RequestException) {
                super.onError(e)
                // The toast callback's own error handling runs first, then loading is ended with
                // false.
                loadFinished(false)
            }

        }, scope)
    }


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

}
