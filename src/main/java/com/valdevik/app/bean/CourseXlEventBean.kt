/*
 * Carries one mutable course_id; as a plain class, equal ids don't make instances equal.
 */
package com.valdevik.app.bean

class CourseXlEventBean(
    var course_id: String,
)
