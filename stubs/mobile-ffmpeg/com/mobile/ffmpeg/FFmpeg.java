/* Stand-in for the mobile-ffmpeg library (not served here; its native FFmpeg cannot run on this
   host): a plain stand-in that lets the code run. execute() understands only "-i INPUT ... OUTPUT":
   it copies the input file's bytes to the output path unchanged (no transcoding) and returns 0, or
   returns 1 when the arguments, the input or the write fail. */
package com.mobile.ffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FFmpeg {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_FAILED = 1;

    private FFmpeg() {
    }

    /** Runs the command; 0 on success. */
    public static int execute(String[] arguments) {
        if (arguments == null) return RETURN_CODE_FAILED;
        String input = null;
        for (int i = 0; i + 1 < arguments.length; i++) {
            if ("-i".equals(arguments[i])) input = arguments[i + 1];
        }
        String output = arguments.length > 0 ? arguments[arguments.length - 1] : null;
        if (input == null || output == null || output.equals(input) || output.startsWith("-")) return RETURN_CODE_FAILED;
        File in = new File(input);
        if (!in.isFile()) return RETURN_CODE_FAILED;
        File out = new File(output);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return RETURN_CODE_FAILED;
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) os.write(buf, 0, n);
            return RETURN_CODE_SUCCESS;
        } catch (IOException e) {
            return RETURN_CODE_FAILED;
        }
    }

    /** Runs the command given as one space-separated string. */
    public static int execute(String command) {
        return command == null ? RETURN_CODE_FAILED : execute(command.trim().split("\\s+"));
    }
}
