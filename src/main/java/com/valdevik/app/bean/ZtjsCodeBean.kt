/*
 * Response model whose payload holds a list of code strings plus two loosely typed fields.
 */
package com.valdevik.app.bean

data class ZtjsCodeBean(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    data class Data(
        val code: List<String>,
        val is_last: Any,
        val type_name: Any
    )

    /**
     * Builds the text by hand, so it starts with "a(" and shows data through Data's own generated
     * toString.
     */
    override fun toString(): String {
        return "a(code=" + code + ", data=" + data + ", msg=" + msg + ")"
    }
}
