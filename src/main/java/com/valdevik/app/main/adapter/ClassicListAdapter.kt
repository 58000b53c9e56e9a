/*
 * Shows a mixed list of course, live-course, replay and exam rows from ClassicListBean items. Each
 * item's itemType picks the layout: three course types share one layout and two exam types share
 * another. convert picks a binder and onItemClick picks a destination by that same type. Each
 * branch reads only courseListBean or examListBean; when that bean is null the branch does
 * nothing.
 */
package com.valdevik.app.main.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.ClassicListBean
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.ExamListBean
import com.valdevik.app.core.extension.getStringRes
import com.valdevik.app.getImgUrl
import com.valdevik.app.loadRound
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.main.activity.exam.PrepareExamAntivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R

class ClassicListAdapter : BaseMultiItemQuickAdapter<ClassicListBean, BaseViewHolder>(),
    OnItemClickListener {

    init {
        // The adapter registers itself, so every row tap arrives at onItemClick below.
        setOnItemClickListener(this)
        addItemType(ItemType.COURSE_ITEM, R.layout.item_course_list)
        addItemType(ItemType.COURSE_LIVE_ITEM, R.layout.item_course_list)
        addItemType(ItemType.REPLAY_ITEM, R.layout.item_course_list)
        addItemType(ItemType.EXAM_DEFAULT_ITEM, R.layout.item_exam_list)
        addItemType(ItemType.EXAM_ITEM, R.layout.item_exam_list)
    }


    /**
     * Types 8 and 9 both show the update date, while type 99 shows the position title instead;
     * type 0 has no branch here.
     */
    override fun convert(holder: BaseViewHolder, item: ClassicListBean) {
        when (holder.itemViewType) {
            ItemType.COURSE_ITEM -> {
                item.courseListBean?.let {
                    bindCourseUpdated(holder, it)
                }
            }
            ItemType.COURSE_LIVE_ITEM -> {
                item.courseListBean?.let {
                    bindCourseUpdated(holder, it)
                }
            }
            ItemType.EXAM_ITEM -> {
                item.examListBean?.let {
                    bindExam(holder, it)
                }
            }
            ItemType.REPLAY_ITEM -> {
                item.courseListBean?.let {
                    bindCoursePosition(holder, it)
                }
            }
        }
    }

    /**
     * Reads the type from the data list rather than the holder. Course and replay rows open
     * VideoActivity by course id and image, live rows open it by play codes, and exam rows open
     * PrepareExamAntivity by exam_id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        when (data[position].itemType) {
            ItemType.COURSE_ITEM -> {
                data[position].courseListBean?.let {
                    VideoActivity.start(context, it.course_id, it.course_image)
                }
            }
            ItemType.COURSE_LIVE_ITEM -> {
                data[position].courseListBean?.let {
                    VideoActivity.startWithPlayCode(context, it.parent_code, it.parent_code, it.videoCode)
                }
            }
            ItemType.EXAM_DEFAULT_ITEM -> {
            }
            ItemType.EXAM_ITEM -> {
                data[position].examListBean?.let {
                    PrepareExamAntivity.Launcher.start(context, it.exam_id)
                }
            }
            ItemType.REPLAY_ITEM -> {
                data[position].courseListBean?.let {
                    VideoActivity.start(context, it.course_id, it.course_image)
                }
            }
        }

    }

    private fun bindCourseUpdated(holder: BaseViewHolder, bean: CourseBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = bean.course_name
        holder.itemView.findViewById<TextView>(ViewIds.tv_date).text =
            String.format(getStringRes(R.string.updated_date), bean.update_time.split(" ")[0])
        holder.itemView.findViewById<RatioImageView>(ViewIds.img_course).loadRound(getImgUrl(bean.course_image))
    }

    private fun bindCoursePosition(holder: BaseViewHolder, bean: CourseBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_type_title).text = bean.course_name
        holder.itemView.findViewById<TextView>(ViewIds.tv_date).text =
            String.format("职务职称:%s", bean.position_title)
        holder.itemView.findViewById<RatioImageView>(ViewIds.img_course).loadRound(getImgUrl(bean.course_image))
    }

    /**
     * Reuses the updated_date string resource to format the exam date; exam rows load no image.
     */
    private fun bindExam(holder: BaseViewHolder, bean: ExamListBean) {
        holder.itemView.findViewById<TextView>(ViewIds.tv_exam_title).text = bean.exam_name
        holder.itemView.findViewById<TextView>(ViewIds.tv_time).text =
            String.format(getStringRes(R.string.updated_date), bean.exam_date)
    }

    /**
     * These values must equal the itemType reported by ClassicListBean, or a row gets no
     * registered layout and no binding.
     */
    private object ItemType {
        const val COURSE_ITEM = 8 // 已更新
        const val COURSE_LIVE_ITEM = 9
        // registered with the exam layout but neither bound nor clickable
        const val EXAM_DEFAULT_ITEM = 0
        const val EXAM_ITEM = 1
        const val REPLAY_ITEM = 99
    }
}
