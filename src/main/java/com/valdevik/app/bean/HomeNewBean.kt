/*
 * Wraps a course list, without data-class equals, hashCode or copy.
 */
package com.valdevik.app.bean

class HomeNewBean(val list: List<CourseBean>)
