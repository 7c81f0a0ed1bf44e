/*
 * Builds a request that reads data of type T through the one loader the caller supplies and gives
 * results of type Z, used for both of Request's result types.
 */
package request;

import android.content.Context;

import manager.Lifecycle;
import manager.RequestTracker;
import model.ModelLoader;

/**
 * A request through a loader the caller gave, for a model of any type.
 */
public class TypedRequest<A, T, Z> extends Request<A, T, Z, Z> {

    TypedRequest(Context context, Engine engine, Class<A> modelType, ModelLoader<A, T> modelLoader, Class<T> dataClass,
                 Class<Z> resourceClass, RequestTracker requestTracker, Lifecycle lifecycle,
                 RequestManager.RequestRegistry requestRegistry) {
        // Null takes the place of a second loader, so this request has the caller's loader alone.
        super(engine, requestTracker, modelLoader, null);
    }

    /** Loads the model into the cache, with no view. */
    public void preload(A model) {
        // load comes first so that into has a model to work on.
        load(model);
        into(null);
    }
}
