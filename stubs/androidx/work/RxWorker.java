// Stand-in for androidx.work.RxWorker (work-rxjava2, served only for work 2.11.2, whose androidx set the old aapt
// can't link), for work-runtime 2.7.1: runs the Single from createWork on the worker's background executor and
// completes startWork's future with its result; a stop disposes the subscription.
package androidx.work;

import android.content.Context;
import androidx.work.impl.utils.futures.SettableFuture;
import com.google.common.util.concurrent.ListenableFuture;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class RxWorker extends ListenableWorker {
    private volatile Disposable disposable;

    public RxWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public abstract Single<Result> createWork();

    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture<Result> future = SettableFuture.create();
        future.addListener(() -> {
            if (future.isCancelled()) {
                dispose();
            }
        }, Runnable::run);
        // Subscribes on the background executor directly; the real RxWorker takes the scheduler
        // from an overridable getBackgroundScheduler(), which this stub lacks.
        disposable = createWork()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        return future;
    }

    @Override
    public void onStopped() {
        dispose();
    }

    private void dispose() {
        Disposable d = disposable;
        if (d != null) {
            d.dispose();
        }
    }
}
