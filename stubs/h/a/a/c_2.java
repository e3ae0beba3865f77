// Stand-in for the app's renamed EventBus entry point (the outside EventBus library under
// another name): every call hands on to the real org.greenrobot.eventbus.EventBus.getDefault().
package h.a.a;

import org.greenrobot.eventbus.EventBus;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    /** The bus. */
    public static c_2 c() {
        return INSTANCE;
    }

    /** Registers the subscriber's @Subscribe methods. */
    public void p(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Unregisters the subscriber. */
    public void r(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Posts the event. */
    public void l(Object event) {
        EventBus.getDefault().post(event);
    }
}
