// Stand-in for the common library's reactor: hands on to RxJava 1.
package com.tds.common.reactor.schedulers;

import rx.Scheduler;

public class Schedulers {
    public static Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }
}
