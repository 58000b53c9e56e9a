/*
 * Immutable result record pairing status fields and an exam id with a list of nested entries;
 * `Data` here means the nested class, not the package-level one.
 */
package com.valdevik.app.bean

data class CreatExamBean(
    val code: String,
    val exam_id: String,
    val count: Int,
    val data: List<Data>,
    val msg: String
) {
    data class Data(
        val author: String,
        val examDate: String,
        val examID: String,
        val examName: String,
        val examStyle: Int,
        val examtypeII: String,
        val examtypecode: String,
        val extField: Any,
        val str: String,
        val templateCode: String,
        val timeLimit: Int,
        val uuid: Any
    )
}
