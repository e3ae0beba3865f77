package app.base.core.event.ai

import com.brimetia.qidu.ai.bean.AiDrawHisBean

/**
 * An AI drawing changed: type 1 deleted; status is the record's, bean the record itself.
 */
class AiDrawEvent(val type: Int, val status: Int, val bean: AiDrawHisBean?)
