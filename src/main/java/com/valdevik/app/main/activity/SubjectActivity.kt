/*
 * Shows course categories in a left list and their subcategories in a two-column grid on the
 * right, and opens ClassicListActivity for the subcategory the user taps. initData loads the
 * category tree once, puts a "全部" entry in front whose children are every subcategory, and fills
 * both adapters. courseId holds the id of the selected left entry: left clicks update it, and
 * right clicks pass it on together with the tapped subcategory's id.
 */
package com.valdevik.app.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.CourseTypeBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseActivity
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.SubjectLeftAdapter
import com.valdevik.app.main.adapter.SubjectRightAdapter
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.activity_subject.*

class SubjectActivity : BaseActivity() {
    private val leftAdapter = SubjectLeftAdapter()
    private val rightAdapter = SubjectRightAdapter()
    // Stays empty until the load in initData sets it to the first left entry's id.
    private var courseId = ""

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SubjectActivity::class.java))
        }
    }

    override fun initData() {
        launchNet(
            RetrofitClient.getInstance().create(HomeApi::class.java).getCourseTypeAsync(""),
            object : ToastDialogCallback<CourseTypeBean>() {
                override fun onSuccess(result: CourseTypeBean) {
                    val list = result.list
                    // Built before the combined entry is inserted, so it holds each real
                    // category's children once and never includes the combined entry itself.
                    val rightList = ArrayList<CourseTypeBean>()
                    list.forEach {
                        rightList.addAll(it.list)
                    }
                    // Inserting at index 0 means courseId below becomes "sakg" and the grid starts
                    // out showing all subcategories.
                    result.list.add(0, CourseTypeBean("sakg", "全部", true, rightList))
                    leftAdapter.addData(result.list)
                    rightAdapter.addData(rightList)
                    courseId = leftAdapter.data[0].id
                    showSuccess()
                }
            }, scope
        )

    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.darkMode(this, false)
        // Registers ll_content for the loading view that showSuccess in initData ends once the
        // data has arrived.
        registerLoadingLoadsir(ll_content)
        leftRv.layoutManager = LinearLayoutManager(this)
        leftRv.adapter = leftAdapter
        rightRv.layoutManager = GridLayoutManager(this, 2)
        // The span count of 2 matches the GridLayoutManager above, so the spacing lines up with
        // the two columns.
        rightRv.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
        rightRv.adapter = rightAdapter
    }

    override fun setListener() {
        super.setListener()
        leftAdapter.setOnItemClickListener { adapter, view, i ->
            courseId = leftAdapter.data[i].id
            leftAdapter.selectItem(i)
            // Clearing before adding leaves only the tapped category's children in the grid; for
            // example, tapping index 0 brings back the full list.
            rightAdapter.data.clear()
            rightAdapter.addData(leftAdapter.data[i].list)
        }

        rightAdapter.setOnItemClickListener { adapter, view, i ->
            ClassicListActivity.launch(this, courseId, rightAdapter.data[i].id)
        }
    }

    override fun getContentView() = R.layout.activity_subject
    override fun hasToolbar() = false
}
