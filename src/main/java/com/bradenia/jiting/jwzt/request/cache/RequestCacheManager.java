/*
 * Stores and reads cached request answers as files in one directory, one file per key.
 * putCacheData writes the new file under a temporary name, renames it into place, then calls
 * trimToSize to delete the oldest files while the directory is over its limit. getCacheData checks
 * the file's header before reading it and deletes any file it cannot read. Each method that
 * touches the disk holds the lock of the single instance, so a read never runs during a write or a
 * trim.
 */
package com.bradenia.jiting.jwzt.request.cache;

import android.util.Log;

import com.bradenia.jiting.jwzt.app.Configs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Disk cache of request answers, one file per cache key in {@link CacheConfig#DISK_CACHE_DIRECTORY}
 * (Configs.FileCache unless XRequest.initXRequest set another). A file holds the time it was
 * written, the app version that wrote it, the answer's headers and its body. When the files
 * together pass {@link CacheConfig#DISK_CACHE_MAX_SIZE}, the oldest are deleted.
 */
public class RequestCacheManager {

    private static final String TAG = "RequestCacheManager";
    /**
     * Checked first in getCacheData; a file that starts with any other int is treated as not
     * cached.
     */
    private static final int MAGIC = 0x58524331; // "XRC1"
    private static final String SUFFIX = ".cache";

    /**
     * Created lazily by getInstance, which is static synchronized, so only one instance exists.
     */
    private static RequestCacheManager instance;

    /** One cached answer. */
    public static class CacheData {
        /** When the answer was stored, System.currentTimeMillis(). */
        public final long savedTime;
        public final Map<String, String> headers;
        public final String data;

        CacheData(long savedTime, Map<String, String> headers, String data) {
            this.savedTime = savedTime;
            // getCacheData passes a fresh LinkedHashMap, so the read-only view keeps the order the
            // headers had in the file.
            this.headers = Collections.unmodifiableMap(headers);
            this.data = data;
        }
    }

    private RequestCacheManager() {
    }

    public static synchronized RequestCacheManager getInstance() {
        if (instance == null) {
            instance = new RequestCacheManager();
        }
        return instance;
    }

    private File getDirectory() {
        File dir = CacheConfig.DISK_CACHE_DIRECTORY;
        // The config is read on every call, so a directory set later takes effect on the next
        // call.
        return dir != null ? dir : new File(Configs.FileCache);
    }

    private File fileFor(String key) {
        // The file name is the key's hex MD5, 32 characters, so keys of any length or with slashes
        // still make valid file names.
        return new File(getDirectory(), md5(key) + SUFFIX);
    }

    /** The answer stored under key by this app version, or null. */
    public synchronized CacheData getCacheData(String key) {
        if (key == null) {
            return null;
        }
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // A file from another format or app version is not deleted here; it is replaced by the
            // next put for the same key or removed by trimming.
            if (in.readInt() != MAGIC || in.readInt() != CacheConfig.DISK_CACHE_APP_VERSION) {
                return null;
            }
            long savedTime = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            // The body is prefixed with its byte length; a shorter file makes readFully throw
            // EOFException, which lands in the catch below.
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            return new CacheData(savedTime, headers, new String(body, "UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "unreadable cache file " + file + ": " + e);
            // Deleting the unreadable file stops every later read of this key from failing the
            // same way.
            file.delete();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** The body stored under key, or null. */
    public String getDataFromDiskCache(String key) {
        CacheData data = getCacheData(key);
        return data == null ? null : data.data;
    }

    /** Stores an answer under key, replacing what was there, then trims the cache to its size. */
    public synchronized void putCacheData(String key, Map<String, String> headers, String data) {
        if (key == null || data == null) {
            return;
        }
        File dir = getDirectory();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create cache directory " + dir);
            return;
        }
        File file = fileFor(key);
        // The answer goes to a temporary file first, so a reader never sees a half-written file
        // under the real name.
        File tmp = new File(dir, file.getName() + ".tmp");
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeInt(MAGIC);
            out.writeInt(CacheConfig.DISK_CACHE_APP_VERSION);
            out.writeLong(System.currentTimeMillis());
            Map<String, String> kept = new LinkedHashMap<String, String>();
            if (headers != null) {
                // writeUTF holds at most 65535 bytes and uses up to 3 bytes per char, so 4096
                // chars take at most 12288 bytes; null names or values are skipped because
                // writeUTF cannot write them.
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // writeUTF holds at most 64K; headers that long are not worth keeping
                    if (e.getKey() != null && e.getValue() != null && e.getKey().length() < 1024
                            && e.getValue().length() < 4096) {
                        kept.put(e.getKey(), e.getValue());
                    }
                }
            }
            // The count is taken after filtering, so the reader's loop reads exactly the entries
            // written.
            out.writeInt(kept.size());
            for (Map.Entry<String, String> e : kept.entrySet()) {
                out.writeUTF(e.getKey());
                out.writeUTF(e.getValue());
            }
            // The length written is in bytes, not chars: "é" counts as 2.
            byte[] body = data.getBytes("UTF-8");
            out.writeInt(body.length);
            out.write(body);
            // Closing flushes the buffer before the rename; setting out to null keeps the catch
            // from closing it again.
            out.close();
            out = null;
            // The old file is removed first because File.renameTo onto an existing file can fail
            // on some platforms.
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                Log.w(TAG, "cannot move " + tmp + " to " + file);
                tmp.delete();
                return;
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot write cache file " + file + ": " + e);
            closeQuietly(out);
            tmp.delete();
            return;
        }
        // Trimming runs only after a successful store.
        trimToSize();
    }

    /** Deletes the oldest files until the cache fits in DISK_CACHE_MAX_SIZE. */
    private void trimToSize() {
        // A zero or negative configured limit falls back to DEFAULT_MAX_SIZE.
        long max = CacheConfig.DISK_CACHE_MAX_SIZE > 0 ? CacheConfig.DISK_CACHE_MAX_SIZE
                : CacheConfig.DEFAULT_MAX_SIZE;
        File[] files = getDirectory().listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            if (f.isFile()) {
                // Every file in the directory counts, including any temporary file.
                total += f.length();
            }
        }
        if (total <= max) {
            return;
        }
        // Oldest modification time first; the difference is compared by sign instead of cast to
        // int, so a large gap cannot overflow.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                long d = a.lastModified() - b.lastModified();
                return d < 0 ? -1 : (d > 0 ? 1 : 0);
            }
        });
        // Example: limit 100, files of 60 (oldest), 50 and 30 total 140; deleting the 60 leaves 80
        // and the loop stops.
        for (File f : files) {
            if (total <= max) {
                break;
            }
            if (f.isFile()) {
                long len = f.length();
                if (f.delete()) {
                    // The total drops only when the delete succeeds, so a file that cannot be
                    // deleted makes the loop go on to newer ones.
                    total -= len;
                }
            }
        }
    }

    /** Bytes the cache files take on disk. */
    public synchronized long getAllDiskCacheSize() {
        // listFiles gives null when the directory does not exist, and the size is then 0.
        File[] files = getDirectory().listFiles();
        long total = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    total += f.length();
                }
            }
        }
        return total;
    }

    /** Deletes every cached answer. */
    public synchronized void deleteAllDiskCacheData() {
        File[] files = getDirectory().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && !f.delete()) {
                    Log.w(TAG, "cannot delete " + f);
                }
            }
        }
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, written as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the key's decimal hashCode, which may begin with a minus sign.
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            // Thrown by getBytes, whose UnsupportedEncodingException is an IOException.
            return String.valueOf(key.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close errors are dropped; the caller has already read its data or is handling an
                // earlier failure.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
