/*
 * Hands out request builders for string, file and integer models and for caller-supplied model
 * loaders, and ties their shared RequestTracker to a lifecycle. The constructor registers the
 * manager and a connectivity monitor as lifecycle listeners. After that, start resumes tracked
 * requests, stop pauses them, destroy clears them and a reconnect restarts them. Every builder and
 * typed request goes through RequestRegistry, which passes it to the optional RequestListener
 * before returning it. All builders share the application context, the Engine, the tracker and the
 * lifecycle held here.
 */
package request;

import model.ModelLoader;
import manager.ConnectivityMonitor;
import manager.ConnectivityMonitorFactory;
import manager.Lifecycle;
import manager.LifecycleListener;
import manager.ModelLoaderFactory;
import manager.RequestTracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import signature.ApplicationVersionSignature;

import util.Util;

import java.io.File;

public class RequestManager implements LifecycleListener {
        private final Context context;
        private final RequestTracker requestTracker;
        private final RequestRegistry requestRegistry;
        private final ModelLoaderFactory modelLoader;
        private final Lifecycle lifecycle;

    private final Engine engine;

    public RequestManager(Context context, Lifecycle lifecycle, ModelLoaderFactory modelLoader) {
            this(context, lifecycle, modelLoader, new RequestTracker(), new ConnectivityMonitorFactory());
        }

