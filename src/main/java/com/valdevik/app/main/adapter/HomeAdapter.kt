/*
 * Binds the rows of a home screen list, where each HomeBean row is shown as one of four view
 * types: a hot-course section, a course section, a theme section or a teacher carousel. The three
 * course-like types share one layout and go through bindSection, which fills up to four course
 * cards, tints the row and wires its "more" link. The teacher type goes through bindTeacher, which
 * configures a BannerViewPager and loads it with the row's teachers. convert picks between the two
 * by the holder's view type.
 */
package com.valdevik.app.main.adapter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zhpan.bannerview.BannerViewPager
import com.valdevik.app.ViewIds
import com.valdevik.app.bean.CourseBean
import com.valdevik.app.bean.HomeBean
import com.valdevik.app.bean.TeacherBean
import com.valdevik.app.getImgUrl
import com.valdevik.app.load
import com.valdevik.app.main.activity.ClassicListActivity
import com.valdevik.app.main.activity.TeacherListActivity
import com.valdevik.app.main.activity.ThemeActivity
import com.valdevik.app.main.activity.VideoActivity
import com.valdevik.app.widget.RatioImageView
import com.valdevik.kaogong.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource

class HomeAdapter :
    BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder>(null) {
    /**
     * View-type ids registered in init and matched in convert and bindSection; hot, course and
     * theme rows all inflate item_home_course, and only the teacher row has its own layout.
     */
    private val hotCourseType = 1
    private val teacherType = 3
    private val themeType = 4
    private val courseType = 5

    init {
        addItemType(hotCourseType, R.layout.item_home_course)
        addItemType(courseType, R.layout.item_home_course)
        addItemType(teacherType, R.layout.item_home_teacher)
        addItemType(themeType, R.layout.item_home_course)
    }

    /**
     * Picks the title, the list code, the courses and, for themes, the banner from the part of the
     * HomeBean that matches type, then writes them into the shared four-card course layout.
     */
    private fun bindSection(type: Int, helper: BaseViewHolder, item: HomeBean) {
        val typeName: String
        val code: String
        val courses: List<CourseBean>
        // Stays empty unless the row is a theme; it is only read when the "more" link opens
        // ThemeActivity.
        var banner = ""//只专题里有
        when (type) {
            hotCourseType -> {//热门课程
                typeName = "热门课程"
                // A hot-course row needs item.new to be non-null, or the !! throws; its empty code
                // later hides the "more" link.
                courses = item.new!!
                code = ""
                helper.itemView.findViewById<ImageView>(ViewIds.img_left).visibility = View.VISIBLE
            }
            courseType -> {//课程
                typeName = item.course!!.topic_cname
                courses = item.course!!.list
                code = item.course!!.type_code
                // The section title image is picked by the course's order_num.
                helper.itemView.findViewById<ImageView>(ViewIds.img_title).load("https://www.courses.example/mobile/images/course_title${item.course!!.order_num}.png")
                // Rows alternate background by num parity: num 4 gives white, num 3 gives the
                // #FFf7F4 tint.
                if (item.course!!.num % 2 == 0) {
                    helper.itemView.findViewById<RelativeLayout>(ViewIds.layout)
                        .backgroundColor = ColorUtils.string2Int("#FFFFFF")
                } else {
                    helper.itemView.findViewById<RelativeLayout>(ViewIds.layout)
                        .backgroundColor = ColorUtils.string2Int("#FFf7F4")
                }
            }
            themeType -> {//专题
                typeName = item.theme!!.topic_cname
                courses = item.theme!!.list
                code = item.theme!!.topic_name
                // A null topic_banner becomes an empty string, so ThemeActivity always gets a
                // non-null banner.
                banner = item.theme!!.topic_banner ?: ""
                // Theme rows take their title image from the theme's num rather than an order_num.
                helper.itemView.findViewById<ImageView>(ViewIds.img_title).load("https://www.courses.example/mobile/images/important_title${item.theme!!.num}.png")

                if (item.theme!!.num % 2 == 0) {
                    helper.itemView.findViewById<RelativeLayout>(ViewIds.layout)
                        .backgroundColor = ColorUtils.string2Int("#FFFFFF")
                } else {
                    helper.itemView.findViewById<RelativeLayout>(ViewIds.layout)
                        .backgroundColor = ColorUtils.string2Int("#FFf7F4")
                }
                // Only theme rows relabel the "more" button and give it the red rounded
                // background.
                helper.itemView.findViewById<TextView>(ViewIds.tv_more).text = "更多专题课程>>"
                helper.itemView.findViewById<TextView>(ViewIds.tv_more)
                    .backgroundResource = R.drawable.corners_90_red
            }
            else -> {
                typeName = ""
                code = ""
                courses = mutableListOf()
            }
        }

        "".let {
            if (TextUtils.isEmpty(it)) {
                helper.itemView.findViewById<TextView>(ViewIds.tv_type_title).visibility = View.GONE
            }
        }
        // An empty code hides the whole "more" link; this always happens for hot-course rows and
        // for unknown types.
        code.let {
            if (TextUtils.isEmpty(it)) {
                helper.itemView.findViewById<LinearLayout>(ViewIds.ll_more).visibility = View.GONE
            }
        }

        helper.itemView.findViewById<TextView>(ViewIds.tv_type_name).text = typeName

        // The four card containers, images, image titles and date labels are kept in matching
        // order, so index n in each list belongs to courses[n]; courses past the fourth are never
        // shown.
        val layouts = arrayListOf(
            helper.itemView.findViewById(ViewIds.cardView1) as RelativeLayout,
            helper.itemView.findViewById(ViewIds.cardView2) as RelativeLayout,
            helper.itemView.findViewById(ViewIds.cardView3) as RelativeLayout,
            helper.itemView.findViewById(ViewIds.cardView4) as RelativeLayout,
        )

        val imgs = arrayListOf(
            helper.itemView.findViewById(ViewIds.img_course1) as RatioImageView,
            helper.itemView.findViewById(ViewIds.img_course2) as RatioImageView,
            helper.itemView.findViewById(ViewIds.img_course3) as RatioImageView,
            helper.itemView.findViewById(ViewIds.img_course4) as RatioImageView
        )

        val imgTitles = arrayListOf(
            helper.itemView.findViewById(ViewIds.tv_course_img_title1) as TextView,
            helper.itemView.findViewById(ViewIds.tv_course_img_title2) as TextView,
            helper.itemView.findViewById(ViewIds.tv_course_img_title3) as TextView,
            helper.itemView.findViewById(ViewIds.tv_course_img_title4) as TextView
        )

        val titles = arrayListOf(
            helper.itemView.findViewById(ViewIds.tv_course_title1) as TextView,
            helper.itemView.findViewById(ViewIds.tv_course_title2) as TextView,
            helper.itemView.findViewById(ViewIds.tv_course_title3) as TextView,
            helper.itemView.findViewById(ViewIds.tv_course_title4) as TextView
        )
        // A section with fewer than four courses fills the first cards and hides the rest.
        imgs.forEachIndexed { index, imageView ->
            if (index < courses.size) imageView.load(getImgUrl(courses[index].course_image))
        }
        imgTitles.forEachIndexed { index, textView ->
            if (index < courses.size) textView.text = courses[index].course_name
        }
        titles.forEachIndexed { index, textView ->
            if (index < courses.size) textView.text = String.format("上线日期：%s", courses[index].update_time)
        }

        layouts
            .forEachIndexed { index, relativeLayout ->
                relativeLayout.visibility = if (index < courses.size) View.VISIBLE else View.INVISIBLE
                // The listener captures index; Android does not send touches to INVISIBLE views,
                // so only cards that have a course can open VideoActivity.
                relativeLayout.setOnClickListener {
                    VideoActivity.start(
                        context,
                        courses[index].course_id,
                        courses[index].course_image
                    )
                }
            }

        helper.itemView.findViewById<LinearLayout>(ViewIds.ll_more).setOnClickListener {
            // Theme rows open ThemeActivity with topic_name, topic_cname and the banner; course
            // rows open ClassicListActivity with type_code.
            if (type == themeType) {
                ThemeActivity.start(context, code, typeName, banner)
            } else {
                ClassicListActivity.launch(context, code)
            }
        }
    }

    /**
     * A row with no teacher data is logged and left as inflated, with no carousel data or click
     * handler bound.
     */
    private fun bindTeacher(helper: BaseViewHolder, item: HomeBean) {
        if (item.teacher == null) {
            LogUtils.e("讲师，数据null")
            return
        }
        val teacherView: BannerViewPager<TeacherBean> =
            helper.itemView.findViewById(ViewIds.rv_teacher)
        // Adapter, page margin and indicator visibility are all set before create(), and
        // refreshData then loads the teacher list into the built carousel; this runs again, with a
        // new HomeTch2Adapter, each time the row is bound.
        teacherView.setAdapter(HomeTch2Adapter())
        teacherView.setPageMargin(ConvertUtils.dp2px(10f))
        teacherView.setIndicatorVisibility(View.GONE)
        teacherView.create()
        teacherView.refreshData(item.teacher!!.list)
        helper.itemView.findViewById<LinearLayout>(ViewIds.ll_more_teacher).setOnClickListener {
            context.startActivity(Intent(context, TeacherListActivity::class.java))
        }
    }

    /**
     * Sends each holder to the binder for its view type; a type not listed here is left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: HomeBean) {
        when (helper.itemViewType) {
            hotCourseType -> {
                bindSection(hotCourseType, helper, item)
            }
            teacherType -> {
                bindTeacher(helper, item)
            }
            courseType -> {
                bindSection(courseType, helper, item)
            }
            themeType -> {
                bindSection(themeType, helper, item)
            }
        }
    }
}
