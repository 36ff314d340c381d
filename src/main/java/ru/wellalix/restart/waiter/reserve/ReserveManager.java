package ru.wellalix.restart.waiter.reserve;

import android.util.Log;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per account key. It owns the work queue, the failed list, the worker and a
 * single-thread executor.
 */
public class ReserveManager {

  /**
   * Единственный экземпляр данного класса.
   */
  private static ReserveManager instance;

  // менеджер событий очереди
  final Set<ReserveFailureObserver> failureObservers = new CopyOnWriteArraySet<ReserveFailureObserver>();
  /**
   * Consulted only for successful RELEASE packages. A kind without a handler is ignored.
   */
  final Map<ReserveKind, ReserveChangeHandler> handlers = new EnumMap<ReserveKind, ReserveChangeHandler>(ReserveKind.class);
  /**
   * Notified only from dropFailed. failureObservers, by contrast, get failures as they happen.
   */
  private Set<ReserveFailureListener> failureListeners = new CopyOnWriteArraySet<ReserveFailureListener>();
  /**
   * Copy-on-write sets let listeners be added while a dispatch loop iterates. A listener added
   * twice is kept once.
   */
  final Set<ReserveCompletedListener> completedListeners = new CopyOnWriteArraySet<ReserveCompletedListener>();

  static final String TAG = ReserveManager.class.getName();

  /**
   * Очередь пакетов на резервирование/освобождение
   */
  private BlockingWorkQueue workQueue;

  /**
   * Список неудачных пакетов резервирования
   */
  private List failedPackages;

  /**
   * Поток резервирования
   */
  private ReserveWorker worker;

  /**
   * Фабрика пакетов резервирования
   */
  private PackageFactory packageFactory;

  /**
   * Ключ аккаунта, для которого создан данный экземпляр.
   */
  private String accountKey;

  /**
   * Производит поиск неудачного пакета для соответствующей позиции заказа
   *
   * @param failedPackages
   *     список пакетов резервирования
   * @param orderItemId
   *     идентификатор позиции заказа
   * @return найденный пакет резервирования или null, если ничего не найдено
   */
  private static ReserveFailure findByOrderItemId(List failedPackages, String orderItemId) {
    // Linear scan that returns the first failure for the item. Every stored failure must have a
    // non-null order item id.
    for (Iterator it = failedPackages.iterator(); it.hasNext(); ) {
      ReserveFailure failedPackage = (ReserveFailure) it.next();
      if (failedPackage.getOrderItemId().equals(orderItemId)) {
        return failedPackage;
      }
    }
    return null;
  }

  /**
   * Возвращает экземпляр данного класса для указанного ключа аккаунта;
   * при смене ключа создается новый экземпляр.
   *
   * @return текущий экземпляр данного класса
   */
  public static synchronized ReserveManager getInstance(String accountKey) {
    // A different key replaces the instance, and the previous one is no longer returned.
    if (instance == null || ! instance.accountKey.equals(accountKey)) {
      if (instance != null) {
        instance.executor.shutdownNow();
      }
      instance = new ReserveManager(accountKey);
    }

    return instance;
  }

  private ReserveManager(String accountKey) {
    this.accountKey = accountKey;
    // The queue and the failed list must exist before the worker, which is given both.
    this.workQueue = new LoggingWorkQueue(this);
    failedPackages = new FailedPackageList(this);
    worker = new ReserveWorker(workQueue, failedPackages, accountKey);

    packageFactory = new PackageFactory();
  }

  public final PackageFactory getPackageFactory() {
    return packageFactory;
  }

  // -----------------------------------------------
  // Реализация управления событиями менеджера резервирования
  // -----------------------------------------------

  /**
   * Добавляет слушатель событий класса
   *
   * @param failureListener
   *     слушатель событий класса
   */
  public final void addFailureListener(ReserveFailureListener failureListener) {
    failureListeners.add(failureListener);
  }

  public final void addCompletedListener(ReserveCompletedListener reserveCompletedListener) {
    completedListeners.add(reserveCompletedListener);
  }

  public final void addFailureObserver(ReserveFailureObserver failureObserver) {
      this.failureObservers.add(failureObserver);
  }

  // -----------------------------------------------
  // Реализация управления workQueue
  // -----------------------------------------------

  /**
   * Добавляет указанный пакет резервирования в очередь
   *
   * @param reservePackage
   *     пакет резервирования
   */
  public final void enqueue(ReservePackage reservePackage) {
    workQueue.put(reservePackage);
  }

  /**
   * Регистрирует обработчик для вида резервирования kind.
   *
   * @param kind
   *     вид резервирования
   * @param changeHandler
   *     обработчик, отвечающий за указанный kind
   */
  public final void registerHandler(ReserveKind kind, ReserveChangeHandler changeHandler) {
    handlers.put(kind, changeHandler);
  }

  // --------------------------------------------
  // Управление жизненным циклом очереди
  // --------------------------------------------

  private ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * Инициализация и запуск рабочей очереди
   */
  public final void start() {
    // Each call passes a new dispatcher bound to this manager's listener sets.
    worker.start(new ReserveEventDispatcher(this), executor);
  }

  public final void retryFailed(String orderItemId) {
    ReserveFailure failed = findByOrderItemId(failedPackages, orderItemId);
    if (failed != null) {
      // The failure is rebuilt before it is removed, since rebuildFrom reads its base package and
      // reserves.
      ReservePackage newPackage = packageFactory.rebuildFrom(failed);
      failedPackages.remove(failed);
      // The rebuilt package goes to the tail, after anything already queued.
      workQueue.put(newPackage);
    }
  }

  public final boolean drainAndCheckFailures() {
    Log.i("exit", "start waiting until queue is empty");
    // Blocks until a take or a removal leaves the queue empty.
    workQueue.awaitEmpty();
    Log.i("exit", "start waiting for worker stops");
    worker.holdCurrentId(null);
    Log.i("exit", "checking for failed reserves");
    // Returns true only when no failure remains after the queue has drained.
    return failedPackages.isEmpty();
  }

  public final void dropFailed(String orderItemId) {
    ReserveFailure failed = findByOrderItemId(failedPackages, orderItemId);
    if (failed != null) {
      failedPackages.remove(failed);
      // Listeners hear about the failure only after it has left the list.
      for (ReserveFailureListener failedListener : failureListeners) {
        failedListener.onFailed(failed);
      }
    }
  }

  public final void cancel(final String orderItemId) {
    // Queued packages for the item are removed first, so none of them is taken afterwards.
    workQueue.removeMatching(OrderItemMatcher.forOrderItem(orderItemId));
    worker.holdCurrentId(orderItemId);
    // A package of the item that the worker put back before the id was held is removed as well.
    workQueue.removeMatching(OrderItemMatcher.forOrderItem(orderItemId));
    // The list iterator is a snapshot, so removing during the loop cannot throw. Only the first
    // matching failure is removed.
    for (Iterator it = failedPackages.iterator(); it.hasNext(); ) {
      ReserveFailure failed = (ReserveFailure) it.next();
      if (failed.getOrderItemId().equals(orderItemId)) {
        failedPackages.remove(failed);
        break;
      }
    }
  }
}
