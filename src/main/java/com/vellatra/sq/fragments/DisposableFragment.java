package com.vellatra.sq.fragments;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base for the fragments: the subscriptions made for a view are disposed when that view is
 * destroyed, and the next view's are added afresh.
 */
public class DisposableFragment extends Fragment {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose: the composite takes the subscriptions of a later view.
        disposables.clear();
        super.onDestroyView();
    }
}
