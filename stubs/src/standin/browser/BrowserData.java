// Stand-in for the data app (package com.vivo.browser), part of the launcher/data-app test host:
// the data it answers with comes from a JSON data file that the run gives it, and every event
// that the widgets send to it is recorded here. Not part of the widget app itself.
package standin.browser;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BrowserData {
    private static JSONObject data = new JSONObject();
    private static final List<String> events = new ArrayList<>();
    private static final List<Work> pending = new ArrayList<>();

    private BrowserData() {
    }

    /** Loads the data file (a JSON object with one section per widget and "meta"). */
    public static synchronized void useFile(String path) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("bad data file " + path, e);
        }
        events.clear();
        pending.clear();
    }

    /** The section of the data file for one widget kind; an empty object when absent. */
    public static synchronized JSONObject section(String name) {
        JSONObject section = data.optJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    /** Makes a one-way call on a widget's callback binder: the interface token, then what write puts in. */
    public static void callBack(IBinder callback, String descriptor, int code, Consumer<Parcel> write)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            write.accept(data);
            callback.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /** What the data app does for a call that it was sent: answering, calling back. */
    public interface Work {
        void run() throws RemoteException;
    }

    /**
     * Does the work of a call after the call has returned to its caller when it was one-way (as a
     * call into another process goes), at once when the caller waits for a reply. A one-way call
     * waits until the host finds the widget app's own work settled ({@link #answerPending}), as a
     * data app that fetches its answer is slower than the widget app's work already under way.
     */
    public static void answer(int flags, Work work) throws RemoteException {
        if ((flags & IBinder.FLAG_ONEWAY) == 0) {
            work.run();
            return;
        }
        synchronized (BrowserData.class) {
            pending.add(work);
        }
    }

    /** Posts the answers to one-way calls on the main looper; false when none waited. */
    public static boolean answerPending() {
        List<Work> works;
        synchronized (BrowserData.class) {
            works = new ArrayList<>(pending);
            pending.clear();
        }
        for (Work work : works) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    work.run();
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return !works.isEmpty();
    }

    /** Reads a bean back from the parcel that its fields were written into, and recycles the parcel. */
    public static <T> T read(Parcel p, Parcelable.Creator<T> creator) {
        try {
            p.setDataPosition(0);
            return creator.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** Writes a parcelable argument as the AIDL stubs read it: 1 and its fields, or 0 for none. */
    public static void writeOptional(Parcel data, Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    public static synchronized void record(String event) {
        events.add(event);
    }

    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
