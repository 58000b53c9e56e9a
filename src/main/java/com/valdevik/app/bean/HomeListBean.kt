/*
 * Immutable value holders: a status code and message alongside four lists, each with its own
 * nested type. Data nests further Data through its own list, forming a tree, and attaches Video
 * entries at any level.
 */
package com.valdevik.app.bean

/**
 * Being a data class, equals, hashCode and copy cover all six properties, comparing lists element
 * by element. No property is nullable.
 */
data class HomeListBean(
    val code: String,
    val hostlist: List<Hostlist>,
    val lecturelist: List<Lecturelist>,
    val list: List<Data>,
    val msg: String,
    val remlist: List<Remlist>
) {
    /**
     * Has the same eight fields as Remlist and Video but is a separate type, so equal values in
     * different types are never equal.
     */
    data class Hostlist(
        val clickCount: Int,
        val courseId: String,
        val courseImage: String,
        val courseName: String,
        val courseType: String,
        val courseTypeName: String,
        val free: Boolean,
        val updateTime: String
    )

    /**
     * Every field is a String, including counts such as numberofCourses, so arithmetic needs
     * parsing first.
     */
    data class Lecturelist(
        val awards: String,
        val classHours: String,
        val hostProject: String,
        val lectureType: String,
        val numberofCourses: String,
        val positionTitle: String,
        val researchAreas: String,
        val researchResults: String,
        val speakerCode: String,
        val speakerIntroduFirst: String,
        val speakerIntroduFirstPhoto: String,
        val speakerName: String,
        val workUnit: String
    )

    /**
     * Equality and hashCode recurse through child lists. isLast and isOpen are Boolean, while
     * isFree and isVideo are String.
     */
    data class Data(
        val list: List<Data>,
        val courseTypeList: String,
        val curriculumType: String,
        val curriculumTypeCode: String,
        val examCountNum: String,
        val fineCourseNum: String,
        val grandTypeCode: String,
        val imageUrl: String,
        val isFree: String,
        val isLast: Boolean,
        val isOpen: Boolean,
        val isVideo: String,
        val mapCode: String,
        val marKid: String,
        val newExamBeanList: String,
        val orderNum: Int,
        val subjectNum: String,
        val typeCode: String,
        val typeName: String,
        val videoCount: String,
        val videoLength: String,
        val videoList: List<Video>
    )

    data class Remlist(
        val clickCount: Int,
        val courseId: String,
        val courseImage: String,
        val courseName: String,
        val courseType: String,
        val courseTypeName: String,
        val free: Boolean,
        val updateTime: String
    )

    data class Video(
        val clickCount: Int,
        val courseId: String,
        val courseImage: String,
        val courseName: String,
        val courseType: String,
        val courseTypeName: String,
        val free: Boolean,
        val updateTime: String
    )
}
