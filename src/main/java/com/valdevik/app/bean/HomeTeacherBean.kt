/*
 * Wraps a teacher list; data-class equality compares the list.
 */
package com.valdevik.app.bean

data class HomeTeacherBean(val list: List<TeacherBean>)
