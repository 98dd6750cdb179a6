package com.pelronex.frame.model;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the registered models, one per class, and the background thread they start work on.
 */
public class ModelManager {

      /**
       * Keyed by model class, so each class holds at most one model.
       */
      static final Map<Class<?>, AbsModel> mModelMap = new HashMap<>();

      /**
       * A single thread, so tasks run one at a time in the order submitted.
       */
      private static final ExecutorService backThread = Executors.newSingleThreadExecutor();

      static void runOnBackThread(Runnable task) {
            backThread.execute(task);
      }
}
