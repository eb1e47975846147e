/*
 * Lists the jobs of MyJobpageFragment, one row per Job with title, timing, salary and description,
 * plus edit and delete areas that call back into that fragment. The list comes in through the
 * constructor or setJobList. onBindViewHolder hands the item at each position to the holder, which
 * formats the fields and sets the click handlers. Errors while binding or clicking are printed and
 * swallowed, so a failing item leaves its row partly filled rather than stopping the list.
 */
package com.mm.parentconcern.adapter.jobpageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.jobpagefragment.MyJobpageFragment
import com.mm.parentconcern.model.Job

class MyJobAdapter(var mContext: MyJobpageFragment, private var jobPageList: ArrayList<Job>) : RecyclerView.Adapter<MyJobAdapter.JobViewHolder>(){


    fun setJobList (jobPageList: ArrayList<Job>){
        // Only swaps the reference; nothing is notified here, so rows already shown change only
        // after the adapter is notified or rebound.
        this.jobPageList = jobPageList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyJobAdapter.JobViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.my_job_list_cell, parent, false)
        return JobViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyJobAdapter.JobViewHolder, position: Int) {
        try{
            // An out-of-range position throws here and is caught, leaving the holder showing
            // whatever it held before.
            val item = jobPageList[position]
            holder.showData(item)
        }
        catch (e:Exception){
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
       return jobPageList.size
    }

    inner class JobViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val jobtitle: TextView = itemView.findViewById(R.id.jobtitle)
        private val timing: TextView = itemView.findViewById(R.id.timing)
        private val salary: TextView = itemView.findViewById(R.id.salary)
        private val jobDescription: TextView = itemView.findViewById(R.id.jobDescription)
        private val editBox: LinearLayout =itemView.findViewById(R.id.editBox)
        private val deleteBox: LinearLayout =itemView.findViewById(R.id.deleteBox)

        /**
         * item is nullable; a null leaves every view and click handler as they were.
         */
        fun showData(item: Job?) {

            item?.let {
                try {
                    val title = it.jobTitle
                    // A null title or description leaves the TextView's existing text unchanged,
                    // while timing and salary are reset to empty before being set.
                    if (title != null) {
                        jobtitle.text = title
                    }
                    val type = item.fullPartTime
                    timing.text = ""
                    if (type != null) {
                        // The comparison ignores case, so "full time" maps to "Full-time". Any
                        // other value leaves the timing text empty.
                        if (type.equals("Full Time", true)){
                            timing.text  = "Full-time"
                        }
                        else if (type.equals("Part Time", true)) {
                            timing.text  = "Part-time"
                        }
                    }
                    val amount = it.salary
                    val amountType = it.perMonthYear
                    salary.text = ""
                    if (amount != null) {
                        // perMonthYear may be null. equals on a null String? returns false, so the
                        // salary text stays empty. For example, amount 5000 with "Per month"
                        // shows "5000/month".
                        if (amountType.equals("Per Year", true)){
                            salary.text  = "${amount}/year"
                        }
                        else if (amountType.equals("Per month", true)) {
                            salary.text  = "${amount}/month"
                        }
                    }
                    val description = it.jobDescription
                    if (description != null) {
                        jobDescription.text = description
                    }

                    // The edit handler passes the Job captured when this row was bound.
                    editBox.setOnClickListener {
                        try {
                            mContext.editJob(item)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    deleteBox.setOnClickListener {
                        try {
                            // adapterPosition is read when the click happens, not at bind time, so
                            // it follows later inserts and removals; RecyclerView returns
                            // NO_POSITION (-1) once the holder is no longer tied to a position.
                            mContext.deleteJob(item, adapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                catch (e: Exception){
                    e.printStackTrace()
                }
            }

        }

    }
}
