/*
 * Holds fragments and their titles in two parallel lists that are filled through addData or
 * setNewData and read by the pager by position. getItemPosition always returns POSITION_NONE, so
 * each notifyDataSetChanged makes the pager tear down and rebuild every page. destroyItem hides
 * fragments that are still listed instead of removing them, and instantiateItem shows them again.
 * release and releaseWithoutNotify clear both lists and also remove every fragment the
 * FragmentManager holds.
 */
package com.valdevik.app.core.base

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

open class CommonPagerAdapter@JvmOverloads constructor(private val fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragments: MutableList<Fragment> by lazy { ArrayList<Fragment>() }
    private val titles: MutableList<String> by lazy{ ArrayList<String>()}

    override fun getItem(position: Int) = mFragments[position]

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are optional. With three fragments and two titles, position 2 falls back to the
        // base title.
        return if (position <= titles.size - 1) titles[position] else super.getPageTitle(position)
    }

    fun addData(fragment: Fragment, title: String): CommonPagerAdapter {
        mFragments.add(fragment)
        titles.add(title)
        return this
    }

    /**
     * With the default empty list, every page falls back to the base title.
     */
    fun setNewData(fragments: List<Fragment>, titles: List<String> = arrayListOf()): CommonPagerAdapter {
        this.mFragments.clear()
        this.mFragments.addAll(fragments)
        this.titles.clear()
        this.titles.addAll(titles)
        notifyDataSetChanged()
        return this
    }

    fun getmFragments() = mFragments

    override fun getCount() = mFragments.size

    /**
     * The id comes from the fragment instance, so a new fragment at the same position gets a new
     * id and is not taken for the old one.
     */
    override fun getItemId(position: Int) = getItem(position).hashCode().toLong()

    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        try {
            // Pages still in the list are only hidden, so their state survives; removed ones are
            // destroyed.
            if (mFragments.contains(`object`)) {
                fm.beginTransaction().hide(`object` as Fragment).commitAllowingStateLoss()
            } else {
                super.destroyItem(container, position, `object`)
            }
        } catch (e: IndexOutOfBoundsException) {
        }

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // The base call may return a fragment that destroyItem left hidden, so it has to be shown
        // here.
        fm.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    fun clear() {
        mFragments.clear()
        titles.clear()
        notifyDataSetChanged()
    }

    fun getFragmentTitles(): Array<String> {
        return if (titles.size != 0) titles.toTypedArray() else arrayOf()
    }

    //从list中移除所有的值
    fun release() {
        if (mFragments.size == 0) {
            return
        }
        releaseWithoutNotify()
        notifyDataSetChanged()
    }

    /**
     * Removes every fragment in the FragmentManager, including ones not added through this
     * adapter, and commits right away. It does not notify the pager, so the caller must.
     */
    fun releaseWithoutNotify() {
        val ft = fm.beginTransaction()
        fm.fragments.forEach {
            ft.detach(it).remove(it)
        }
        fm.fragments.clear()
        ft.commitNowAllowingStateLoss()
        mFragments.clear()
        titles.clear()
    }
}
