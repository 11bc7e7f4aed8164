/* Stand-in for Android-PickerView (not served by any registry): only what the app calls. */
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/** One or two linked wheels of items; the second wheel lists the items under the first's pick. */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private Wheel wheel1;
    private Wheel wheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        wheelsRow.removeAllViews();
        wheel1 = addWheel();
        setWheelValues(wheel1, texts(options1Items), mPickerOptions.option1);
        wheel2 = null;
        if (options2Items != null) {
            wheel2 = addWheel();
            fillSecond(0);
            wheel1.setOnSelectedListener(new Wheel.OnSelectedListener() {
                @Override
                public void onSelected(Wheel wheel, int index) {
                    fillSecond(0);
                }
            });
        }
    }

    private void fillSecond(int selected) {
        int i = wheel1.getSelected();
        List<T> items = options2Items != null && i < options2Items.size() ? options2Items.get(i) : null;
        setWheelValues(wheel2, texts(items), selected);
    }

    private String[] texts(List<T> items) {
        if (items == null) return new String[0];
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            T item = items.get(i);
            out[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return out;
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener == null || wheel1 == null) return;
        int o1 = wheel1.getSelected();
        int o2 = wheel2 == null ? 0 : wheel2.getSelected();
        mPickerOptions.optionsSelectListener.onOptionsSelect(o1, o2, 0, null);
    }
}
