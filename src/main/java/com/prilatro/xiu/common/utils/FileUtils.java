/*
 * Builds per-app storage directory paths and offers helpers for saving bitmaps, copying and
 * renaming files, rotating bitmaps and hashing strings. The path constants are computed once, when
 * the class is loaded, from the application's app id at that moment. Every path getter goes
 * through getFilePathWithDir, which creates the directory before returning its path. The
 * saveBitmap overloads all end in the four-argument form, which defaults to JPEG at quality 100.
 */
package com.prilatro.xiu.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.prilatro.xiu.common.modules.application.XiuApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
	private static final String TAG = FileUtils.class.getSimpleName();

	@SuppressLint("SdCardPath")
    public static final String BASE_PATH = "/sdcard/weiboxiu/" + XiuApplication.getInstance().getAppId() + "/";
	public static final String PHOTO_PATH = BASE_PATH + "photo/";
	// 是否需要单独创建头像路径 
	private static final String AVATAR_PATH = BASE_PATH + "avatar/";
	// 缩略图路径
	public static final String THUMBS_PATH = BASE_PATH + "thumbs/";

	/**
	 * Joins the two strings with no separator and calls mkdirs on the result, ignoring its
	 * outcome, so the string is returned even if creation failed. Any non-empty path is therefore
	 * also created as a directory.
	 */
	private static String getFilePathWithDir(String dirPath, String path) {
		File file = new File(dirPath + path);

		if (!file.exists())
			file.mkdirs();

		return dirPath + path;
	}

	/**
	 * Returns PHOTO_PATH with its trailing slash; ImageLoader uses this string as a substring test
	 * to decide which images to scale.
	 */
	public static String getPhotoPath() {
		return getFilePathWithDir(PHOTO_PATH, "");
	}
	public static String getAvatarPath() {
		return getFilePathWithDir(AVATAR_PATH, "");
	}

	public static String getPhotoPath(String path) {
		return getFilePathWithDir(PHOTO_PATH, path);
	}

	public static String getThumbsPath() {
		return getFilePathWithDir(THUMBS_PATH, "");
	}

	public static String getThumbsPath(String path) {
		return getFilePathWithDir(THUMBS_PATH, path);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, String fileName) {
		return saveBitmap(bitmap, new File(path, fileName));
	}

	public static boolean saveBitmap(Bitmap bitmap, String fileName) {
		return saveBitmap(bitmap, new File(fileName));
	}

	public static boolean saveBitmap(Bitmap bitmap, File file) {
		return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Returns whatever compress reports; any exception is printed and turns into false, and a
	 * failure to close is ignored.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file,
			Bitmap.CompressFormat format) {
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			return bitmap.compress(format, quality, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 * The source stream is opened first, so a missing source throws before the destination is
	 * touched; an existing destination is deleted and recreated, so its old content is replaced.
	 */
	public static void copyFile(File oldFile, String newPath) throws Exception {
		FileInputStream inStream = new FileInputStream(oldFile);
		FileOutputStream fs = null;
		try {
			File newFile = new File(newPath);
			if (!newFile.exists()) {
				newFile.createNewFile();
			} else {
				newFile.delete();
				newFile.createNewFile();
			}
			fs = new FileOutputStream(newFile);

			FileChannel inFc = inStream.getChannel();
			FileChannel outFc = fs.getChannel();

			// Each pass sizes a direct buffer to all remaining bytes; a read may fill less than
			// that, so the loop repeats until the position reaches the size. force(false) pushes
			// the content, but not metadata, to storage after each write.
			while (inFc.position() != inFc.size()) {
				int bytesRead = (int) (inFc.size() - inFc.position());
				ByteBuffer buffer = ByteBuffer
						.allocateDirect(bytesRead);

				inFc.read(buffer);
				buffer.flip();
				outFc.write(buffer);
				outFc.force(false);
			}
		} finally {
			// Closing the streams closes their channels too.
			inStream.close();
			if (fs != null) {
				fs.close();
			}
		}
	}

	/**
	 * FileOutputStream truncates an existing destination. Errors are only logged, so callers
	 * cannot tell whether the copy succeeded. The do-while makes one pass even for an empty
	 * source, with a zero-capacity buffer.
	 */
	public static void copy(String src, String des) {
		FileChannel in = null;
		FileChannel out = null;
		try {
			in = new FileInputStream(src).getChannel();
			out = new FileOutputStream(des).getChannel();
			do {
				int bytesRead = (int) (in.size() - in.position());
				ByteBuffer buffer = ByteBuffer
						.allocateDirect(bytesRead);

				in.read(buffer);
				buffer.flip();
				out.write(buffer);
				out.force(false);
			} while (in.position() < in.size());
		} catch (FileNotFoundException e) {
			Log.e(TAG, "copy file", e);
		} catch (IOException e) {
			Log.e(TAG, "copy file", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close file channel after copy file", e);
			}
		}
	}
	
	/**
	 * Copies resFile into the folder under its own name, recursing for directories. For example,
	 * copy(/a/b.txt, /c) writes /c/b.txt, while copy(/a/d, /c) creates /c/d and copies each child
	 * into it. A source that does not exist does nothing; I/O errors propagate.
	 */
	public static void copy(File resFile, File objFolderFile) throws IOException {
		if (resFile.exists()) {
			if (!objFolderFile.exists()) {
				objFolderFile.mkdirs();
			}
			if (resFile.isFile()) {
				File objFile = new File(objFolderFile.getPath() + File.separator + resFile.getName());
				try (InputStream ins = new FileInputStream(resFile);
						FileOutputStream outs = new FileOutputStream(objFile)) {
					byte[] buffer = new byte[512 * 1024];
					int length = 0;
					while((length = ins.read(buffer)) != -1) {
						outs.write(buffer, 0, length);
					}
					outs.flush();
				}
			} else {
				String objFolder = objFolderFile.getPath() + File.separator + resFile.getName();
				new File(objFolder).mkdirs();
				File[] files = resFile.listFiles();
				// listFiles returns null when the directory cannot be read, so that case copies
				// nothing.
				if (files != null) {
					for (File sf : files) {
						copy(sf, new File(objFolder));
					}
				}
			}
		}
	}
	
	/**
	 * Drops the last path component of the absolute path and puts filename in the same directory,
	 * e.g. /sdcard/x/a.jpg with "b.jpg" gives /sdcard/x/b.jpg. On failure the original File is
	 * returned.
	 */
	public static File rename(File file, String filename) {
		String fileDirectoryString = file.getAbsolutePath();

		int index = fileDirectoryString.lastIndexOf("\\");
		if (index == -1)// windows默认文件分割符为"\"，如果没有找到"\",说明文件不是windows风格的地址，则用linux的分割符
		{
			index = fileDirectoryString.lastIndexOf("/");
		}

		fileDirectoryString = fileDirectoryString.substring(0, index);
		File new_File = new File(fileDirectoryString, filename);
		if (file.renameTo(new_File)) {
			return new_File;
		} else {
			return file;
		}
	}

	/**
	 * createBitmap fits the output to the rotated bounds, so a 200x100 bitmap rotated by 90 comes
	 * back 100x200; true enables filtering.
	 */
	public static Bitmap RotateBitmap(Bitmap bmpOrg, int rotate) {
		int w = bmpOrg.getWidth();
		int h = bmpOrg.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);

		Bitmap rotateBitmap = Bitmap.createBitmap(bmpOrg, 0, 0, w, h, mtx, true);
		return rotateBitmap;
	}

    /**
     * Hashes the UTF-8 bytes with MD5 and turns each of the 16 bytes into two hex digits, giving
     * 32 characters; substring(8, 24) keeps 16 of them, upper-cased.
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // toHexString drops leading zeros, so a byte such as 0x0a gives "a" and is padded to
            // "0a" to keep two digits per byte.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        // 16位加密，从第9位到25位
        return md5StrBuff.substring(8, 24).toUpperCase();
    } 
}
