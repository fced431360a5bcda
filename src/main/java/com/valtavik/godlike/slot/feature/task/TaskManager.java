/*
 * Stores the "task" entry of loaded data in a static field; null data or a missing key keeps the
 * previous value.
 */
package com.valtavik.godlike.slot.feature.task;

import com.qs.utils.json.PythonDict;

public class TaskManager {
    public static PythonDict tasks;

    public static void load(PythonDict data) {
        if (data == null)
            return;
        if (data.containsKey("task")) {
            tasks = data.getd("task");
        }
    }
}
