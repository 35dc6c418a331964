/*
 * Backs a spinner of club names whose final list entry is a hint: getCount hides that entry from
 * the dropdown, while the closed spinner can still be set to it. getView and getDropDownView
 * inflate separate layouts from Config and reuse rows through a ViewHolder kept in the view tag.
 * The dropdown ticks the row equal to selectedItem, which the caller must keep current.
 */
package com.galvimex.vogo.register

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.galvimex.andlnr.R

class ClubsAdapter(
    context: Context,
    private val config: Config
) : ArrayAdapter<String>(context, config.layoutMain) {

    /**
     * Matched by string equality in getDropDownView, so a null value ticks no row.
     */
    var selectedItem: String? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(config.layoutMain, parent, false)
            holder = ViewHolder(view).also { view.tag = it }
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.text?.text = getItem(position)
        return view
    }

    // The last item is the spinner hint and is not counted
    override fun getCount(): Int {
        // With three clubs plus the hint the list holds 4 items and this returns 3. An empty list
        // would return -1, so the hint must always be added.
        return super.getCount() - 1
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(config.layoutDropDown, parent, false)
            holder = ViewHolder(view).also { view.tag = it }
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        holder.text?.text = getItem(position)
        holder.checkBox?.isChecked = getItem(position) == selectedItem
        return view
    }

    private class ViewHolder(view: View) {
        val text = view.findViewById<TextView>(R.id.text1)
        val checkBox = view.findViewById<CheckBox>(com.onesignal.R.id.checkbox)
    }

    class Config(
        @LayoutRes
        var layoutMain: Int,
        @LayoutRes
        var layoutDropDown: Int
    )
}
