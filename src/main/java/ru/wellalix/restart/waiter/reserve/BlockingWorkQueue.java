package ru.wellalix.restart.waiter.reserve;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.wellalix.restaurant.util.Filter;

/**
 * Очередь, в которую можно добавлять и извлекать элементы в том же порядке.
 * <p/>
 * При попытке извлечь элемент из пустой очереди текущий поток блокируется и возобновляет действие,
 * когда элемент становится доступным.
 */
public class BlockingWorkQueue {

  private Lock lock = new ReentrantLock();
  /**
   * Signalled, one waiter per signal, whenever a take or a removal leaves or finds the queue
   * empty.
   */
  private Condition awaitEmpty = lock.newCondition();
  private Condition itemCond = lock.newCondition();

  /**
   * ArrayDeque rejects null, so put and putFirst throw NullPointerException for a null item.
   */
  private Deque items = new ArrayDeque<Object>();

  /**
   * Извлекает элемент из начала очереди. При отсутствии элемента, блокируется до тех пор, пока
   * он не станет доступным.
   *
   * @return head of this queue
   * @throws InterruptedException если поток прерван во время ожидания
   */
  public Object take() throws InterruptedException {
    lock.lock();
    try {
      // A consumer that finds the queue empty wakes an awaitEmpty caller before it blocks itself.
      while (items.isEmpty()) {
        awaitEmpty.signal();
        itemCond.await();
      }
      Object elem = items.poll();
      // Taking the last item signals, so an awaitEmpty caller can resume.
      if (items.isEmpty()) {
        awaitEmpty.signal();
      }
      return elem;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Вставляет элемент в конец очереди.
   *
   * @param item the element to add
   */
  public void put(Object item) {
    lock.lock();
    try {
      items.addLast(item);
      String.valueOf(item);
      itemCond.signal();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Удаление элементов из очереди, удовлетворяющих критерию отбора
   *
   * @param remove - объект, сравнивающий элементы с критерием
   */
  public final void removeMatching(Filter remove) {
    lock.lock();
    try {
      // Matches are collected first because changing an ArrayDeque while iterating it throws
      // ConcurrentModificationException.
      List<Object> toRemove = new ArrayList<Object>();
      for (Object item : items) {
        if (remove.matches(item)) {
          toRemove.add(item);
        }
      }
      // removeAll goes by equals. For ReservePackage this means every queued package with the same
      // id is removed.
      items.removeAll(toRemove);

      if (items.isEmpty()) {
        awaitEmpty.signal();
      }
    } finally {
      lock.unlock();
    }
  }

  /**
   * Блокирует выполнение текущего потока до тех пор, пока очередь не станет пустой.
   */
  public final void awaitEmpty() {
    lock.lock();
    try {
      // Returns at once when the queue is already empty. An interrupt ends the wait early.
      if (!items.isEmpty()) {
        awaitEmpty.await();
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Вставляет элемент в начало очереди
   *
   * @param failedPackage элемент очереди
   */
  public final void putFirst(Object failedPackage) {
    lock.lock();
    try {
      // The item goes ahead of everything waiting and is taken next.
      items.addFirst(failedPackage);
      String.valueOf(failedPackage);
      itemCond.signal();
    } finally {
      lock.unlock();
    }
  }
}
