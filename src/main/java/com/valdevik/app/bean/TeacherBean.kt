package com.valdevik.app.bean

// The is_open property's JVM getter is named is_open()
data class TeacherBean(


        val awards: String,
        val host_project: String,
        val is_open: String,
        val isindex: Int,
        val lecture_type: String,
        val position_title: String,
        val research_areas: String,
        val research_results: String,
        val speaker_code: String,
        val speaker_introdufirst: String,
        val speaker_introdufirstphoto: String,
        val speaker_Introdufirst: String,
        val speaker_name: String,
        val tcoursetype: String,
        val work_unit: String
)
