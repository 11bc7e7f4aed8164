/*
 * Route path strings for fragment pages, each a private group prefix plus a capitalised segment,
 * e.g. Home.PAGER_HOME is "/home/Home".
 */
package com.dalrivio.vebase.router;

public class RouterFragmentPath {
    public static class Home {
        private static final String HOME = "/home";

        public static final String PAGER_HOME = HOME + "/Home";
    }

    public static class Work {
        private static final String WORK = "/work";

        public static final String PAGER_WORK = WORK + "/Work";
    }

    public static class User {
        private static final String USER = "/user";

        public static final String PAGER_ME = USER + "/Me";
    }
}
