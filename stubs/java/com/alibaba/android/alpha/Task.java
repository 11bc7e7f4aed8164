/* Stand-in for Alibaba alpha (not served by any registry): only what the app calls. */
package com.alibaba.android.alpha;

/** A named start-up task; run() does the work. */
public abstract class Task {
    private final String name;

    public Task(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run();
}
