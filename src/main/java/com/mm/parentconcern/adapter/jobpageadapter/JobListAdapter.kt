/*
 * Shows job postings as rows with title, work time, salary, description and an Apply control, and
 * sends apply or ignore actions to JobPostListFragment through responseRequest with the codes "A"
 * and "I". Each bind stores the job in the row holder so the click listeners can report it
 * together with the row's adapter position. A job whose isApply is set is drawn as applied with
 * both listeners removed; otherwise the listeners are attached.
 */
package com.mm.parentconcern.adapter.jobpageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.jobpagefragment.JobPostListFragment
import com.mm.parentconcern.model.Job

class JobListAdapter(

    var mContext: JobPostListFragment,
    private var jobPageList: ArrayList<Job>

) : RecyclerView.Adapter<JobListAdapter.JobViewHolder>() {

    /**
     * Overwritten on every bind with the job just shown, so it holds whichever row was bound last,
     * not a selected job.
     */
    private var globalJob: Job? = null

    /**
     * Swaps the backing list without notifying the adapter, so rows only change once the caller or
     * something else calls a notify method.
     */
    fun setJobList(jobPageList:ArrayList<Job>){
        this.jobPageList = jobPageList
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.job_list_cell, parent, false)

        return JobViewHolder(v)

    }

    override fun onBindViewHolder(holder: JobViewHolder, position: Int) {
        try {
            holder.showData(jobPageList!![position])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount():Int{
        return this.jobPageList.size
    }

    /**
     * Using the position as view type gives every row its own type, so RecyclerView does not reuse
     * a holder from one position for another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class JobViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private var jobtitle : TextView? = itemView.findViewById(R.id.jobtitle)
        private var timing : TextView? = itemView.findViewById(R.id.timing)
        private var salary : TextView? = itemView.findViewById(R.id.salary)
        private var jobDescription : TextView? = itemView.findViewById(R.id.jobDescription)
        private var appliedBox : LinearLayout? = itemView.findViewById(R.id.appliedBox)
        private var ignoreBox : LinearLayout? = itemView.findViewById(R.id.ignoreBox)
        private var applyText : TextView? = itemView.findViewById(R.id.applyText)

        // Job shown in this row, used by the click listeners
        private var boundJob: Job? = null

        fun showData( job: Job?){
            // A null job leaves the row unchanged; null fields such as title or description also
            // keep whatever text the view already had.
            if (job != null) {
                try {

                    globalJob = job
                    boundJob = job

                    val jobTitle = job.jobTitle
                    if (jobTitle != null) {
                        jobtitle?.text = jobTitle
                    }
                    val fullPartTime = job.fullPartTime
                    // Cleared first so that an unrecognised or null value shows empty instead of
                    // older text.
                    timing?.text = ""
                    if (fullPartTime != null) {
                        // Values other than "Full Time" or "Part Time" leave the timing text
                        // empty.
                        if (fullPartTime.equals("Full Time",ignoreCase = true)) {
                            timing?.text = "Full-time"
                        } else if (fullPartTime.equals("Part Time",ignoreCase = true)) {
                            timing?.text = "Part-time"
                        }
                    }

                    val salaryHint = job.salary
                    val perMonthYear = job.perMonthYear

                    salary?.text = ""
                    if (salaryHint != null) {
                        // When perMonthYear matches neither "Per Year" nor "Per month", the salary
                        // text stays empty.
                        if (perMonthYear.equals("Per Year",ignoreCase = true)) {
                            salary?.text = salaryHint+"/year"
                        } else if (perMonthYear.equals("Per month",ignoreCase = true)) {
                            salary?.text = salaryHint+"/month"
                        }
                    }

                    val jobDes = job.jobDescription
                    if (jobDes != null) {
                        jobDescription?.text = jobDes
                    }

                    if (job.isApply) {
                        appliedBox?.setBackgroundResource(R.drawable.rounded_azul_shadow)
                        applyText?.text = "Applied"
                        // Removing both listeners keeps an applied job from sending another
                        // response.
                        appliedBox?.setOnClickListener(null)
                        ignoreBox?.setOnClickListener(null)
                        applyText?.setTextColor(mContext.resources.getColor(R.color.white))
                    } else {
                        appliedBox?.setBackgroundResource(R.drawable.rounded_gray_shadow)
                        applyText?.text = "Apply"
                        appliedBox?.setOnClickListener(appliedBoxListener)
                        ignoreBox?.setOnClickListener(ignoreBoxListener)
                        applyText?.setTextColor(mContext.resources.getColor(R.color.azul))
                    }

                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        var appliedBoxListener  = View.OnClickListener {
            try {
                // The fragment is told first, and the row then switches to the applied look
                // locally without waiting for a rebind; if no job was bound, boundJob!! throws and
                // nothing changes.
                mContext.responseRequest(boundJob!!,adapterPosition,"A")
                appliedBox?.setBackgroundResource(R.drawable.rounded_azul_shadow)
                applyText?.text = "Applied"
                appliedBox?.setOnClickListener(null)
                ignoreBox?.setOnClickListener(null)
                applyText?.setTextColor(mContext.resources.getColor(R.color.white))
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        var ignoreBoxListener = View.OnClickListener {
            try {
                // Unlike apply, ignoring changes nothing in the row here; any visible change
                // depends on what responseRequest does with the list.
                mContext.responseRequest(boundJob!!,adapterPosition,"I")
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
