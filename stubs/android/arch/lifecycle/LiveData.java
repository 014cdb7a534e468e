/*
 * Stand-in for the android.arch.lifecycle class of the same name (viewmodel and livedata 1.1.1,
 * which no registry serves here): only what support-fragment and loader 28.0.0 call.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds a value and hands each new one to the observers whose owner is at least started;
 * an observer leaves when its owner is destroyed.
 */
public abstract class LiveData<T> {

    private final Map<Observer<T>, ObserverWrapper> mObservers = new LinkedHashMap<Observer<T>, ObserverWrapper>();
    private T mData;
    private int mVersion = -1;
    private int mActiveCount = 0;

    private class ObserverWrapper implements GenericLifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        ObserverWrapper(LifecycleOwner owner, Observer<T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Lifecycle.State state = mOwner.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
            } else {
                setActive(state.isAtLeast(Lifecycle.State.STARTED));
            }
        }

        void setActive(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            mActiveCount += active ? 1 : -1;
            if (active && mActiveCount == 1) {
                onActive();
            } else if (!active && mActiveCount == 0) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }

    private void dispatch(ObserverWrapper wrapper) {
        if (wrapper.mActive && wrapper.mLastVersion < mVersion) {
            wrapper.mLastVersion = mVersion;
            wrapper.mObserver.onChanged(mData);
        }
    }

    /**
     * An observer already registered is ignored here even under a different owner, where LiveData
     * throws IllegalArgumentException.
     */
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || mObservers.containsKey(observer)) {
            return;
        }
        ObserverWrapper wrapper = new ObserverWrapper(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<T> observer) {
        ObserverWrapper wrapper = mObservers.remove(observer);
        if (wrapper != null) {
            wrapper.mOwner.getLifecycle().removeObserver(wrapper);
            wrapper.setActive(false);
        }
    }

    /**
     * Each call posts its own Runnable, so every posted value is set in turn; LiveData instead
     * keeps only the latest of several values posted before the main thread runs.
     */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    /**
     * No main-thread check here, unlike LiveData, which throws IllegalStateException when called
     * from another thread.
     */
    protected void setValue(T value) {
        mVersion++;
        mData = value;
        for (ObserverWrapper wrapper : new ArrayList<ObserverWrapper>(mObservers.values())) {
            dispatch(wrapper);
        }
    }

    public T getValue() {
        return mData;
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
