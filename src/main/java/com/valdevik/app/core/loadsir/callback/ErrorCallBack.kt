/*
 * LoadSir page state whose view is inflated from the layout_error resource.
 */
package com.valdevik.app.core.loadsir.callback

import com.kingja.loadsir.callback.Callback
import com.valdevik.app.core.R

class ErrorCallBack : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_error
    }
}
