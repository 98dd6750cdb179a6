/*
 * Base for models fetched by class from ModelManager's registry. Subclasses may override the two
 * empty app-creation hooks and getNetManager, which returns null unless overridden.
 */
package com.pelronex.frame.model;

import android.content.Context;

public abstract class AbsModel {

      public static final <T extends AbsModel> T getInstance(Class<T> clz) {
            AbsModel mModel = ModelManager.mModelMap.get(clz);
            if (mModel == null) {
                  // An unregistered class throws instead of being created on demand.
                  throw new RuntimeException(clz.getName() +" No Found , Have you declare MODEL in the manifests?");
            }
            return (T) mModel;
      }

      protected <N> N getNetManager(){
            return null;
      }

      final protected void runOnBackThread(Runnable task){
            ModelManager.runOnBackThread(task);
      }

      protected void onAppCreate(Context context){

      }

      protected void onAppCreateOnBackThread(Context context){

      }

}
