/*
 * Holds permission name strings as constants in the nested permission class, so callers can refer
 * to them by field. Each of the six values is the application id from BuildConfig, then
 * .permission., then the constant's own name.
 */
package com.dy.njyp;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE = "com.hq.hardvoice.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.hq.hardvoice.permission.JPUSH_MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.hq.hardvoice.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.hq.hardvoice.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.hq.hardvoice.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.hq.hardvoice.permission.PUSH_WRITE_PROVIDER";
  }
}
