/*
 * Moves the element at start to position end by removing and then reinserting it. A null list, a
 * negative start, or an end beyond the last index leaves the list untouched.
 */
package com.garlanex.app.util.system;

import java.util.List;

public class ListUtil {

    public static void changeListPosition(List list, int start, int end) {
        if (list == null) {
            return;
        }
        if (start >= 0 && end < list.size()) {
            Object removed = list.remove(start);
            list.add(end, removed);
        }
    }
}
