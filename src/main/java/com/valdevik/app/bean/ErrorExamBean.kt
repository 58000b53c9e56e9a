/*
 * Holds a code, count, message and a list of its nested `Data`, which shadows the package-level
 * `Data` inside this class.
 */
package com.valdevik.app.bean

data class ErrorExamBean(
    val code: String,
    val count: Int,
    val data: List<Data>,
    val msg: String
) {
    data class Data(
        val num: Int,
        var input_content:String="",
        val type_code: String,
        val e_name: String,
        val c_name: String,
        val SubjectTypeEname: String,
        val type_name: String

    )
}
