/*
 * Java-serializes an object through a GZIP stream into a byte array, and unzip reverses the same
 * layers. The list and String[][] helpers call zip/unzip and cast the result.
 */
package com.alipay.config.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip utils.
 * 
 * 
 */
public class ZipUtil {
    public static byte[] zip(Object data) throws IOException {
        byte[] result = null;
        ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
        GZIPOutputStream gzout = new GZIPOutputStream(arrayOut);
        ObjectOutputStream out = new ObjectOutputStream(gzout);
        try {
            // The layers run object stream, then GZIP, then byte array, so the serialized bytes
            // are compressed before they reach the array.
            out.writeObject(data); //Serialize data and then GZIP to the output stream
            out.flush();
            // Closing both streams before toByteArray flushes the remaining compressed data and
            // writes the GZIP trailer. Reading the array earlier would give truncated data that
            // unzip cannot read.
            out.close();
            gzout.close();
            result = arrayOut.toByteArray();
        } finally { //Always close any resource
            if (arrayOut != null) {
                arrayOut.close();
            }
            if (gzout != null) {
                gzout.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return result;
    }

    public static Object unzip(byte[] data) throws IOException {
        Object result = null;
        ByteArrayInputStream arrayInput = new ByteArrayInputStream(data);
        // This constructor reads the GZIP header at once and throws IOException if the data is not
        // GZIP. A null array fails here as well.
        GZIPInputStream gzin = new GZIPInputStream(arrayInput);
        ObjectInputStream in = new ObjectInputStream(gzin);
        try {
            result = in.readObject();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is wrapped so that callers handle a single checked
            // IOException.
            throw new IOException(e);
        } finally {
            if (arrayInput != null) {
                arrayInput.close();
            }
            if (gzin != null) {
                gzin.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return result;
    }

    /**
     * Compress a list of byte arrays.
     */
    public static byte[] compress(List<byte[]> data) throws IOException {
        return zip(data);
    }

    @SuppressWarnings("unchecked")
    public static List<byte[]> uncompressList(byte[] data) throws IOException {
        List<byte[]> result = null;
        Object value = unzip(data);
        // value is null only when null itself was zipped; in that case the method returns null.
        if (value != null) {
            // If the stored object is not a List, the cast throws ClassCastException here. Element
            // types are not checked, so a non-byte[] element fails only when it is read as one.
            result = (List<byte[]>) value;
        }
        return result;
    }

    public static byte[] zipStringArray(String[][] values) throws IOException {
        return zip(values);
    }

    public static String[][] unzipStringArray(byte[] data) throws IOException {
        String[][] result = null;
        Object value = unzip(data);
        if (value != null) {
            // The array cast is checked at run time, so any other stored type throws
            // ClassCastException here.
            result = (String[][]) value;
        }
        return result;
    }
}
