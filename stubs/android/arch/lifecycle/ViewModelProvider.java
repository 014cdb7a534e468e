/*
 * Stand-in for the android.arch.lifecycle class of the same name (viewmodel and livedata 1.1.1,
 * which no registry serves here): only what support-fragment and loader 28.0.0 call.
 */
package android.arch.lifecycle;

public class ViewModelProvider {

    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore mViewModelStore;
    private final Factory mFactory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        mViewModelStore = store;
        mFactory = factory;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = ViewModelProvider.class.getName() + ".DefaultKey:" + modelClass.getName();
        ViewModel viewModel = mViewModelStore.get(key);
        if (!modelClass.isInstance(viewModel)) {
            viewModel = mFactory.create(modelClass);
            mViewModelStore.put(key, viewModel);
        }
        return (T) viewModel;
    }
}
