/*
 * Holds one process-wide greenrobot EventBus. Both no-subscriber options are off, so an event
 * posted with no subscriber is dropped without a log entry or a NoSubscriberEvent.
 */
package com.priratra.emeibiz.eventbus;

/**
 * 消息总线
 */
public class EventBusHolder {

    /**
     * 消息总线
     */
    private static final de.greenrobot.event.EventBus bus =
            de.greenrobot.event.EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    /**
     * 获得消息总线
     *
     * @return 消息总线
     */
    public static final de.greenrobot.event.EventBus getBus() {
        return bus;
    }

}
