/*
 * Fixes Request's data type to InputStream and both of its result types to Bitmap, leaving only
 * the model type T open to the caller.
 */
package request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

import manager.Lifecycle;
import manager.RequestTracker;
import model.ModelLoader;

/**
 * A request for a model of a type the Engine has loaders for: the stream loader first, the file
 * descriptor loader as the fallback.
 */
public class RequestBuilder<T> extends Request<T, InputStream, Bitmap, Bitmap> {

    RequestBuilder(Class<T> modelClass, ModelLoader<T, InputStream> streamLoader,
                   ModelLoader<T, ParcelFileDescriptor> fileDescriptorLoader, Context context, Engine engine,
                   RequestTracker requestTracker, Lifecycle lifecycle, RequestManager.RequestRegistry requestRegistry) {
        // Request receives the stream loader in the third place and the file descriptor loader in
        // the fourth.
        super(engine, requestTracker, streamLoader, fileDescriptorLoader);
    }
}
