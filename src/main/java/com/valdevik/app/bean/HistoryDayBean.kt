/*
 * Pairs a list of Data entries with a single Today entry, both parsed into the same seven fields.
 */
package com.valdevik.app.bean

data class HistoryDayBean(
        val list: List<Data>,
        val today: Today
) {
    data class Data(
            val red_day: String,
            val red_image: String,
            val red_month: String,
            val redhistory_name: String,
            val redpdf_url: String,
            val redplay_url: String,
            val rid: Int
    )

    /**
     * Has the same fields as Data but is a separate type, so a Today value cannot be placed in
     * list.
     */
    data class Today(
            val red_day: String,
            val red_image: String,
            val red_month: String,
            val redhistory_name: String,
            val redpdf_url: String,
            val redplay_url: String,
            val rid: Int
    )
}
