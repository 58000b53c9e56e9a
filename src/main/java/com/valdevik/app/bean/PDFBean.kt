package com.valdevik.app.bean

/**
 * Holds a PDF outline and a PPT courseware link, each with its display name.
 */
data class PDFBean(

	//pdf大纲链接
	val cpdf_url: String,

	//ppt课件链接
	val cwppt_url: String,

	//pdf大纲名称
	val pdf_name: String,

	//ppt课件名称
	val ppt_name: String
)
