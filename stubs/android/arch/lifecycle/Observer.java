/*
 * Stand-in for the android.arch.lifecycle class of the same name (viewmodel and livedata 1.1.1,
 * which no registry serves here): only what support-fragment and loader 28.0.0 call.
 */
package android.arch.lifecycle;

public interface Observer<T> {

    void onChanged(T t);
}
