// Stand-in for Fresco's com.facebook.cache.disk.FileCache: encoded images as files in one directory.
package com.facebook.cache.disk;

import com.facebook.cache.common.CacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A class over one directory here; Fresco's FileCache is an interface whose insert takes a
 * WriterCallback and whose getResource returns a BinaryResource.
 */
public class FileCache {

    private final File mDir;

    public FileCache(File dir) {
        mDir = dir;
    }

    public boolean hasKey(CacheKey key) {
        return fileOf(key).exists();
    }

    /** The cached file, or null. */
    public File getResource(CacheKey key) {
        File file = fileOf(key);
        return file.exists() ? file : null;
    }

    /** Writes the stream to a temporary file first, so a broken download never looks cached. */
    public File insert(CacheKey key, InputStream in) throws IOException {
        mDir.mkdirs();
        File file = fileOf(key);
        File tmp = new File(mDir, file.getName() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
        return file;
    }

    public void clearAll() {
        File[] files = mDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileOf(CacheKey key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(key.toString().getBytes("UTF-8"));
            return new File(mDir, String.format("%040x", new BigInteger(1, sha1)) + ".cnt");
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
