/*
 * Builds route path strings for activity pages, grouped by area in nested classes. Each class
 * keeps a private prefix and appends a segment, so Recorder.PAGER_DUET is "/recorder/duet". Names
 * such as PAGER_MAIN repeat across classes with different values, so callers must qualify them by
 * class.
 */
package com.dalrivio.vebase.router;

public class RouterActivityPath {
    /**
     * The prefix is private, so any new Editor route that should share it has to be declared
     * inside this class.
     */
    public static class Editor {
        private static final String EDITOR = "/editor";

        public static final String PAGER_MAIN = EDITOR +"/main";
        public static final String PAGER_TOB = EDITOR +"/tob";
        public static final String PAGER_MV = EDITOR +"/mv";
        public static final String PAGER_FUNCTION_MAIN = EDITOR + "/function";
    }

    public static class Image {
        private static final String IMAGE = "/image";

        public static final String PAGER_MAIN = IMAGE +"/main";
        public static final String PAGER_FUNCTION_MAIN = IMAGE + "/function";
    }

    public static class Recorder {
        private static final String RECORDER = "/recorder";

        public static final String PAGER_MAIN = RECORDER +"/main";
        public static final String PAGER_FUNCTION_MAIN = RECORDER + "/function";
        public static final String PAGER_REACT = RECORDER + "/react";
        public static final String PAGER_DUET = RECORDER + "/duet";
        public static final String PAGER_SCAN = RECORDER + "/scan";
    }

    public static class App {
        private static final String APP = "/app";

        public static final String MUSIC = APP + "/music";
        public static final String RELEASE = APP + "/release";
        public static final String CERTIFICATE = APP + "/certificate";
    }

}
