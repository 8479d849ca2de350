/*
 * A fun interface, so a lambda taking one nullable value implements it.
 */
package com.example.laidianapp.ext

fun interface OnOkListener {
    fun onOkListener(data: Any?)
}
