/*
 * Holds the Application set by initApp for global color and string lookups.
 */
package app.util

import android.app.Application

lateinit var app:Application
fun getColor2(id:Int)=app.resources.getColor(id)
@JvmName("initApp")
fun setApp(context: Application){
    app = context
}
fun getString2(id:Int)=app.resources.getString(id)
