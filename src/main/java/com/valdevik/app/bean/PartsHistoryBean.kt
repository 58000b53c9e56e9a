/*
 * Wraps groups of courses, each tagged with a type code, name and intro text.
 */
package com.valdevik.app.bean

data class PartsHistoryBean(

	val list: List<Data>
) {
	data class Data(

		val list: List<CourseBean>,

		//类型编码
		val type_code: String,

		//引导语
		val type_into: String,

		//类型名称
		val type_name: String
	)
}
