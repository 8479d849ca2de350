/*
 * Shows a centered, wrap-width dialog whose heading is the "title" argument and whose body is an
 * article fetched by that same title. initData fills the heading, wires the close icon and then
 * starts the request. A successful answer renders the article's HTML into the body, and any other
 * outcome shows a toast. The subscription is kept so onDestroyView can dispose it before the base
 * teardown.
 */
package com.example.laidianapp.dialog

import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.example.laidianapp.R
import com.example.laidianapp.network.RequestTools
import com.zm.basejava.BaseDialog
import io.reactivex.disposables.Disposable

class AgreementDialog : BaseDialog() {
    // The article request, dropped with the view so that a late answer finds no closed dialog.
    private var request: Disposable? = null

    override fun getLayoutID(): Int {
        return R.layout.dialog_agreement
    }

    override fun getAnimStyle(): Int {
        return R.style.dialogScaleAnim
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutParamsWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Reads views through getView(), so it must run once the view exists; the "title" argument
     * must be present here and again in getContent.
     */
    override fun initData() {
        val tvTitle = getView()!!.findViewById<TextView>(R.id.tvTile)
        tvTitle.text = arguments!!.getString("title")

        getView()!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        getContent()
    }

    /**
     * Code 0 puts data.content, parsed as HTML, into tvContent; any other code toasts the server
     * message, and a thrown error toasts its own message.
     */
    fun getContent() {
        request = RequestTools.getService().getArticleInfo(arguments!!.getString("title")!!)
            .subscribe({
                if (it.code == 0) {
                    getView()!!.findViewById<TextView>(R.id.tvContent).text =
                        Html.fromHtml(it.data.content)
                } else {
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                }
            }, {
                Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
            })
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }
}
