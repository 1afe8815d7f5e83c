// Stand-in for the common library's tracker: marks the methods that give a page's id and name.
package com.tds.common.tracker.annotations;

public @interface Page {
    @interface StringID {
    }

    @interface StringName {
    }
}
