/*
 * Carries no fields: subscribers learn only that it was posted.
 */
package com.brimetia.qidu.event

class ChangeSignVipEvent
