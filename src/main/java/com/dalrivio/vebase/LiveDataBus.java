package com.dalrivio.vebase;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间消息总线：每个 key 对应一个 MutableLiveData，发送方 postValue/setValue，接收方 observe。
 * 同一个 key 总是拿到同一个 LiveData，所以后注册的观察者也会收到该 key 最后一次的值。
 */
public class LiveDataBus {

    private static volatile LiveDataBus sInstance;

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus getInstance() {
        if (sInstance == null) {
            synchronized (LiveDataBus.class) {
                if (sInstance == null) {
                    sInstance = new LiveDataBus();
                }
            }
        }
        return sInstance;
    }

    /**
     * The type only fixes the generic type seen by the caller; values are not checked against it,
     * so every sender and observer of one key must agree on the type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        return (MutableLiveData<T>) liveData;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }
}
