/*
 * A multi-type list entry: itemType, required by MultiItemEntity, tells a multi-item adapter which
 * of the four nullable payloads applies, and unset payloads stay null.
 */
package com.valdevik.app.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeBean(override val itemType: Int,
               var new: ArrayList<CourseBean>? = null,
               var theme: ThemeBean? = null, var teacher: HomeTeacherBean? = null,
               var course: HomeCourseBean.Data? = null) : MultiItemEntity
