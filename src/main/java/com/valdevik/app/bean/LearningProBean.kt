/*
 * Groups learning progress: course and exam sums and times, their resource lists, exams, dates, a
 * learn result and top progress entries.
 */
package com.valdevik.app.bean

data class LearningProBean(
    val courseResouce: List<CourseResouce>,
    val courseSum: Int,
    val courseTime: Int,
    val date: List<String>,
    val examList: List<Exam>,
    val examResouce: List<ExamResouce>,
    val examSum: Int,
    val examTime: Int,
    val learnResult: LearnResult,
    val questionSum: Int,
    val studySource: Int,
    val topProgress: List<TopProgres>
)
