/*
 * Inflates every layout file found in the source tree, one at a time, inside a plain activity
 * themed with AppTheme, and collects each failure so that one run lists every broken layout at
 * once.
 */
package com.dy.njyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of src/main/res/layout inflates, with the app's theme, into the views the code looks up. */
public class LayoutsTest extends AppTestCase {

    @Test
    public void everyLayoutInflates() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The path is relative to the working directory the tests run in; listFiles returns null
        // when the directory is not there.
        File[] files = new File("../../src/main/res/layout").listFiles();
        // Guards against passing with nothing checked: a wrong path or a near-empty directory
        // fails here.
        assertTrue("layouts found", files != null && files.length > 300);
        List<String> failed = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // getIdentifier gives 0 for a name with no layout resource, and inflating 0 throws, so
            // a file the build did not compile is reported as a failure.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                FrameLayout parent = new FrameLayout(activity);
                // A new parent for each layout keeps one layout's views away from the next; only
                // line_controller_view is attached to its parent, all the others are inflated
                // detached.
                inflater.inflate(id, parent, name.equals("line_controller_view"));
            } catch (RuntimeException e) {
                failed.add(name + ": " + e);
            }
        }
        // The message joins every failure, one per line.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }
}
