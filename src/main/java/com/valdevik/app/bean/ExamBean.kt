/*
 * Holds a nested exam payload as mutable data classes with no logic of their own. An ExamBean
 * carries status fields and three lists of Muban, each Muban carries two lists of Shiti, and each
 * Shiti carries two lists of Children. Every level implements Serializable, so a whole tree can
 * pass through Java serialization in one piece. Children alone adds fields found nowhere above it:
 * hasChildren, number, choosePositionList, inputContent and showAnswer.
 */
package com.valdevik.app.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * muban and data are nullable while list is not, so callers must null-check the first two before
 * iterating. Because these are data classes with var fields, equals and hashCode follow current
 * values, and changing a field after using an instance as a hash key loses it.
 */
data class ExamBean(
    var code: Int,
    var count: Int,
    var exam_id: String,
    var exam_name: String,
    var exam_typecode: String,
    var exam_style: String,
    var msg: String,
    var muban: List<Muban>?,
    var data: List<Muban>?,
    var list: List<Muban>,
    var plan_id: String,
    var time_limit: Int
) : Serializable {
    /**
     * Serializing a Muban also writes every Shiti in both lists, so each nested class must stay
     * Serializable or writing throws NotSerializableException.
     */
    data class Muban(
        var basic: String?,
        var cname: String?,
        var cunt: Int?,
        var ename: String?,
        var grade: String?,
        var basicName: String?,
        var shiti: List<Shiti>,
        var list: List<Shiti>
    ) : Serializable

    /**
     * The option texts first to fifth are non-null Strings, while each matching _pic field may be
     * null.
     */
    data class Shiti(
        var answer_pic: String?,
        var audio_files: String?,
        var children: List<Children>,
        var list: List<Children>,
        var disc_pic: String?,
        var discription: String?,
        var fifth: String,
        var fifth_pic: String?,
        var first: String,
        var first_pic: String?,
        var fourth: String,
        var fourth_pic: String?,
        var groupcode_primquestion: String?,
        var originalText: String?,
        var prim_pic: String?,
        var prim_question: String?,
        var question_code: String?,
        var ref_answer: String?,
        var second: String,
        var second_pic: String?,
        var secondQuestion: String?,
        var sub_primpic: String?,
        var subjecttype_ename: String?,
        var third: String,
        var is_collect: String,
        var third_pic: String?
    ) : Serializable

    /**
     * choosePositionList is declared as a mutable java.util.ArrayList, unlike the read-only List
     * fields elsewhere, so it can be edited in place.
     */
    data class Children(
        var hasChildren: Boolean,
        var basic: String?,
        var cname: String?,
        var cunt: Int?,
        var ename: String?,
        var grade: String?,
        var groupcode_primquestion: String?,
        var answer_pic: String?,
        var audio_files: String?,
        var disc_pic: String?,
        var discription: String?,
        var fifth: String,
        var fifth_pic: String?,
        var first: String,
        var first_pic: String?,
        var fourth: String,
        var fourth_pic: String?,
        var original_text: String?,
        var prim_pic: String?,
        var prim_question: String?,
        var question_code: String?,
        var ref_answer: String?,
        var second: String,
        var second_pic: String?,
        var second_question: String?,
        var sub_primpic: String?,
        var subject_typeename: String?,
        var third: String,
        var third_pic: String?,
        var number: Int,
        var choosePositionList: ArrayList<Int>,
        var inputContent: String,
        var showAnswer: Int,
        var is_collect: String
    ) : Serializable
}
