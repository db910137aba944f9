package com.rennetec.library;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Persists serializable values of the SDK (lists, maps, strings) under a key, one file per key in
 * the app's private files folder. A key that was never written reads as null.
 */
public class KeyValueStore {
    private Context context;

    public KeyValueStore(Context context) {
        this.context = context;
    }

    private File file(String key) {
        return new File(context.getFilesDir(), key);
    }

    public synchronized Object read(String key) throws IOException, ClassNotFoundException {
        File f = file(key);
        if (!f.exists()) return null;
        FileInputStream fin = new FileInputStream(f);
        try {
            ObjectInputStream in = new ObjectInputStream(fin);
            return in.readObject();
        } finally {
            fin.close();
        }
    }

    public synchronized void write(String key, Object value) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
        try {
            out.writeObject(value);
        } finally {
            out.close();
        }
    }

    public Object get(String key) throws IOException, ClassNotFoundException {
        return read(key);
    }

    public void put(String key, Object value) throws IOException {
        write(key, value);
    }
}
