/*
 * Hosts a ParkingGeneralFragment, built by newInstance from a time and a parking, inside this
 * fragment's own layout. The child is attached to fl_container from onCreateView through
 * childFragmentManager.
 */
package com.seldavan.iparque.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.seldavan.iparque.R
import com.seldavan.iparque.models.Parking

import org.joda.time.DateTime

class ParkingDetails : Fragment() {

    private var parkingGeneralFragment: ParkingGeneralFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_parking_details, container, false)
        // The child exists only when built by newInstance; otherwise the container stays empty. It
        // goes through childFragmentManager and is added only once.
        if (parkingGeneralFragment?.isAdded == false) {
            childFragmentManager.beginTransaction()
                .let {
                    // The null-safe check above is false for a null child, so this cast never
                    // receives null.
                    it.add(
                        R.id.fl_container,
                        parkingGeneralFragment as Fragment
                    ).commit()
                }
        }
        return view
    }

    companion object {
        /**
         * The child is only stored here; onCreateView attaches it once the layout exists.
         */
        fun newInstance(now: DateTime, parking: Parking): ParkingDetails {
            val fragment = ParkingDetails()
            fragment.parkingGeneralFragment =
                ParkingGeneralFragment.newInstance(now, parking)
            return fragment
        }
    }
}
