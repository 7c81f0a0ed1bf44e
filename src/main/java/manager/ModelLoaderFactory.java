/*
 * Builds loaders by exact model class: stream loaders for Integer, File and String, and a file
 * descriptor loader for File and String; any other class, subclasses included, gets null. The
 * Engine hands these out through buildModelLoader and buildFallbackLoader, and Request closes
 * whatever they open.
 */
package manager;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import model.ModelLoader;

/**
 * Knows how to open the models the app loads: a String (a path, or a file, content, resource or
 * http URL), a File, or a resource Integer.
 */
public class ModelLoaderFactory {

    /** A loader that opens a stream, or null for a model type it has none for. */
    @SuppressWarnings("unchecked")
    public <T> ModelLoader<T, InputStream> buildStreamLoader(Class<T> modelClass, final Context context) {
        if (Integer.class.equals(modelClass)) {
            // The cast matches because T was just checked to be Integer; the other branches rely
            // on the same check.
            return (ModelLoader<T, InputStream>) new ModelLoader<Integer, InputStream>() {
                @Override
                public InputStream load(Integer resourceId) {
                    // A missing id throws Resources.NotFoundException, which Request.decode
                    // catches and logs like any load failure.
                    return context.getResources().openRawResource(resourceId);
                }
            };
        }
        if (File.class.equals(modelClass)) {
            return (ModelLoader<T, InputStream>) new ModelLoader<File, InputStream>() {
                @Override
                public InputStream load(File file) throws IOException {
                    return new FileInputStream(file);
                }
            };
        }
        if (String.class.equals(modelClass)) {
            return (ModelLoader<T, InputStream>) new ModelLoader<String, InputStream>() {
                @Override
                public InputStream load(String model) throws IOException {
                    // No scheme means a bare path, e.g. /sdcard/a.jpg opens as a file; http and
                    // https go over the network; every other scheme, such as file, content or
                    // android.resource, goes to the content resolver.
                    String scheme = Uri.parse(model).getScheme();
                    if (scheme == null) {
                        return new FileInputStream(model);
                    }
                    if (scheme.equals("http") || scheme.equals("https")) {
                        return new URL(model).openStream();
                    }
                    return context.getContentResolver().openInputStream(Uri.parse(model));
                }
            };
        }
        return null;
    }

    /** The fallback: a file descriptor for a File or a path, else null. */
    @SuppressWarnings("unchecked")
    public <T> ModelLoader<T, ParcelFileDescriptor> buildFileDescriptorLoader(Class<T> modelClass) {
        if (File.class.equals(modelClass) || String.class.equals(modelClass)) {
            return (ModelLoader<T, ParcelFileDescriptor>) new ModelLoader<Object, ParcelFileDescriptor>() {
                @Override
                public ParcelFileDescriptor load(Object model) throws IOException {
                    // toString gives a File's path and a String as it stands, so a String is
                    // always read as a file path, opened read-only.
                    return ParcelFileDescriptor.open(new File(model.toString()), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            };
        }
        return null;
    }
}
