/*
 * Binds Benefit items from the inherited mItems into item_benefit rows. Each row's view holder
 * forwards taps to the BenefitAdapterClick listener as an adapter position, so the receiver must
 * look the benefit up itself.
 */
package com.seldavan.iparque.adapters.recyclerviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.R
import com.seldavan.sdk.iparque.responses.benefit.Benefit

class BenefitsAdapter (val listener: BenefitAdapterClick) : SearchFragmentRVAdapter<Benefit, BenefitsAdapter.ViewHolder>() {

    interface BenefitAdapterClick {
        fun onBenefitItemClicked(position: Int)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_benefit, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val benefit = mItems[position]
        holder.bind(benefit)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        fun bind(benefit: Benefit) {
            // The value is converted with toInt before it is shown, so only a whole number
            // appears.
            itemView.findViewById<TextView>(R.id.benefitValue)!!.text = benefit.parkingBenefit.value.toInt().toString()
            itemView.findViewById<TextView>(R.id.benefitMeasure)!!.text = benefit.parkingBenefit.type.unit.getMeasure()
            itemView.findViewById<TextView>(R.id.benefitsName)!!.text = benefit.parkingBenefit.name
            itemView.findViewById<TextView>(R.id.benefitsDescription)!!.text = benefit.parkingBenefit.description
        }

        init {
            // The click listener is set once, when the holder is created, so rebinding a recycled
            // holder to another benefit needs no new listener.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is read at click time, so it follows inserts and removals.
            // RecyclerView gives NO_POSITION (-1) when the holder is no longer bound.
            listener.onBenefitItemClicked(adapterPosition)
        }
    }
}
