/*
 * Stand-in for the update library com.xuexiang.xupdate (see XUpdate): the parser the app extends.
 */
package com.xuexiang.xupdate.proxy.impl;

import com.xuexiang.xupdate.entity.UpdateEntity;

public abstract class AbstractUpdateParser {

    /** Null when there is nothing to update. */
    public abstract UpdateEntity parseJson(String json) throws Exception;
}
