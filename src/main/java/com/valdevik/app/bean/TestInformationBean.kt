/*
 * Immutable holder for one exam type's details: fifteen non-null String fields, with equals,
 * hashCode and copy generated from all of them.
 */
package com.valdevik.app.bean

data class TestInformationBean(
    val careerPlan: String,//生涯规划
    val enrolmentConditions: String,//报名条件
    val enrolmentMethod: String,//报名入口
    val examQualification: String,//考试类型
    val examTypeCode: String,//考试编码
    val examinationCost: String,//考试费用
    val examinationMethod: String,//考试方式
    val examintroduction: String,//考试简介
    val registrationTime: String,
    val resultInquiry: String,
    val subjectCount: String,
    val subjectselection: String,//选科原则
    val testTime: String,
    val typeCode: String,
    val typeName: String
)
