// Stand-in for the common library's tracker: page values, keyed in snake case.
package com.tds.common.tracker.model;

import java.util.LinkedHashMap;

public class PageModel extends LinkedHashMap<String, String> {
    public PageModel withPageId(String pageId) {
        put("page_id", pageId);
        return this;
    }

    public PageModel withPageName(String pageName) {
        put("page_name", pageName);
        return this;
    }

    public PageModel withPageAction(String pageAction) {
        put("page_action", pageAction);
        return this;
    }
}
