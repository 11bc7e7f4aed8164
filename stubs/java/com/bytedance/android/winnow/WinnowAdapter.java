/* Stand-in for ByteDance winnow (internal adapter library, not served by any registry): only what the app calls. */
package com.bytedance.android.winnow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over holder classes: each item goes to the first holder class whose data type
 * (the T of WinnowHolder<T>) accepts it. A holder is made through its (View) constructor with
 * the layout it names in getLayoutRes().
 */
public class WinnowAdapter extends RecyclerView.Adapter<WinnowHolder> {
    public abstract static class HolderListener<H extends WinnowHolder> {
        protected void onHolderCreated(H holder) {
        }

        protected void onHolderBind(H holder) {
        }
    }

    private final List<Class<? extends WinnowHolder>> holderClasses = new ArrayList<>();
    private final List<Class<?>> dataTypes = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<HolderListener> listeners = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    @SafeVarargs
    public static WinnowAdapter create(Class<? extends WinnowHolder>... holders) {
        WinnowAdapter a = new WinnowAdapter();
        for (Class<? extends WinnowHolder> h : holders) {
            a.holderClasses.add(h);
            a.dataTypes.add(dataType(h));
            a.layouts.add(null);
        }
        return a;
    }

    private static Class<?> dataType(Class<?> c) {
        while (c != null && c != Object.class) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == WinnowHolder.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class) return (Class<?>) arg;
                if (arg instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) arg).getRawType();
                return Object.class;
            }
            c = c.getSuperclass();
        }
        return Object.class;
    }

    public <H extends WinnowHolder> WinnowAdapter addHolderListener(HolderListener<H> listener) {
        listeners.add(listener);
        return this;
    }

    public void addItems(List<?> list) {
        if (list == null || list.isEmpty()) return;
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void addItem(Object item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(List<?> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        for (int i = 0; i < dataTypes.size(); i++) {
            if (item == null || dataTypes.get(i).isInstance(item)) return i;
        }
        throw new IllegalStateException("no holder for " + item.getClass().getName());
    }

    @Override
    public WinnowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends WinnowHolder> type = holderClasses.get(viewType);
        try {
            Constructor<? extends WinnowHolder> ctor = type.getDeclaredConstructor(View.class);
            ctor.setAccessible(true);
            Integer layout = layouts.get(viewType);
            if (layout == null) {
                layout = ctor.newInstance(new View(parent.getContext())).getLayoutRes();
                layouts.set(viewType, layout);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            WinnowHolder holder = ctor.newInstance(view);
            for (HolderListener l : listeners) notifyCreated(l, holder);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName() + " (needs a (View) constructor)", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void notifyCreated(HolderListener l, WinnowHolder holder) {
        try {
            l.onHolderCreated(holder);
        } catch (ClassCastException ignored) {
            // listener for another holder type
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(WinnowHolder holder, int position) {
        holder.bind(items.get(position));
        for (HolderListener l : listeners) {
            try {
                l.onHolderBind(holder);
            } catch (ClassCastException ignored) {
                // listener for another holder type
            }
        }
    }
}
