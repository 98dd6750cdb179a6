package com.pelronex.frame.bijection;

import android.os.Bundle;

/**
 * The logic half of a screen. The view (activity or fragment) creates it from its
 * {@link RequiresPresenter} annotation and hands itself over in onCreate; onCreateView follows
 * once the view's content exists, before the view's own initView.
 */
public class Presenter<V> {

    private V view;

    public V getView() {
        return view;
    }

    protected void onCreate(V view, Bundle savedState) {
    }

    protected void onCreateView(V view) {
    }

    /**
     * Creates the presenter named by the view's annotation, gives it the view and runs its
     * onCreate. Returns null when the view has no annotation.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Presenter> P create(Object view, Bundle savedState) {
        // The annotation is not @Inherited, so a subclass of an annotated view gets no presenter
        // unless it carries its own annotation.
        RequiresPresenter annotation = view.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) return null;
        Presenter presenter;
        try {
            // The presenter class needs an accessible no-argument constructor. Any reflection
            // failure becomes a RuntimeException.
            presenter = annotation.value().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create presenter " + annotation.value().getName(), e);
        }
        // The view is set before onCreate, so getView already works inside it.
        presenter.view = view;
        presenter.onCreate(view, savedState);
        return (P) presenter;
    }

    /**
     * Runs the presenter's onCreateView for the views of other packages.
     */
    @SuppressWarnings("unchecked")
    public static void createView(Presenter presenter, Object view) {
        // A view without a presenter is skipped.
        if (presenter != null) presenter.onCreateView(view);
    }
}
