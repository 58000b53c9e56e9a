/*
 * Shows a paged list of pavilion entries that can be filtered by province through a popup grid.
 * During setup the activity loads the province list into popAddressAdapter and builds the popup
 * once, and the toolbar's right icon then shows it. Picking a province stores its p_id and
 * refreshes the list. loadData sends that id with currentPage, so every page follows the current
 * filter. Paging, refresh and loadFinished come from BaseListActivity.
 */
package com.valdevik.app.main.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.valdevik.app.ToastDialogCallback
import com.valdevik.app.ViewIds
import com.valdevik.app.api.HomeApi
import com.valdevik.app.bean.AddressBean
import com.valdevik.app.bean.RedPavilionBean
import com.valdevik.app.core.RetrofitClient
import com.valdevik.app.core.base.BaseListActivity
import com.valdevik.app.core.exception.RequestException
import com.valdevik.app.core.extension.launchNet
import com.valdevik.app.main.adapter.PopAddressAdapter
import com.valdevik.app.main.adapter.RedPavilionAdapter
import com.valdevik.kaogong.R

class RedPavilionActivity : BaseListActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    override var openEmpty = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(titleText = "红色展馆", hasBack = true)

        // The province request is asynchronous, and the popup built next shares popAddressAdapter,
        // so the provinces appear in it whenever the request returns.
        loadProvinces()

        showAddressPopup()
        // The toolbar's right icon opens the province picker.
        toolbarRightImg.setImageResource(android.R.drawable.ic_menu_mylocation)
        // popup is nullable and is set only in showAddressPopup, hence the safe call.
        toolbarRightImg.setOnClickListener { popup?.show(it) }
    }

    /**
     * It starts empty, the same id as the entry inserted at position 0 of the province list, so
     * choosing that entry returns to the initial request.
     */
    private var provinceId = ""

    private val popAddressAdapter = PopAddressAdapter()

    private var popup: QMUIPopup? = null

    private fun loadProvinces() {
        launchNet(
                api.getProvinceListAsync(),
                object : ToastDialogCallback<ArrayList<AddressBean>>() {
                    override fun onSuccess(result: ArrayList<AddressBean>) {
                        // Clearing first keeps a repeated load from duplicating the provinces.
                        popAddressAdapter.data.clear()
                        // The extra entry is put at the front of the fetched list before it is
                        // handed to the adapter, so it is always the first cell.
                        result.add(0, AddressBean("全部", ""))
                        popAddressAdapter.addData(result)
                    }
                },
                scope
        )
    }


    @SuppressLint("WrongConstant")
    private fun showAddressPopup(){

        val popupView = View.inflate(activity, R.layout.pop_address, null)
        // Province picker popup, dismissed by the close button or a pick
        popup = QMUIPopups.popup(activity)
                .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .animStyle(QMUIPopup.ANIM_AUTO)
                .arrow(false)
                .edgeProtection(QMUIDisplayHelper.dp2px(activity, 0))
                .offsetX(QMUIDisplayHelper.dp2px(activity, 0))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(activity, 0))
                .dimAmount(0.2f)
                .view(popupView)

        val rv: RecyclerView = popupView.findViewById(R.id.rv)
        val closeButton: ImageView = popupView.findViewById(ViewIds.img_close)

        closeButton.setOnClickListener { popup?.dismiss() }

        // The provinces are laid out in three columns.
        rv.layoutManager = GridLayoutManager(activity, 3)
        rv.adapter = popAddressAdapter

        popAddressAdapter.setOnItemClickListener { _, _, position ->
            provinceId = popAddressAdapter.data[position].p_id
            // Refreshing makes loadData run again with the newly stored provinceId.
            onRefresh(smartRefreshView)
            popup!!.dismiss()
        }


    }

    override fun loadData(isRefresh: Boolean) {
        launchNet(
                api.getRedPavilionAsync(page = currentPage, p_id = provinceId),
                object : ToastDialogCallback<List<RedPavilionBean>>() {
                    override fun onSuccess(result: List<RedPavilionBean>) {
                        // A refresh clears the old rows before appending, while a load-more only
                        // appends.
                        if (isRefresh)
                            mAdapter.data.clear()
                        mAdapter.addData(result)
                        // An empty page passes false to loadFinished, which marks the end of the
                        // data.
                        loadFinished(result.isNotEmpty())
                    }

                    override fun onError(e: RequestException) {
                        // A failed request also passes false, so loading stops instead of
                        // retrying.
                        loadFinished(false)
                    }
                },
                scope = scope
        )
    }

    override fun layoutManager() = LinearLayoutManager(activity)

    override val mAdapter = RedPavilionAdapter()

    override fun hasToolbar() = true
}
