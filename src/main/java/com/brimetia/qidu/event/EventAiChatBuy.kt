package com.brimetia.qidu.event

/**
 * A character was bought or unlocked: type says how, id which character.
 */
class EventAiChatBuy(val type: Int, val id: Int)
