/*
 * Creates the view expansion delegate for a BeamBaseActivity; DEFAULT builds a
 * DefaultViewExpansionDelegate bound to the given activity.
 */
package com.pelronex.frame.provider;

import com.pelronex.frame.base.activity.BeamBaseActivity;
import com.pelronex.frame.delegage.DefaultViewExpansionDelegate;
import com.pelronex.frame.delegage.ViewExpansionDelegate;

public abstract class ViewExpansionDelegateProvider {
      public abstract ViewExpansionDelegate createViewExpansionDelegate(BeamBaseActivity activity);

      /**
       * DEFAULT is public and non-final, so it can be reassigned, and it creates a new delegate on
       * every call.
       */
      public static ViewExpansionDelegateProvider DEFAULT = new ViewExpansionDelegateProvider() {
            @Override
            public ViewExpansionDelegate createViewExpansionDelegate(BeamBaseActivity activity) {
                  return new DefaultViewExpansionDelegate(activity);
            }
      };
}
