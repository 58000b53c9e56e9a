/*
 * Holds the result of one exam attempt: its answer counts, score and test date, plus the exam and
 * user it belongs to.
 */
package com.valdevik.app.bean

import java.io.Serializable

/**
 * Implements Serializable so each record can be written with Java serialization.
 */
data class ResultsAnalysisBean(val errorCount: Int,
                               val examId: String,
                               val examName: String,
                               val examStyle: String,
                               val examTypeCode: String,
                               val id: Int,
                               val notAnswer: Int,
                               val score: Double,
                               val sumCount: Int,
                               val testDate: String,
                               val trueCount: Int,
                               val userId: String
): Serializable
