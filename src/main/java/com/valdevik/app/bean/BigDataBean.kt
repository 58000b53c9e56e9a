/*
 * Combines applicant statistics with lists of educational, political and position entries and a
 * proportion breakdown.
 */
package com.valdevik.app.bean

data class BigDataBean(
    val applicants: Applicants,
    val educational: List<Educational>,
    val political: List<Political>,
    val position: List<Position>,
    val proportion: Proportion
)
