/*
 * Persists serialized objects as encrypted files inside a dedicated subdirectory of the app's
 * files directory, one file each for case data, user state and game count. Saving serializes with
 * ObjectOutputStream, encrypts with a cipher from createCipher and writes the bytes; loading
 * reverses these steps and casts the result. The key comes from an asset via loadEncryptionKey, or
 * from a fixed string when that is absent, so loadEncryptionKey must run before any save or load
 * or data written under the asset key won't decrypt. Loads and clearSaveData hold lock while the
 * save methods do not, and I/O and crypto failures are swallowed.
 */
package jp.co.galvavik.m777.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SaveData;

public final class SaveDataStore {
	private static String encryptionKey;
	private static final byte[] encodedKeyData = {81, 109, 120, 118, 100, 50, 90, 112, 99, 50, 103, 61, 10};
    private static final String cipherAlgorithm;
    /**
     * Public monitor shared by the load methods and clearSaveData, so holding it shuts them out.
     */
    public static final Object lock = new Object();

    static {
        // Flag 0 is Base64.DEFAULT; the decoded text names the algorithm used both for the Cipher
        // transformation and for the key spec.
        byte[] decoded = Base64.decode(encodedKeyData, 0);
        cipherAlgorithm = new String(decoded);
    }

    /**
     * Scans the files directory for a subdirectory named m777_app_dir and returns null when none
     * exists and create is false.
     */
    private static File getAppDir(Context context, boolean create) {
        File filesDir = context.getFilesDir();
		File[] fileList = filesDir.listFiles();
		int length = fileList.length;
		int index = 0;
        File appDir;
        while(true) {
            if(index >= length) {
                appDir = null;
                break;
            }

            appDir = fileList[index];
            if(appDir.isDirectory() && "m777_app_dir".equals(appDir.getName())) {
                break;
            }

            ++index;
        }

        // Only the save methods pass create as true, so loading or clearing never creates an empty
        // directory.
        if(appDir == null && create) {
            appDir = new File(filesDir, "m777_app_dir");
            appDir.mkdir();
        }

        return appDir;
    }

    private static Object loadData(Context context, String fileName) {
        File appDir = getAppDir(context, false);
        Object result;
        if(appDir == null) {
            result = null;
        } else if(!appDir.exists()) {
            result = null;
        } else {
            File dataFile = new File(appDir, fileName);
            if(!dataFile.exists()) {
                result = null;
            } else {
                try {
                    FileInputStream fileStream = new FileInputStream(dataFile);
                    byte[] data;
                    try {
                        // Sizes the buffer from available() and fills it with a single read.
                        data = new byte[fileStream.available()];
                        fileStream.read(data);
                    } finally {
                        fileStream.close();
                    }
                    data = createCipher(2).doFinal(data);
                    result = null;
                    if (data != null) {
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                        ObjectInputStream objectStream = new ObjectInputStream(byteStream);
                        // Closing a ByteArrayInputStream has no effect, so readObject still works
                        // after it.
                        byteStream.close();
                        result = objectStream.readObject();
                    }
                } catch (Exception e) {
                    result = null;
                }
            }
        }

        return result;
    }

    public static String loadCaseData(Context context) {
		synchronized(lock){
			// The cast sits outside loadData's try, so a file holding another type throws
			// ClassCastException to the caller.
			return (String) loadData(context, "case_data");
        }
    }

	public static void loadEncryptionKey(Resources resources) {
		InputStream assetStream = null;
		ByteArrayOutputStream byteStream = null;
		try {
			// Copies the asset byte by byte, then Base64-decodes it with DEFAULT flags into the
			// key string.
			assetStream = resources.getAssets().open("casedatakey");
			byteStream = new ByteArrayOutputStream();

			int read;
			while ((read = assetStream.read()) != -1) {
				byteStream.write(read);
			}

			encryptionKey = new String(Base64.decode(byteStream.toByteArray(), 0));
		} catch (Exception e) {
			// A failed read clears any earlier key, so createCipher falls back to its fixed
			// default.
			encryptionKey = null;
		} finally {
			if (assetStream != null) {
				try {
					assetStream.close();
				} catch (IOException e) {
				}
			}

			if (byteStream != null) {
				try {
					byteStream.close();
				} catch (IOException e) {
				}
			}
		}
    }

	/**
	 * Mode 1 is Cipher.ENCRYPT_MODE and 2 is DECRYPT_MODE. The transformation is the bare
	 * algorithm name, so the provider's default mode and padding apply, and no IV is passed.
	 */
	private static Cipher createCipher(int mode) throws IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException, BadPaddingException, NoSuchPaddingException {
        String keyString;
        if(encryptionKey == null) {
            keyString = "YOUR_DEFAULT_ENCRYPTION_KEY";
        } else {
            keyString = encryptionKey;
        }

        // getBytes uses the platform default charset, so the key length is the encoded byte count
        // of the string.
        byte[] bytes = keyString.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, cipherAlgorithm);
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(mode, secretKeySpec);
        return cipher;
    }

    public static void saveCaseData(Context context, Object data) {
        try {
            // Creates the directory first so the file can be opened; an exception from here on is
            // dropped, and no file is written.
            File appDir = getAppDir(context, true);
            writeData(new File(appDir, "case_data"), data);
        } catch (Exception e) {
        }
    }

	private static void writeData(File file, Object data) throws Exception {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
		objectStream.writeObject(data);
		byte[] bytes = byteStream.toByteArray();
		bytes = createCipher(1).doFinal(bytes);
		objectStream.close();
		if (bytes == null) {
			return;
		}
		// FileOutputStream truncates an existing file, so each save replaces the previous
		// contents.
		FileOutputStream fileStream = new FileOutputStream(file);
		try {
			fileStream.write(bytes);
		} finally {
			fileStream.close();
		}
	}

	public static SaveData loadUserState(Context context) {
        synchronized(lock) {
            return (SaveData) loadData(context, "user_state");
        }
    }

	public static void saveUserState(Context context, Object userState) {
        try {
            File file = getAppDir(context, true);
			writeData(new File(file, "user_state"), userState);
        } catch (Exception e) {
        }
    }

	public static GameCount loadGameCount(Context context) {
		synchronized (lock) {
			return (GameCount) loadData(context, "game_count");
		}
    }

	public static void saveGameCount(Context context, Object data) {
		try {
			File appDir = getAppDir(context, true);
			writeData(new File(appDir, "game_count"), data);
		} catch (Exception e) {
		}
    }


	/**
	 * Deletes the files directly inside the directory, then the directory; the directory delete
	 * succeeds only if that left it empty.
	 */
	public static void clearSaveData(Context context) {
		synchronized (lock) {
			TraceLog.logCallerMethod();
			File appDir = getAppDir(context, false);
			if (appDir != null && appDir.exists() && appDir.isDirectory()) {
				File[] files = appDir.listFiles();
				int length = files.length;

				for (int i = 0; i < length; ++i) {
					File file = files[i];
					file.delete();
				}
				appDir.delete();
			}
		}
    }
}
