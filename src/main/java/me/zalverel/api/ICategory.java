/*
 * Declares two calls without parameters, each returning its reply as a map.
 */
package me.zalverel.api;

import java.util.HashMap;

interface ICategory {
    public HashMap<String, Object> recommend();

    public HashMap<String, Object> indexList();
}
