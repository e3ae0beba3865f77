package com.brimetia.qidu.event

/**
 * 1: history cleared, 2: group left.
 */
class ChatGroupEvent(val type: Int)
