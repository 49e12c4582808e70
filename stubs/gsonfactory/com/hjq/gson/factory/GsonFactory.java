/* Stand-in for the getActivity GsonFactory library (not served here): one shared Gson instance that, like the
 * library's, tolerates values whose JSON type doesn't fit the field (such a value is read as null / default). */
package com.hjq.gson.factory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {}

    /** The process-wide Gson that the app parses its replies with. */
    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().registerTypeAdapterFactory(new TolerantFactory()).create();
                }
            }
        }
        return sGson;
    }

    public static void setSingletonGson(Gson gson) {
        sGson = gson;
    }

    /** Wraps every adapter: the value is read as a tree first, and a tree the delegate can't read becomes null. */
    private static final class TolerantFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (JsonElement.class.isAssignableFrom(type.getRawType())) return null;
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) {
                    JsonElement tree = JsonParser.parseReader(in);
                    try {
                        return delegate.fromJsonTree(tree);
                    } catch (RuntimeException e) {
                        return null;
                    }
                }
            };
        }
    }
}
