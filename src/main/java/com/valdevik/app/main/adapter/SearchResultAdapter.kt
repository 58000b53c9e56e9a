/*
 * Shows mixed search hits (courses, course videos and exams) in one list, picking each row's
 * layout from the SearchBean's itemType and sending taps to the matching screen. convert and
 * onItemClick branch on the same three type codes. Each branch reads only the bean field that its
 * type uses, courseListBean or searchExamBean, and does nothing for that row when the field is
 * null. Course rows start video playback and exam rows open exam preparation.
 */
package com.valdevik.app.main.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.bean.SearchBean
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.app.getImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.kaogong.R
import kotlinx.android.synthetic.main.item_course_list.view.img_course
import kotlinx.android.synthetic.main.item_course_list.view.tv_date
import kotlinx.android.synthetic.main.item_course_list.view.tv_type_title
import kotlinx.android.synthetic.main.item_exam_list.view.tv_exam_title
import kotlinx.android.synthetic.main.item_exam_list.view.tv_time

class SearchResultAdapter :  BaseMultiItemQuickAdapter<SearchBean, BaseViewHolder>(null), OnItemClickListener {

    /**
     * These codes must equal the itemType values carried by SearchBean; addItemType in init maps
     * each code to its row layout.
     */
    private val courseType = 8
    private val courseDetailType = 9
    private val examType = 1

    init {
        setOnItemClickListener(this)

        addItemType(courseType, R.layout.item_course_list)
        addItemType(courseDetailType, R.layout.item_course_list2)
        addItemType(examType, R.layout.item_exam_list)
    }


    override fun convert(holder: BaseViewHolder, item: SearchBean) {
        // holder.itemViewType is the code the row was created with, so it agrees with the layout
        // whose views are bound below.
        when (holder.itemViewType) {
            courseType -> {
                item.courseListBean?.let {bean ->
                    bindCourse(holder, bean)
                }
            }
            courseDetailType -> {
                item.courseListBean?.let {bean ->
                    bindCourse(holder, bean)
                }
            }
            examType -> {
                item.searchExamBean?.let {bean ->
                    bindExam(holder, bean)
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when(data[position].itemType){
            courseType -> {
                data[position].courseListBean?.let { course ->
                    VideoActivity.start(context,course.course_id, course.course_image)
                }
            }
            courseDetailType -> {
                data[position].courseListBean?.let { course ->
                    VideoActivity.startWithPlayCode(context, course.parent_code, course.parent_code, course.videoCode)
                }
            }
            examType -> {
                data[position].searchExamBean?.let { exam ->
                    PrepareExamAntivity.Launcher.start(context, exam.exam_id)
                }
            }
        }
    }

    private fun bindCourse(holder: BaseViewHolder, bean: CourseBean) {
        // The view type is read again from adapterPosition instead of being passed in from
        // convert. Only plain course rows load the rounded cover image; detail rows show videoName
        // and set no image.
        if (getItemViewType(holder.adapterPosition) == courseType) {
            holder.itemView.tv_type_title.text = bean.course_name
            // Only the part of update_time before the first space goes into the updated_date
            // template.
            holder.itemView.tv_date.text = String.format(getStringRes(R.string.updated_date), bean.update_time.split(" ").get(0))
            holder.itemView.img_course.loadRound(getImgUrl(bean.course_image))
        } else if(getItemViewType(holder.adapterPosition) == courseDetailType) {
            holder.itemView.tv_type_title.text = bean.videoName
            holder.itemView.tv_date.text = String.format(getStringRes(R.string.updated_date), bean.update_time.split(" ").get(0))
        }
    }

    private fun bindExam(holder: BaseViewHolder, bean: ExamListBean) {
        // Both name fields and both date fields are tried in turn. When both are non-empty,
        // examname or exam_date wins because it is written last.
        if (!TextUtils.isEmpty(bean.exam_name)){
            holder.itemView.tv_exam_title.text = bean.exam_name
        }
        if (!TextUtils.isEmpty(bean.examname)){
            holder.itemView.tv_exam_title.text = bean.examname
        }
        if (!TextUtils.isEmpty(bean.examdate)){
            holder.itemView.tv_time.text = String.format(getStringRes(R.string.updated_date), bean.examdate)
        }
        if (!TextUtils.isEmpty(bean.exam_date)){
            holder.itemView.tv_time.text = String.format(getStringRes(R.string.updated_date), bean.exam_date)
        }
    }
}
