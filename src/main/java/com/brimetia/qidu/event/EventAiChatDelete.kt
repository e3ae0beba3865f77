/*
 * Event naming, by chatId, the chat whose delete action was tapped.
 */
package com.brimetia.qidu.event

class EventAiChatDelete(val chatId: Long)
