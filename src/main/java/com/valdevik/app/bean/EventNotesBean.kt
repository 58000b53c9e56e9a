/*
 * Mutable holder of three strings; as a plain class, it compares by reference.
 */
package com.valdevik.app.bean

class EventNotesBean(var notesId: String, //笔记id
                     var title: String,//笔记标题
                     var body: String //笔记正文


)
