/*
 * Holds one study plan record, compared by value through the data class's generated equals.
 */
package com.valdevik.app.bean

import java.io.Serializable

/**
 * Only setting_date is var, so it alone can change after construction.
 */
data class StudyPlanBean(val account: String, val body: String,
                        val create_date: String, val plan_id: Int,
                         val product_type: String, var setting_date: String,
                        val title: String) : Serializable
