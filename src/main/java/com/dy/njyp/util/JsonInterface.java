package com.dy.njyp.util;

/**
 * Marker for beans that JsonUtil may build from JSON (their fields keep their names for Gson).
 */
public interface JsonInterface {
}
