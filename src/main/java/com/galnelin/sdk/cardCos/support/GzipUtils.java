/*
 * Compresses strings with GZIP into uppercase hex, and back, using ByteUtils for the hex step.
 * Both byte-level methods return null on empty input or on failure, and log exceptions instead of
 * throwing them.
 */
package com.galnelin.sdk.cardCos.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public static String decompressHex(String content){
        // Decodes with the platform default charset. If the hex is null or empty, or decompression
        // fails, the bytes are null and the String constructor throws.
        return new String(gzipDecompress(ByteUtils.hexToBytes(content)));
    }

    public static String compressToHex(String content, String charset){

        // Returns null for null or empty content. An unsupported charset is logged and returns "".
        if(content==null||content.length()==0){
            return null;
        }
        String compressed = "";
        try {
            byte[] bytes = content.getBytes(charset);
            compressed = ByteUtils.bytesToHex(gzipCompress(bytes));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return compressed;
    }

    public static byte[] gzipDecompress(byte[] content) {
        byte[] decompress = null;
        try{
            //非空校验
            if(content == null || content.length == 0){
                return null;
            }
            //执行解压
            byte[] data = new byte[256];
            int len = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(content);
            GZIPInputStream gzipIn = new GZIPInputStream(in);
            // Reads in 256-byte chunks until read returns -1 at the end of the stream.
            while ((len = gzipIn.read(data)) >= 0) {
                out.write(data, 0, len);
            }
            decompress = out.toByteArray();
        }catch(Exception e){
            e.printStackTrace();
        }
        return decompress;
    }



    public static byte[] gzipCompress(byte[] content) {
        byte[] compress = null;
        try{
            //非空校验
            if(content == null || content.length == 0){
                return null;
            }
            //执行压缩
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(content);
            // close finishes the deflater and writes the GZIP trailer, so reading the buffer
            // before it would give an incomplete stream.
            gzip.close();
            compress = out.toByteArray();
        }catch(Exception e){
            e.printStackTrace();
        }
        return compress;
    }

}
