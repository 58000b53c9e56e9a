/*
 * Shows a course's PDF and PPT files in a one-column list. loadData fetches every file for the
 * course id in one request, without paging, and turns each result into two adapter rows.
 */
package com.valdevik.app.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.api.VideoApi
import com.valdevik.app.bean.PDFBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListFragment
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.core.widget.GridSpacingItemDecoration
import com.valdevik.app.main.adapter.PDFAdapter

class PdfFragment : BaseListFragment() {

    /**
     * Read once on first use. A missing bundle or key gives an empty string, which is still sent
     * in the request.
     */
    private val courseId by lazy {
        arguments?.getString("courseId") ?: ""
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    override var openRefresh: Boolean = false

    override var openLoading: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setGrayBackground()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(1, 10, true))
    }

    /**
     * The request does not use currentPage. The refresh flag only decides whether the existing
     * rows are cleared before the new ones are added.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(api.pdfAsync(courseId), object : ToastDialogCallback<List<PDFBean>>() {
            override fun onSuccess(result: List<PDFBean>) {
                if (refresh) {
                    mAdapter.data.clear()
                }

                // each item becomes two entries: one for the PDF, one for the PPT
                result.forEach {
                    // For example, results A and B give four rows in the order A-pdf, A-ppt,
                    // B-pdf, B-ppt. Each row keeps only its own url and name, and the other pair
                    // is blank.
                    val pdf = PDFBean(cpdf_url = it.cpdf_url, cwppt_url = "", pdf_name = it.pdf_name, ppt_name = "")
                    val ppt = PDFBean(cpdf_url = "", cwppt_url = it.cwppt_url, pdf_name = "", ppt_name = it.ppt_name)
                    mAdapter.addData(pdf)
                    mAdapter.addData(ppt)
                }
                // On success this fragment calls showSuccess, while the paged fragments call
                // loadFinished.
                showSuccess()
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    override val mAdapter: PDFAdapter = PDFAdapter()

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(context)

}
