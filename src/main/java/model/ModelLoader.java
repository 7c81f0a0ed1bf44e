/*
 * One method turns a model into its data; any failure may be thrown to the caller.
 */
package model;

/**
 * Opens the data of a model: A is the model (a path, a file, a resource id), T the data it gives
 * (a stream or a file descriptor).
 */
public interface ModelLoader<A, T> {
    T load(A model) throws Exception;
}
