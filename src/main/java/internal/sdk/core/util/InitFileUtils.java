/*
 * Reads an init file from a caller-given path and keeps a copy named sdk_init_data in the app's
 * private files directory. The Context is used only where the path of that local copy is needed.
 */
package internal.sdk.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class InitFileUtils {

    public static boolean isValidPath(Context ctx, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // True only for an existing, readable regular file, so a directory fails.
        return file.isFile() && file.canRead();
    }

    public static String readFile(Context ctx, String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure returns an empty string, which callers cannot tell apart from an
            // empty file.
            return "";
        }
    }

    public static String getLocalFilePath(Context ctx) {
        return new File(ctx.getFilesDir(), "sdk_init_data").getAbsolutePath();
    }

    public static boolean writeLocalFile(Context ctx, String text) {
        // Overwrites any earlier copy. A failed open or write returns false.
        try (OutputStream out = new FileOutputStream(getLocalFilePath(ctx))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean hasLocalFile(Context ctx) {
        return new File(getLocalFilePath(ctx)).isFile();
    }
}
