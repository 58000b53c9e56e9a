/*
 * Carries one textbook's descriptive fields, all strings except the integer t_id.
 */
package com.valdevik.app.bean

import java.io.Serializable

/**
 * Every field is a String or Int, both serializable, so Java serialization can write the whole
 * object, for example into a Bundle.
 */
class LearningLibraryBean(
    val author: String,
    val binding_form: String,
    val catalog: String,
    val chief_expert: String,
    val compile: String,
    val correspond_courses: String,
    val format: String,
    val isbn: String,
    val key_projects: String,
    val press: String,
    val primary_type: String,
    val publication_time: String,
    val secondary_type: String,
    val t_id: Int,
    val texbook_chara: String,
    val texbook_image: String,
    val textbook_code: String,
    val textbook_info: String,
    val textbook_name: String,
    val textbook_type: String,
    val words_number: String
) : Serializable
