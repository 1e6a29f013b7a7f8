/*
 * A mutable list of UpdateBeanItem entries where every override only forwards to ArrayList, so it
 * behaves the same as a plain ArrayList.
 */
package com.sydedex.gfqy.bean

class UpdateBean : ArrayList<UpdateBeanItem>(){

    override fun contains(element: UpdateBeanItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: UpdateBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: UpdateBeanItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: UpdateBeanItem): Boolean {
        return super.remove(element)
    }

    /**
     * Shifts later elements one place left and throws IndexOutOfBoundsException for an index
     * outside 0 until size.
     */
    override fun removeAt(index: Int): UpdateBeanItem {
        return super.removeAt(index)
    }

}
