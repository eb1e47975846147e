// Stand-in for the SnappyDB library (com.snappydb): a key-value store kept in memory in key
// order and saved to one file, written from the app's calls.
package com.snappydb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Values are stored as text: Strings as they are, org.json objects and arrays as their JSON,
 * numbers and booleans as their string form, and other objects as Gson JSON. getObject turns the
 * text back into the asked class. Keys are kept sorted, so prefix searches return them in order.
 *
 * The file is a log of put and delete records, appended on every change; opening replays it and
 * rewrites it compactly. Using a closed or destroyed store raises SnappydbException.
 */
public class DB {

    private static final byte PUT = 'P';
    private static final byte DELETE = 'D';

    private final File file;
    private final TreeMap<String, String> entries = new TreeMap<>();
    private final Gson gson = new Gson();
    private DataOutputStream log;

    DB(File file) throws SnappydbException {
        this.file = file;
        try {
            load();
            compact();
            log = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true)));
        } catch (IOException e) {
            throw new SnappydbException("cannot open " + file, e);
        }
    }

    public synchronized boolean isOpen() {
        return log != null;
    }

    public synchronized void close() {
        if (log != null) {
            try {
                log.close();
            } catch (IOException ignored) {
                // Every record was already flushed when it was written.
            }
            log = null;
        }
    }

    /** Closes the store and deletes its file and contents. */
    public synchronized void destroy() throws SnappydbException {
        close();
        entries.clear();
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("cannot delete " + file);
        }
    }

    public synchronized void put(String key, Object value) throws SnappydbException {
        checkKey(key);
        if (value == null) {
            throw new SnappydbException("cannot store a null value for key " + key);
        }
        String text;
        if (value instanceof String) {
            text = (String) value;
        } else if (value instanceof JSONObject || value instanceof JSONArray
                || value instanceof Number || value instanceof Boolean) {
            text = value.toString();
        } else {
            // Other objects are stored as Gson JSON here, while SnappyDB itself serializes them
            // with Kryo.
            text = gson.toJson(value);
        }
        write(PUT, key, text);
        entries.put(key, text);
    }

    public synchronized void putInt(String key, int value) throws SnappydbException {
        put(key, String.valueOf(value));
    }

    public synchronized String get(String key) throws SnappydbException {
        return stored(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getObject(String key, Class<T> className) throws SnappydbException {
        String text = stored(key);
        try {
            if (className == String.class) {
                return (T) text;
            }
            if (className == JSONObject.class) {
                return (T) new JSONObject(text);
            }
            if (className == JSONArray.class) {
                return (T) new JSONArray(text);
            }
            return gson.fromJson(text, className);
        } catch (JSONException | JsonParseException e) {
            throw new SnappydbException("value of " + key + " is not a " + className.getName(), e);
        }
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        checkOpen();
        checkKey(key);
        return entries.containsKey(key);
    }

    /** Deleting a missing key does nothing. */
    public synchronized void del(String key) throws SnappydbException {
        checkKey(key);
        if (entries.containsKey(key)) {
            write(DELETE, key, null);
            entries.remove(key);
        }
    }

    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        return matching(prefix).toArray(new String[0]);
    }

    /** The matching keys from index offset (0 is the first), at most limit of them. */
    public synchronized String[] findKeys(String prefix, int offset, int limit) throws SnappydbException {
        List<String> keys = matching(prefix);
        int from = Math.max(0, Math.min(offset, keys.size()));
        int to = Math.max(from, Math.min(keys.size(), from + Math.max(0, limit)));
        return keys.subList(from, to).toArray(new String[0]);
    }

    public synchronized int countKeys(String prefix) throws SnappydbException {
        return matching(prefix).size();
    }

    public synchronized KeyIterator findKeysIterator(String prefix) throws SnappydbException {
        return new KeyIterator(matching(prefix));
    }

    private List<String> matching(String prefix) throws SnappydbException {
        checkOpen();
        if (prefix == null) {
            throw new SnappydbException("prefix is null");
        }
        List<String> keys = new ArrayList<>();
        for (String key : entries.tailMap(prefix, true).keySet()) {
            if (!key.startsWith(prefix)) {
                break;
            }
            keys.add(key);
        }
        return keys;
    }

    private String stored(String key) throws SnappydbException {
        checkOpen();
        checkKey(key);
        String text = entries.get(key);
        if (text == null) {
            throw new SnappydbException("Key not found: " + key);
        }
        return text;
    }

    private void checkOpen() throws SnappydbException {
        if (log == null) {
            throw new SnappydbException("database " + file.getName() + " is closed");
        }
    }

    private static void checkKey(String key) throws SnappydbException {
        if (key == null || key.isEmpty()) {
            throw new SnappydbException("key is empty");
        }
    }

    private void write(byte op, String key, String value) throws SnappydbException {
        checkOpen();
        try {
            writeRecord(log, op, key, value);
            log.flush();
        } catch (IOException e) {
            throw new SnappydbException("cannot write " + file, e);
        }
    }

    private static void writeRecord(DataOutputStream out, byte op, String key, String value) throws IOException {
        out.writeByte(op);
        writeText(out, key);
        if (op == PUT) {
            writeText(out, value);
        }
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readText(DataInputStream in, long limit) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > limit) {
            // Not a length this file can hold: the rest of the file is unreadable.
            throw new EOFException("bad record length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Replays the log. A record cut short (say, by a crash while writing) or unreadable ends the
     * replay; what came before it is kept.
     */
    private void load() throws IOException {
        if (!file.exists()) {
            return;
        }
        long limit = file.length();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            while (true) {
                int op;
                try {
                    op = in.readByte();
                } catch (EOFException end) {
                    return;
                }
                try {
                    String key = readText(in, limit);
                    if (op == PUT) {
                        entries.put(key, readText(in, limit));
                    } else if (op == DELETE) {
                        entries.remove(key);
                    } else {
                        return;
                    }
                } catch (EOFException truncated) {
                    return;
                }
            }
        }
    }

    /** Rewrites the file with one put record per live entry, replacing it only once complete. */
    private void compact() throws IOException {
        File temp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
            for (Map.Entry<String, String> entry : entries.entrySet()) {
                writeRecord(out, PUT, entry.getKey(), entry.getValue());
            }
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot replace " + file);
        }
    }
}
