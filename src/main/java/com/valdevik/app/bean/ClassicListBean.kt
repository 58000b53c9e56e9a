/*
 * Pairs an adapter item type with optional course and exam list beans.
 */
package com.valdevik.app.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ClassicListBean(
    override val itemType: Int,
    var courseListBean: CourseBean? = null,
    var examListBean: ExamListBean? = null
) : MultiItemEntity
