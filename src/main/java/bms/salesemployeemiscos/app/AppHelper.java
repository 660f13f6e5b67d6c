package bms.salesemployeemiscos.app;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppHelper {

    // The bytes of the file at strPath, for an upload's file part; none when it can't be read.
    public static byte[] getFileDataFromString(String strPath) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try (InputStream inputStream = new FileInputStream(strPath)) {
            // Reads in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // If reading fails partway, the bytes read before the error are still returned.
            Log.e("AppHelper", "Unable to read " + strPath + " : " + e);
        }
        return byteArrayOutputStream.toByteArray();
    }
}
