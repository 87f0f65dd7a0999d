package com.bravira.privinor.control

import org.greenrobot.eventbus.EventBus

/**
 * Sends view events over EventBus to the registered listeners' @Subscribe methods.
 */
object ViewEventNotifier {
    fun addEventListener(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun removeEventListener(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun sendMessage(event: Int, string: String?) {
        EventBus.getDefault().post(ViewEventObject(event, string))
    }
}
