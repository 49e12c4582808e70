/* Stand-in for the AnchorTask library (not served here): one start-up task; it runs once every task named in afterTask has finished, on
 * the main thread when isRunOnMainThread() says so, else on the project's worker pool. */
package com.xj.anchortask.library;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AnchorTask {

    private final String name;
    private final List<String> dependencies = new ArrayList<>();

    public AnchorTask(String name) {
        this.name = name;
    }

    public AnchorTask() {
        this.name = getClass().getName();
    }

    public String getTaskName() {
        return name;
    }

    public boolean isRunOnMainThread() {
        return false;
    }

    /** The names of the tasks this one waits for. */
    public List<String> getDependsTaskList() {
        return Collections.unmodifiableList(dependencies);
    }

    public AnchorTask afterTask(String... taskNames) {
        for (String n : taskNames) if (n != null && !dependencies.contains(n)) dependencies.add(n);
        return this;
    }

    public abstract void run();
}
