/*
 * Queues fragments passed to add, then adds them all to ll_container in a single child transaction
 * once the view exists, and empties the queue. Fragments added after onViewCreated wait until the
 * view is created again.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.seldavan.iparque.R

class VerticalStackFragment : Fragment() {

    private var fragmentsList = ArrayList<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_vertical_stack, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!fragmentsList.isEmpty()) {
            val manager = childFragmentManager
            val transaction = manager?.beginTransaction()
            fragmentsList.forEach {
                transaction?.add(R.id.ll_container, it)
            }
            transaction?.commit()

            // Resetting the queue keeps a later view creation from adding the same fragments
            // twice.
            fragmentsList = ArrayList()
        }
    }

    fun add(fragment: Fragment) {
        fragmentsList.add(fragment)
    }

    companion object {
        @JvmStatic
        fun newInstance() = VerticalStackFragment()
    }
}
