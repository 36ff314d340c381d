/*
 * Runs on an executor and drains a blocking queue of reservation packages, sending each to the
 * server through a ReserveRequest and passing the result to a ReserveEventHandler. A package is
 * skipped when the shared failures list already holds a failure for its order item. A server
 * amount that differs from the package, or a server error, adds a new failure to that list. A
 * lock-guarded busy flag lets holdCurrentId block callers until the package in progress is
 * finished. start must be called so the listener is set before run begins.
 */
package ru.wellalix.restart.waiter.reserve;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.network.ReserveRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;

final class ReserveWorker implements Runnable {

    /**
     * Packages arrive here; take blocks the worker while the queue is empty, and putFirst returns
     * a package to the head after a connection error.
     */
    private BlockingWorkQueue queue;
    /**
     * Shared with the caller and holds ReserveFailure entries; any entry for an order item makes
     * the worker skip that item's later packages.
     */
    private List failures;
    private String sessionKey;
    private ReserveEventHandler listener;
    private Lock lock = new ReentrantLock();
    private Condition idle;
    /**
     * True from the moment a package is taken until finishItem runs; guarded by lock, and
     * holdCurrentId waits on idle while it is set.
     */
    private boolean busy;
    /**
     * Order item id last passed to holdCurrentId; a package of this item is not re-queued after a
     * connection error.
     */
    private String currentId;
    /**
     * Cleared only when the worker is interrupted, which ends the loop after the current pass.
     */
    private volatile boolean running = true;

    ReserveWorker(BlockingWorkQueue queue, List failures, String sessionKey) {
        idle = lock.newCondition();
        busy = false;
        currentId = null;
        this.queue = queue;
        this.failures = failures;
        this.sessionKey = sessionKey;
    }

    /**
     * Clears busy and wakes every thread blocked in holdCurrentId; run calls it once per package,
     * including skipped and failed ones.
     */
    private void finishItem() {
        lock.lock();
        try {
            busy = false;
            idle.signalAll();
        } finally {
            lock.unlock();
        }
    }

    // Remembers the id and waits until the package being processed is finished
    final void holdCurrentId(String orderItemId) {
        lock.lock();
        try{
            // Set before waiting, so a connection error on this item's package during the wait
            // already sees it and drops the package instead of re-queuing it. Because busy is set
            // only after take returns, a call made while the worker waits on an empty queue
            // returns at once.
            currentId = orderItemId;
            while(busy){
                idle.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag for the caller; the method then returns without waiting
            // further.
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
    }

    public final void start(ReserveEventHandler reserveEventHandler, Executor executor) {
        // Stored before the executor starts run, which reports every result to it.
        this.listener = reserveEventHandler;
        executor.execute(this);
    }

    public final void run() {
        while(running) {

            ReservePackage reservePackage = null;

            try {
                reservePackage = (ReservePackage)queue.take();

                lock.lock();
                try {
                    busy = true;
                } finally {
                    lock.unlock();
                }

                boolean hasFailedReserve = false;
                Iterator iterator1 = failures.iterator();
                ReserveFailure reserveFailure1;
                // Stops at the first failure whose order item id equals the package's, leaving
                // hasFailedReserve true.
                do {
                    if(!iterator1.hasNext()) break;
                    reserveFailure1 = (ReserveFailure)iterator1.next();
                    hasFailedReserve = reservePackage.getOrderItemId().equals(reserveFailure1.getOrderItemId());
                } while(!hasFailedReserve);

                if(hasFailedReserve) {
                    Log.i("ReserveManager", String.format("item with with id=%s has denied packages. package skipped: %d", new Object[] {reservePackage.getOrderItemId(), Integer.valueOf(reservePackage.getId())}));
                    // The continue skips the finishItem at the end of the loop, so it is called
                    // here instead.
                    finishItem();
                    continue;
                } else {
                    ReserveRequest request = ReserveRequest.create(App.getInstance().getServerConnection(), sessionKey, reservePackage.getReserves());
                    // On a true result the server's reserved items are checked against the
                    // package; on false a SERVER failure is recorded with the request's error.
                    if((Boolean) request.execute()) {
                        List serverReserves = request.getReservedItems();
                        boolean isCorrect = true;
                        Iterator iterator = reservePackage.getReserves().iterator();
                        // Each package reserve is matched by product id against the detail titles;
                        // for example 2.0 requested and 1.0 returned for the same product is a
                        // mismatch, while a product absent from the server list is not.
                        do {
                            if(!iterator.hasNext()) break;

                            ProductReserve reserve = (ProductReserve)iterator.next();
                            Iterator iterator2 = serverReserves.iterator();
                            do {
                                if(!iterator2.hasNext()) break;

                                PaymentDetail detail = (PaymentDetail)iterator2.next();
                                // the same product reserved by the server in another amount
                                if(reserve.getProdId().equals(detail.getTitle())
                                        && Double.compare(reserve.getCount(), detail.getAmount()) != 0) {
                                    isCorrect = false;
                                    break;
                                }
                            } while(true);

                            if(!isCorrect) {
                                break;
                            }
                        } while(true);

                        if(!isCorrect) {
                            ReserveFailure fail = new ReserveFailure(reservePackage, ReserveFailureCause.RESERVES);
                            fail.setReserves(serverReserves);
                            // Added before the listener is notified, so later packages of the same
                            // order item are skipped by the scan above.
                            failures.add(fail);
                            listener.onFailed(fail);
                            Log.i("ReserveManager", "reservation failed on reservation id: " + reservePackage.getId());
                        } else {
                            listener.onReserved(reservePackage);
                            Log.i("ReserveManager", "item reserved id: " + reservePackage.getId());
                        }
                    } else {
                        ReserveFailure fail = new ReserveFailure(reservePackage, ReserveFailureCause.SERVER);
                        fail.setErrorCause(request.getError());
                        failures.add(fail);
                        listener.onFailed(fail);
                        Log.i("ReserveManager", "reservation failed on server error id: " + reservePackage.getId());
                    }
                }
            } catch(InterruptedException interruptedException) {
                // The manager's executor was shut down (ReserveManager.getInstance): the worker ends.
                Log.e("ReserveManager", "reserve worker interrupted", interruptedException);
                interruptedException.printStackTrace();
                // The loop still reaches finishItem below, releasing any holdCurrentId waiters
                // before it exits.
                running = false;
            } catch (RequestException exception){
                Log.e("ReserveManager", exception.getMessage());
                // Only connection errors retry, by putting the package back at the head of the
                // queue. Other request errors record a failure.
                if(exception.getType() == RequestErrorType.CONNECTION){
                    lock.lock();
                    try {
                        // reservePackage is set here because the request is built only after take;
                        // the check and putFirst run under the lock, so holdCurrentId cannot
                        // change currentId between them.
                        if(!reservePackage.getOrderItemId().equals(currentId)){
                            queue.putFirst(reservePackage);
                        }
                    } finally {
                        lock.unlock();
                    }
                    Log.i("ReserveManager", "reservation failed on connection id: " + reservePackage.getId());
                } else {
                    ReserveFailure fail = new ReserveFailure(reservePackage, ReserveFailureCause.SERVER);
                    failures.add(fail);
                    listener.onFailed(fail);
                }
                exception.printStackTrace();
            }
            Log.i("ReserveManager", "stopWork");
            // Runs after success, after recorded failures and after both caught exceptions.
            finishItem();
        }
    }
}
