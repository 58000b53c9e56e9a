/*
 * LiveData over one mutable list that is edited in place and then re-posted as the same instance.
 * Each mutator calls initList first where needed, then setValue, so the work must run on the main
 * thread.
 */
package com.valdevik.app.core

import androidx.lifecycle.LiveData

import java.util.Collections

class ListLiveData<T> : LiveData<MutableList<T>>() {

    fun callback() {
        initList()
        // Re-posts the unchanged list so observers see edits made directly on value.
        super.setValue(value)
    }

    fun setNewData(t: MutableList<out T>) {
        initList()
        value?.clear()
        value?.addAll(t)
        super.setValue(value)
    }

    fun addData(t: MutableList<out T>) {
        initList()
        value?.addAll(t)
        super.setValue(value)
    }

    fun addData(t: T, callback: Boolean = true) {
        initList()
        value?.add(t)
        if (callback)
            // Passing false allows a batch of adds followed by a single callback().
            super.setValue(value)
    }

    fun remove(t: T) {
        // If value is null, nothing is removed and observers still receive null.
        value?.remove(t)
        super.setValue(value)
    }

    fun removeAt(index: Int) {
        value?.removeAt(index)
        super.setValue(value)
    }

    /**
     * 将元素从fromPosition逐位移动到toPosition
     */
    fun swap(fromPosition: Int, toPosition: Int) {
        // Moves one item by adjacent swaps and does not notify observers. For example, swap(1, 3)
        // swaps (1,2) then (2,3), so the item at 1 ends at 3.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(value, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(value, i, i - 1)
            }
        }
    }

    /**
     * Keeps the first occurrence by equals and does not notify observers.
     */
    fun distinct() {
        value?.let {
            val distinctItems = it.distinct()
            it.clear()
            it.addAll(distinctItems)
        }
    }

    fun clear(refresh: Boolean = true) {
        value?.clear()
        if (refresh)
            super.setValue(value)
    }

    fun initList(){
        if (value == null) {
            value = mutableListOf()
        }
    }
}
