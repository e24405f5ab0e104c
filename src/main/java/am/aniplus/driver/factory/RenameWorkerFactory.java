/*
 * Lets WorkManager build a CleanupWorker when the requested class name is the string
 * "RxCleanupWorker"; for any other name it returns null, and WorkManager then falls back to its
 * default reflective creation.
 */
package am.aniplus.driver.factory;

import am.aniplus.driver.worker.CleanupWorker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

public class RenameWorkerFactory extends WorkerFactory {

    @Nullable
    @Override
    public ListenableWorker createWorker(@NonNull Context appContext, @NonNull String workerClassName, @NonNull WorkerParameters workerParameters) {
        // The match is on the exact string, so a fully qualified class name does not match.
        if(workerClassName.equals("RxCleanupWorker")) {
            return new CleanupWorker(appContext, workerParameters);
        }
        return null;
    }
}
