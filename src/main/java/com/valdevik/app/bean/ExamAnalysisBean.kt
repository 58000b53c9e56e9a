/*
 * Holds two read-only strings, img and link, with reference-based equality.
 */
package com.valdevik.app.bean

class ExamAnalysisBean(val img: String, val link: String)
