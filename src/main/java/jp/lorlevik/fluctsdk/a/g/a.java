/*
 * Downloads a URL into a new temporary file in the given folder and returns that file. Any status
 * other than 200 throws IOException. The finally block disconnects the connection on every path.
 */
package jp.lorlevik.fluctsdk.a.g;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a creative's media into a folder.
 */
public class a {

    public File a(@NonNull String url, @NonNull File dir) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // createTempFile picks a unique name starting with "video" and ending with the default
            // ".tmp" suffix, so downloads never overwrite each other.
            File file = File.createTempFile("video", null, dir);
            try (InputStream in = connection.getInputStream()) {
                // REPLACE_EXISTING is needed because createTempFile has already made the empty
                // file. Without it, Files.copy would throw FileAlreadyExistsException.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
