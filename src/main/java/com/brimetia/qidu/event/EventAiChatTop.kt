/*
 * Event naming, by chatId, the chat whose top action was tapped.
 */
package com.brimetia.qidu.event

class EventAiChatTop(val chatId: Long)