        RequestManager(Context context, final Lifecycle lifecycle, ModelLoaderFactory modelLoader,
                       RequestTracker requestTracker, ConnectivityMonitorFactory factory) {
            // The stored context is the application context. Engine.get and the monitor factory
            // below still receive the context exactly as it was passed in.
            this.context = context.getApplicationContext();
            this.lifecycle = lifecycle;
            this.modelLoader = modelLoader;
            this.requestTracker = requestTracker;
            this.engine = Engine.get(context);
            requestRegistry = new RequestRegistry();

            ConnectivityMonitor connectivityMonitor = factory.build(context,
                    new ConnectivityListener(requestTracker));

            // Registers this manager with the lifecycle either through the main looper or directly.
            if (Util.isOnMainThread()) {
                // On the main thread the add is posted, so it runs after the current message and
                // the manager is not yet a listener when the constructor returns. Off the main
                // thread it is added at once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        lifecycle.addListener(RequestManager.this);
                    }
                });
            } else {
                lifecycle.addListener(this);
            }
            // The connectivity monitor is added immediately in both cases, so it can reach the
            // tracker through ConnectivityListener before this manager itself is registered.
            lifecycle.addListener(connectivityMonitor);
        }

        /**
         * Looks up a primary and a fallback loader for the class. It fails only when the class is
         * non-null and both loaders are missing; a null class passes through with both loaders
         * null. The new builder goes through the registry, so a set listener sees it.
         */
        private <T> RequestBuilder<T> buildModelBuilder(Class<T> resourceClass) {
            ModelLoader streamModelLoader = Engine.buildModelLoader(resourceClass, context);
            ModelLoader fileDescriptorModelLoader =
                    Engine.buildFallbackLoader(resourceClass, context);
            if (resourceClass != null && streamModelLoader == null && fileDescriptorModelLoader == null) {
                throw new IllegalArgumentException("Unknown type " + resourceClass
                        + ". You must provide a Model of a type for which there is a registered ModelLoader, "
                        + "if you are using a custom model, you must first call Glide#register with a ModelLoaderFactory"
                        + " for your custom model class");
            }

            return requestRegistry.register(new RequestBuilder<T>(resourceClass, streamModelLoader,
                    fileDescriptorModelLoader, context, engine, requestTracker, lifecycle, requestRegistry));
        }

            @SuppressWarnings("unchecked")
        private static <T> Class<T> getModelClass(T model) {
            // Runtime class of the model: "a" gives String.class, and a generic model yields only
            // its raw class. A null model gives null, so the typed request then gets a null model
            // type.
            return model != null ? (Class<T>) model.getClass() : null;
        }

        public RequestBuilder<String> asString() {
            return buildModelBuilder(String.class);
        }

        public RequestBuilder<String> loadString(String model) {
            // The raw cast narrows whatever load returns back to a String builder; loadFile and
            // loadInteger do the same for their types.
            return (RequestBuilder) asString().load(model);
        }

        public RequestBuilder<File> loadFile(File model) {
            return (RequestBuilder) asFile().load(model);
        }

        public RequestBuilder<File> asFile() {
            return buildModelBuilder(File.class);
        }

        /**
         * Skips the registered-loader lookup and uses the given loader; nothing is checked here,
         * so a null loader is passed on as is.
         */
        public <A, T> ModelBuilder<A, T> buildFromLoader(ModelLoader<A, T> modelLoader, Class<T> type) {
            return new ModelBuilder<A, T>(modelLoader, type);
        }

        public final class ModelBuilder<A, T> {
            private final ModelLoader<A, T> modelLoader;
            private final Class<T> modelClass;

            ModelBuilder(ModelLoader<A, T> modelLoader, Class<T> modelClass) {
                this.modelLoader = modelLoader;
                this.modelClass = modelClass;
            }

            public ModelRequestBuilder load(A model) {
                return new ModelRequestBuilder(model);
            }

            public final class ModelRequestBuilder {
                private final A model;
                private final Class<A> modelType;
                /**
                 * Always true, so every call to as preloads the model right after the request is
                 * registered.
                 */
                private final boolean preloadEnabled = true;

                ModelRequestBuilder(A model) {
                    this.model = model;
                    modelType = getModelClass(model);
                }

                public <Z> TypedRequest<A, T, Z> as(Class<Z> resourceType) {
                    // The request is registered before preloading, so a listener sees it before
                    // any load starts.
                    TypedRequest<A, T, Z> request = requestRegistry.register(new TypedRequest<A, T, Z>(context,
                            engine, modelType, modelLoader, modelClass, resourceType, requestTracker, lifecycle,
                            requestRegistry));

                    if (preloadEnabled) {
                        request.preload(model);
                    }
                    return request;
                }
            }
        }

        public void pauseRequests() {
            // Guarded by a main-thread assertion, like resumeRequests. onStop routes here and
            // onStart routes to resumeRequests.
            Util.assertMainThread();
            requestTracker.pauseRequests();
        }
        public void resumeRequests() {
            Util.assertMainThread();
            requestTracker.resumeRequests();
        }
        public RequestBuilder<Integer> asResourceInteger() {
            // Integer models get the signature obtained for the context, so every integer request
            // built here carries it; the raw cast restores the Integer builder type.
            return (RequestBuilder) buildModelBuilder(Integer.class).signature(ApplicationVersionSignature.obtain(context));
        }

        public RequestBuilder<Integer> loadInteger(Integer resourceId) {
            return (RequestBuilder) asResourceInteger().load(resourceId);
        }

        public void trimMemory(int level) {
            // Both memory calls only forward to the shared Engine and do not touch this manager's
            // tracker.
            engine.trimMemory(level);
        }

        public void clearMemory() {
            engine.clearMemory();
        }

        @Override
        public void onStart() {
            resumeRequests();
        }

        @Override
        public void onStop() {
            pauseRequests();
        }

        @Override
        public void onDestroy() {
            // Unlike onStop, which pauses, destroy clears the tracker's requests.
            requestTracker.clearRequests();
        }

        /**
         * Restarts requests on connectivity events.
         */
        private static class ConnectivityListener implements ConnectivityMonitor.Listener {
            private final RequestTracker requestTracker;

            public ConnectivityListener(RequestTracker requestTracker) {
                this.requestTracker = requestTracker;
            }

            @Override
            public void onConnectivityChanged(boolean isConnected) {
                // Only a switch to connected acts; losing the connection leaves requests as they
                // are.
                if (isConnected) {
                    requestTracker.restartRequests();
                }
            }
        }
        /**
         * Passes newly built requests to the listener, if one is set.
         */
        class RequestRegistry {

            /**
             * Returns the same object it receives, so callers can wrap a constructor inline. The
             * listener field is read on each call, so a listener set later sees only requests
             * built after it.
             */
            public <A, X extends Request<A, ?, ?, ?>> X register(X request) {
                if (listener != null) {
                    listener.onRequestCreated(request);
                }
                return request;
            }
        }
        /**
         * Null until setRequestListener is called; while it is null, register only passes requests
         * through.
         */
        private RequestListener listener;

        public void setRequestListener(RequestListener listener) {
            // Replaces any earlier listener; passing null turns notification off.
            this.listener = listener;
        }

        public interface RequestListener {
            <T> void onRequestCreated(Request<T, ?, ?, ?> request);
        }
}
