/*
 * Reads a whole UTF-8 stream into one string, line by line.
 */
package com.bralevo.installer.app.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InputStreamUtils {

    public static String convertStreamToString(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line ends, so '\n' is appended after each line. CRLF input therefore
            // comes out as LF, and a last line with no newline gains one.
            builder.append(line).append('\n');
        }
        // Closing the reader closes the wrapped stream too, so the caller's stream is closed
        // afterwards.
        reader.close();
        return builder.toString();
    }
}
