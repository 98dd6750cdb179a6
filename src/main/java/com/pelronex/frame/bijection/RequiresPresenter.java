package com.pelronex.frame.bijection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the presenter an activity or fragment creates for itself.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    /**
     * Must name a class with a no-argument constructor. RUNTIME retention lets Presenter.create
     * read it.
     */
    Class<? extends Presenter> value();
}
