package com.dy.njyp.widget;

import android.view.View;

/**
 * 查找位置满足条件的子视图（例如“完全可见的最后一项”）。子视图和父容器的起止位置由 Callback
 * 提供，所以可以按任意坐标（比如随折叠标题栏移动后的位置）判断。
 * <p>
 * 条件用位标志表示，每 4 位比较一对位置：0-3 位 子起点与父起点，4-7 位 子起点与父终点，
 * 8-11 位 子终点与父起点，12-15 位 子终点与父终点；每组里 1 = 大于，2 = 等于，4 = 小于。
 * 例如 24579 (0x6003) = 子起点 >= 父起点 且 子终点 <= 父终点，即完全在父容器内。
 */
public class FixViewBoundsCheck {

    public static final int FLAG_CVS_GT_PVS = 1;
    public static final int FLAG_CVS_EQ_PVS = 1 << 1;
    public static final int FLAG_CVS_LT_PVS = 1 << 2;
    public static final int FLAG_CVS_GT_PVE = 1 << 4;
    public static final int FLAG_CVS_EQ_PVE = 1 << 5;
    public static final int FLAG_CVS_LT_PVE = 1 << 6;
    public static final int FLAG_CVE_GT_PVS = 1 << 8;
    public static final int FLAG_CVE_EQ_PVS = 1 << 9;
    public static final int FLAG_CVE_LT_PVS = 1 << 10;
    public static final int FLAG_CVE_GT_PVE = 1 << 12;
    public static final int FLAG_CVE_EQ_PVE = 1 << 13;
    public static final int FLAG_CVE_LT_PVE = 1 << 14;

    public interface Callback {
        View getChildAt(int index);

        int getChildCount();

        View getParent();

        int getParentStart();

        int getParentEnd();

        int getChildStart(View child);

        int getChildEnd(View child);
    }

    private final Callback callback;

    public FixViewBoundsCheck(Callback callback) {
        this.callback = callback;
    }

    private static int compare(int x, int y) {
        if (x > y) {
            return 1;
        }
        if (x == y) {
            return 2;
        }
        return 4;
    }

    /** The comparison bits of child against the parent, in the layout described above. */
    public int boundFlags(View child) {
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int childStart = callback.getChildStart(child);
        int childEnd = callback.getChildEnd(child);
        return compare(childStart, parentStart)
                | compare(childStart, parentEnd) << 4
                | compare(childEnd, parentStart) << 8
                | compare(childEnd, parentEnd) << 12;
    }

    /** True when, for every 4-bit group the mask uses, the child's comparison is one it allows. */
    private static boolean matches(int flags, int mask) {
        if (mask == 0) {
            return false;
        }
        for (int shift = 0; shift < 16; shift += 4) {
            int group = (mask >> shift) & 0xF;
            if (group != 0 && ((flags >> shift) & group) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks the children from fromIndex towards toIndex (toIndex itself excluded) and returns the
     * first one matching preferredBoundFlags; if none does, the first that matched
     * acceptableBoundFlags; else null.
     */
    public View findOneViewWithinBoundFlags(int fromIndex, int toIndex, int preferredBoundFlags, int acceptableBoundFlags) {
        int next = toIndex > fromIndex ? 1 : -1;
        View acceptable = null;
        int count = callback.getChildCount();
        for (int i = fromIndex; i != toIndex; i += next) {
            if (i < 0 || i >= count) {
                break;
            }
            View child = callback.getChildAt(i);
            if (child == null) {
                continue;
            }
            int flags = boundFlags(child);
            if (matches(flags, preferredBoundFlags)) {
                return child;
            }
            if (acceptable == null && matches(flags, acceptableBoundFlags)) {
                acceptable = child;
            }
        }
        return acceptable;
    }
}
