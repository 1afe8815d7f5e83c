// Stand-in for the common library's reactor: hands on to RxJava 1.
package com.tds.common.reactor.functions;

public interface Action1<T> extends rx.functions.Action1<T> {
}
