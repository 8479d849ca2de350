/*
 * Dialog that collects a radius choice, a sex option and, unless the "status" argument is 2, an
 * amount, then sends them with the "id" and "LocationBean" arguments through the videoBind request
 * from RequestTools. initData wires the views. Tapping tvJuli reveals a list of the strs labels,
 * and picking one stores its position in index. The confirm button checks the amount and calls
 * videoBind, which picks the request overload by status. On a response code of 0 it notifies
 * listener and dismisses; otherwise it shows a toast. Arguments must be set before initData runs,
 * since both methods dereference them with !!.
 */
package com.example.laidianapp.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.laidianapp.R
import com.example.laidianapp.bean.Bean
import com.example.laidianapp.bean.BindResult
import com.example.laidianapp.databinding.ItemJuliBinding
import com.example.laidianapp.ext.OnOkListener
import com.example.laidianapp.network.RequestTools
import com.google.android.material.button.MaterialButton
import com.zm.basejava.BaseAdapter
import com.zm.basejava.BaseDialog
import com.zm.basejava.utils.LocationBean
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class LaunchDialog: BaseDialog() {
    /**
     * Display labels, kept index-aligned with nums: position 2 shows "方圆3km" and sends "3000".
     */
    val strs by lazy { arrayOf("方圆1km","方圆2km","方圆3km","方圆4km","距离不限") }
    /**
     * Radius values sent to the server, read with the same index as strs; the last label maps to
     * "0".
     */
    val nums by lazy { arrayOf("1000","2000","3000","4000","0") }
    /**
     * Position of the chosen radius in strs and nums. It starts at 0, so without a pick the first
     * label and "1000" are used.
     */
    var index: Int = 0
    var listener: OnOkListener? = null
    var adapter: BaseAdapter<ItemJuliBinding, String>? = null

    override fun getLayoutID(): Int = R.layout.dialog_launch

    override fun getGravity(): Int = Gravity.CENTER

    override fun initData() {
        view.findViewById<TextView>(R.id.tvJuli).text = strs[index]

        view.findViewById<TextView>(R.id.tvJuli).setOnClickListener {
            view.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
        // The adapter starts with a null list; its items come from addList below, after the
        // RecyclerView is attached.
        adapter = BaseAdapter<ItemJuliBinding, String>(R.layout.item_juli, null)
        adapter!!.setOnBindViewHolder { binding, position ->
            val itemBinding = binding as ItemJuliBinding
            itemBinding.tvJuli.text = adapter!!.getList()[position]
        }
        adapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int) {
                view.findViewById<TextView>(R.id.tvJuli).text = adapter!!.getList()[position]
                index = position
            }
        })
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter!!.addList(strs.toList())
        // Throws if the dialog was shown without arguments. Status 2 hides the amount field, and
        // the confirm button then skips the amount check.
        val status = arguments!!.getInt("status")
        if (status == 2) {
            view.findViewById<EditText>(R.id.etAmount).visibility = View.GONE
        } else {
            view.findViewById<EditText>(R.id.etAmount).visibility = View.VISIBLE
        }
        view.findViewById<MaterialButton>(R.id.btnOk).setOnClickListener {
            // An empty amount blocks the request only when status is not 2.
            if (TextUtils.isEmpty(view.findViewById<EditText>(R.id.etAmount).text.toString()) && status != 2) {
                Toast.makeText(context, "请输入投放金额", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            videoBind()
        }
    }

    @SuppressLint("CheckResult")
    fun videoBind() {
        // Maps the radio buttons to 1 or 2, or to 3 when neither rbNan nor rbNv is checked.
        val sex = if (view.findViewById<RadioButton>(R.id.rbNan).isChecked) {
            1
        } else if (view.findViewById<RadioButton>(R.id.rbNv).isChecked) {
            2
        } else {
            3
        }
        val bundle = arguments!!
        // The location!! below throws if this argument is missing.
        val location: LocationBean? = bundle.getSerializable("LocationBean") as LocationBean?
        val bind: Observable<Bean<BindResult>>
        // Any status other than 2 uses the six-argument overload, which also sends the typed
        // amount.
        if (bundle.getInt("status") != 2) {
            bind = RequestTools.getService().videoBind(
                bundle.getString("id")!!,
                nums[index],
                location!!.longitude.toString(),
                location.latitude.toString(),
                sex.toString(),
                view.findViewById<EditText>(R.id.etAmount).text.toString()
            )
        } else {
            bind = RequestTools.getService().videoBind(
                bundle.getString("id")!!,
                nums[index],
                location!!.longitude.toString(),
                location.latitude.toString(),
                sex.toString()
            )
        }
        // Code 0 counts as success; any other code shows the server's message and keeps the dialog
        // open. The second Consumer shows the throwable's message when the request fails.
        bind.subscribe(Consumer {
            if (it.code == 0) {
                listener?.onOkListener(null)
                dismiss()
            } else {
                Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
            }
        }, Consumer {
            Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
        })
    }

    fun setOkListener(listener: OnOkListener) {
        this.listener = listener
    }

    override fun getAnimStyle(): Int = R.style.dialogScaleAnim
}
