/*
 * Base ViewModel whose onCleared cancels viewModelScope while it is still active, stopping its
 * coroutines before super.onCleared runs.
 */
package com.valdevik.app.core.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

open class BaseViewModel:ViewModel() {

    @ExperimentalCoroutinesApi
    override fun onCleared() {
        if (viewModelScope.isActive) {
            viewModelScope.cancel()
        }
        super.onCleared()
    }
}
