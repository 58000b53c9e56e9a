/*
 * Models a notes response carrying a code, message, count and list of notes.
 */
package com.valdevik.app.bean

data class LearningNotesBean(
    val code: String,
    val count: Int,
    val data: List<Data>,
    val msg: String
) {
    /**
     * Only body and title are var, so only they can change after construction.
     */
    data class Data(
        val account: String,
        var body: String,
        val notesid: String,
        val productType: String,
        val publicDate: String,
        var title: String
    )
}
