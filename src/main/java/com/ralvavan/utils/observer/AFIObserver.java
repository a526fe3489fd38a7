package com.ralvavan.utils.observer;

/**
 * Told when a model it observes changes; the model calls it with itself.
 */
public interface AFIObserver<T> {

    void updateModel(T model);
}
