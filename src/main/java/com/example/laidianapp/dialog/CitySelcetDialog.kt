/*
 * Lets the user pick a province, a city and then a county from a bottom sheet. The horizontal top
 * list (adapter0) holds the path chosen so far, seeded from the "location" argument. level marks
 * the active step, which is drawn bold. setAdapterList fills the lower list (adapter1) from the
 * "cityList" tree by matching the path's names for that step. A pick in the lower list rebuilds
 * the path up to the current step and advances level; at the last step it reports the three names
 * to the listener and closes shortly after.
 */
package com.example.laidianapp.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.R
import com.example.laidianapp.bean.CityBean
import com.example.laidianapp.databinding.ItemCityBinding
import com.example.laidianapp.ext.OnCityListener
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseDialog
import com.zm.basejava.utils.LocationBean

class CitySelcetDialog : BaseDialog() {
    /**
     * Path row of names, where index i is the name chosen at step i.
     */
    var adapter0: BaseAdapter<ItemCityBinding, String>? = null
    var adapter1: BaseAdapter<ItemCityBinding, CityBean>? = null
    /**
     * Province tree: each province holds cities and each city holds counties, all matched by
     * areaName.
     */
    private var cityList: ArrayList<CityBean>? = null
    /**
     * Active step: 0 lists provinces, 1 lists cities of path[0], 2 lists counties of path[1]. It
     * starts at 2, so the dialog opens on the counties of the given location's city.
     */
    var level = 2
    var listener: OnCityListener? = null
    /**
     * Working path, cleared and rebuilt on every pick before being copied into adapter0.
     */
    val citys: ArrayList<String> by lazy { arrayListOf() }
    override fun getLayoutID(): Int {
        return R.layout.dialog_city_select
    }

    override fun getAnimStyle(): Int {
       return R.style.dialogBottomAnim
    }

    override fun getGravity(): Int {
        return  Gravity.BOTTOM
    }

    override fun initData() {
        cityList =
            arguments!!.getSerializable("cityList") as ArrayList<CityBean>
        val location = arguments!!.getSerializable("location") as LocationBean
        // Seeds the path with all three location names, so path[0] and path[1] exist when
        // setAdapterList runs at level 2.
        citys.add(location.province)
        citys.add(location.city)
        citys.add(location.area)

        adapter0 = BaseAdapter(R.layout.item_city, null)
        adapter0!!.setOnBindViewHolder { binding, i ->
            binding as ItemCityBinding
            binding.tvCity.text = adapter0!!.list[i]
            // Only the entry whose index equals level is bold; at level 2 that is the county name.
            binding.tvCity.setTypeface(
                Typeface.defaultFromStyle(if (i == level) Typeface.BOLD else Typeface.NORMAL)
            )
            binding.tvCity.setTextColor(Color.parseColor("#ff323233"))
        }
        adapter0!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            // Tapping a path entry returns to that step and lists its choices; later entries stay
            // shown until the next pick in the lower list trims the path.
            override fun onItemClickListener(i: Int) {
                level = i
                setAdapterList()
                // Redraws the row so the bold entry follows the new level.
                adapter0!!.notifyDataSetChanged()
            }
        })
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView0).layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL, false
            )
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView0).setHasFixedSize(true)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView0).adapter = adapter0
        adapter0!!.addList(citys)


        adapter1 = BaseAdapter(R.layout.item_city, null)
        adapter1!!.setOnBindViewHolder { binding, i ->
            binding as ItemCityBinding
            binding.tvCity.text = adapter1!!.list[i].areaName
        }

        adapter1!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(i: Int) {
                // Each branch keeps the path entries before the current level, appends the picked
                // name and drops anything after it. For example, with path [A, B, C] at level 0,
                // picking D gives [D] and level 1, so the list then shows D's cities.
                when (level) {
                    0 -> {
                        citys.clear()
                        citys.add(adapter1!!.list[i].areaName)
                        adapter0!!.list.clear()
                        adapter0!!.addList(citys)
                        level++
                        setAdapterList()
                    }
                    1 -> {
                        // Reads the kept province before citys is cleared, because adapter0 may
                        // share that list.
                        val first: String = adapter0!!.list[0]
                        citys.clear()
                        citys.add(first)
                        citys.add(adapter1!!.list[i].areaName)
                        adapter0!!.list.clear()
                        adapter0!!.addList(citys)
                        level++
                        setAdapterList()
                    }
                    // Level stays at 2 here, since the path now holds all three names.
                    2 -> {
                        val first: String = adapter0!!.list[0]
                        val second: String  = adapter0!!.list[1]
                        citys.clear()
                        citys.add(first)
                        citys.add(second)
                        citys.add(adapter1!!.list[i].areaName)
                        adapter0!!.list.clear()
                        adapter0!!.addList(citys)
                        // Only report and close when someone listens for the selection
                        if (listener != null) {
                            // The listener gets citys itself; the dismiss is posted on the lower
                            // list's view with a 200 ms delay.
                            listener!!.onCityListener(citys)
                            getView()!!.findViewById<RecyclerView>(R.id.recyclerView1)
                                .postDelayed(object : Runnable {
                                    override fun run() {
                                        dismiss()
                                    }
                                }, 200)
                        }
                    }
                }
            }
        })
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView1).layoutManager = LinearLayoutManager(
            context
        )
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView1).setHasFixedSize(true)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView1).adapter = adapter1
        // Fills the lower list for the starting level, which is level 2 on first show.
        setAdapterList()
    }

    /**
     * Empties adapter1 first, so a name that matches nothing leaves the list blank. Level 0 lists
     * every province, and any other level value adds nothing.
     */
    fun setAdapterList() {
        adapter1!!.list.clear()
        when (level) {
            0 -> {
                adapter1!!.addList(cityList)
            }
            1 -> {
                cityList?.let {
                    for (province in it) {
                        // Every province whose name equals path[0] adds its cities, so duplicate
                        // names would add both lists.
                        if (province.areaName == adapter0!!.list?.get(0)) {
                            adapter1!!.addList(province.cities)
                        }
                    }
                }
            }
            2 -> {
                cityList?.let {
                    for (province in it) {
                        if (province.areaName == adapter0!!.list?.get(0)) {
                            for (city in province.cities) {
                                // Counties come only from the city named path[1] inside the
                                // province named path[0].
                                if (city.areaName == adapter0!!.list?.get(1)) {
                                    adapter1!!.addList(city.counties)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be set for the final pick to report and close the dialog.
     */
    fun setOnCityListener(listener: OnCityListener) {
        this.listener = listener
    }
}
