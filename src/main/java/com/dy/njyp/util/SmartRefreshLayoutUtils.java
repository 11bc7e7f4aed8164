/*
 * Declares an empty class with no fields or methods.
 */
package com.dy.njyp.util;

public class SmartRefreshLayoutUtils {
}
