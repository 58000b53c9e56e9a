/*
 * One search list row: itemType picks the view type, and either bean may be null.
 */
package com.valdevik.app.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchBean(override val itemType: Int, var searchExamBean: ExamListBean? = null, var courseListBean: CourseBean? = null):MultiItemEntity
