/* Stand-in for Android-PickerView (not served by any registry): only what the app calls. */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/** Wheels for the date / time fields chosen by setType, kept within the range dates. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final Wheel[] wheels = new Wheel[6];
    private final Calendar selected = Calendar.getInstance();
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(1900);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearStart(2100);
        if (options.date != null) selected.setTimeInMillis(options.date.getTimeInMillis());
        clamp();
        boolean[] type = options.type != null && options.type.length == 6 ? options.type : new boolean[]{true, true, true, false, false, false};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            final int index = i;
            wheels[i] = addWheel();
            wheels[i].setOnSelectedListener(new Wheel.OnSelectedListener() {
                @Override
                public void onSelected(Wheel wheel, int newVal) {
                    int value = rangeMin(index) + newVal;
                    if (FIELDS[index] == Calendar.DAY_OF_MONTH || FIELDS[index] == Calendar.YEAR || FIELDS[index] == Calendar.MONTH) {
                        int day = selected.get(Calendar.DAY_OF_MONTH);
                        selected.set(Calendar.DAY_OF_MONTH, 1);
                        selected.set(FIELDS[index], value);
                        if (FIELDS[index] != Calendar.DAY_OF_MONTH) {
                            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        }
                    } else {
                        selected.set(FIELDS[index], value);
                    }
                    clamp();
                    refresh();
                }
            });
        }
        refresh();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    private void clamp() {
        if (selected.before(start)) selected.setTimeInMillis(start.getTimeInMillis());
        if (selected.after(end)) selected.setTimeInMillis(end.getTimeInMillis());
    }

    private boolean sameUpTo(Calendar other, int index) {
        for (int i = 0; i < index; i++) if (selected.get(FIELDS[i]) != other.get(FIELDS[i])) return false;
        return true;
    }

    private int rangeMin(int i) {
        if (sameUpTo(start, i)) return start.get(FIELDS[i]);
        return FIELDS[i] == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    private int rangeMax(int i) {
        if (sameUpTo(end, i)) return end.get(FIELDS[i]);
        switch (FIELDS[i]) {
            case Calendar.MONTH: return 11;
            case Calendar.DAY_OF_MONTH: return selected.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY: return 23;
            default: return 59;
        }
    }

    private void refresh() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            int min = rangeMin(i), max = Math.max(min, rangeMax(i));
            String[] values = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                int shown = FIELDS[i] == Calendar.MONTH ? v + 1 : v;
                // When isCenterLabel is true, the rows carry no unit label at all, whereas the
                // real library then draws the label once, beside the centred row.
                values[v - min] = mPickerOptions.isCenterLabel ? String.valueOf(shown) : shown + LABELS[i];
            }
            setWheelValues(wheels[i], values, selected.get(FIELDS[i]) - min);
        }
    }

    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        clamp();
        refresh();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), null);
    }
}
