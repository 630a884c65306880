/*
 * Static helpers for files on external storage, centred on saving a network image to a local path.
 * The download streams the response into a sibling file with a ".cache" suffix, then deletes the
 * target and renames the temporary file onto it, so a partly read body never appears at the target
 * path. The recursive delete and createDirForFile serve that sequence, and readAsBitmap decodes
 * the saved file afterwards.
 */
package com.prilatro.xiu.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class BaseFileUtils {
    public static final int BYTES_BUFFER_SIZE = 32768;

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Download the image from the internet, and save to the local sd card.
     * @param netUrl network image path
     * @param targetLocalFilePath Saved picture path following the sd card
     * @return boolean
     */
    public static boolean downloadBitmapFromNet(String netUrl, String targetLocalFilePath) {
        // Declared outside the try so the finally block can disconnect on success and on failure;
        // it stays null if the URL or openConnection throws.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(netUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            File localFile = new File(targetLocalFilePath);
            // Makes missing parent directories and removes a directory sitting at the target path,
            // which would otherwise block the later rename.
            createDirForFile(localFile);

            // write to a temporary ".cache" file first, then rename it to the target file
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(targetLocalFilePath + ".cache"))) {
                byte[] bytes = new byte[BYTES_BUFFER_SIZE];
                int temp = -1;
                // read returns -1 at end of stream; temp holds each chunk's byte count, so only
                // the filled part of the buffer is written.
                while ((temp = bufferedInputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, temp);
                }
            }
            
            // The old target is removed before renaming, since renameTo can fail when the
            // destination exists; a failed rename becomes an exception so the catch discards the
            // temporary file.
            delete(targetLocalFilePath);
            File file = new File(targetLocalFilePath + ".cache");
            if (!file.renameTo(localFile)) {
                throw new IOException("cannot rename " + file);
            }
            
        } catch (Exception e) {
            // Any failure, from a bad URL to the rename, ends here; the partial .cache file is
            // removed and false is returned.
            delete(targetLocalFilePath + ".cache");
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return true;
    }


    /**
     * rename file
     */
    public static boolean rename(String path, String oldName, String newName) {
        File file = new File(path, oldName);
        if (file.exists()) {
            return file.renameTo(new File(path, newName));
        }
        return false;
    }

    /**
     * delete file
     */
    public static boolean delete(String filePath, String fileName) {
        return delete(new File(filePath, fileName));
    }

    public static boolean delete(String filePath) {
        return delete(new File(filePath));
    }

    /**
     * Deletes a file, or a directory after recursively deleting its contents; the result reflects
     * only the delete of f itself, and null or a missing path gives false. When listFiles returns
     * null the children are skipped and the final delete decides.
     */
    public static boolean delete(File f) {
        boolean deletedOK = false;
        if (f != null && f.exists()) {
            if (f.isFile()) {
                deletedOK = f.delete();
            } else {
                File[] innerFiles = f.listFiles();
                if (innerFiles != null) {
                    for (File innerFile : innerFiles) {
                        delete(innerFile);
                    }
                }
                deletedOK = f.delete();
            }
        }
        return deletedOK;
    }

    /**
     * check file is exists
     */
    public static boolean isFileExists(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        return file.exists();
    }

    public static boolean isFileExists(String fullFileName) {
        File file = new File(fullFileName);
        return file.exists();
    }
    
    public static void createDirForFile(File file) {
        File parent = file.getParentFile();
        parent.mkdirs();
        if (file.isDirectory()) {
            delete(file);
        }

    }


    /**
     * Read the specified path of the picture will be returned to Bitmap.
     * @param fileName File path for picture file
     * @return Return Bitmap
     */
    public static Bitmap readAsBitmap(String fileName) {
        // Returns null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(fileName);
    }    

    @SuppressLint("DefaultLocale")
    public static boolean isGifFile(String imagePath){
    	// A case-insensitive test on the path's suffix only; Locale.ROOT keeps lowercasing
    	// independent of device language, so ".GIF" matches.
    	return imagePath.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
