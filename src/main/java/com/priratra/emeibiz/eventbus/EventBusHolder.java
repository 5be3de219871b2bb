package com.priratra.emeibiz.eventbus;

/**
 * 消息总线
 */
public class EventBusHolder {

    /**
     * 消息总线
     */
    private static final de.greenrobot.event.c bus =
            de.greenrobot.event.c.b().a(false).b(false).a();

    /**
     * 获得消息总线
     *
     * @return 消息总线
     */
    public static final de.greenrobot.event.c getBus() {
        return bus;
    }

}
