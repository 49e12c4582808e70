/*
 * Binds a list of course-name strings to RecyclerView rows: onCreateViewHolder inflates
 * listitem_coach_course, the ViewHolder looks up tvCourseName once, and onBindViewHolder writes
 * the string at the row's position.
 */
package com.eldeza.app.ui.fragment.mi.fitness.coach.coachDetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldeza.app.R

/**
 * Courses the coach has registered for, one name per row (same row as the coach info screen).
 */
class CoachDetailAdapter(private val context: Context, private val list: List<String>) :
    RecyclerView.Adapter<CoachDetailAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCourseName: TextView = view.findViewById(R.id.tvCourseName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the adding to RecyclerView.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_coach_course, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCourseName.text = list[position]
    }

    override fun getItemCount(): Int = list.size
}
