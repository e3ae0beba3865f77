// Stand-in for the renamed EventBus subscriber annotation: the real org.greenrobot.eventbus.Subscribe.
package h.a.a

typealias l = org.greenrobot.eventbus.Subscribe
