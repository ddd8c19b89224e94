/*
 * File helpers used by the crash handler: writing a string to a file, creating a file with its
 * parent directories, copying one file to another, and existence checks that accept null or empty
 * input. writeString logs failures and reports them only through its boolean result, while
 * copyFile logs them and rethrows.
 */
package com.draralia.log;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.channels.FileChannel;

public class FileUtil {
    public FileUtil() {
    }

    /**
     * Creates the file if it is missing, then streams content in 8192-char chunks through
     * FileWriter, appending or truncating as asked. It returns true only when the chars written
     * equal the content length, so an empty string returns true.
     */
    public static boolean writeString(File file, String content, boolean append) {
        BufferedWriter writer = null;
        BufferedReader reader = null;
        boolean success = false;

        boolean result;
        try {
            int written = 0;
            if (!fileExists(file)) {
                createFile(file);
            }

            // Checked again because createFile may fail; in that case nothing is written and
            // written stays 0.
            if (fileExists(file)) {
                reader = new BufferedReader(new StringReader(content));
                writer = new BufferedWriter(new FileWriter(file, append));
                char[] buffer = new char[8192];

                while(true) {
                    int read;
                    if((read = reader.read(buffer, 0, buffer.length)) == -1) {
                        writer.flush();
                        break;
                    }

                    writer.write(buffer, 0, read);
                    written += read;
                }
            }

            if(content.length() == written) {
                success = true;
            }
        } catch (Exception e) {
            Logger.error("FileUtil", "Exception", e);
            result = success;
            return result;
        } finally {
            try {
                if(writer != null) {
                    writer.close();
                }

                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Logger.error("FileUtil", "Exception", e);
            }

        }

        result = success;
        return result;
    }

    /**
     * Returns false when the parent directory cannot be made or createNewFile fails, and returns
     * true without creating anything when the file already exists.
     */
    public static boolean createFile(File file) {
        boolean created = ensureParentDir(file);
        if(created && !file.exists()) {
            try {
                created = file.createNewFile();
            } catch (IOException e) {
                Logger.error("FileUtil", "Exception", e);
                created = false;
            }
        }

        return created;
    }

    /**
     * Returns true when the file or its parent already exists; otherwise it returns the result of
     * creating the parent directories.
     */
    public static boolean ensureParentDir(File file) {
        boolean exists = true;
        if(!file.exists()) {
            File parent = file.getParentFile();
            if(!parent.exists()) {
                exists = parent.mkdirs();
            }
        }

        return exists;
    }

    /**
     * Copies the source with one FileChannel.transferTo from position 0, overwriting the target.
     * It returns true only if at least one byte moved, so an empty source gives false.
     * IOExceptions are logged and rethrown after all four handles are closed.
     */
    public static boolean copyFile(File source, File target) throws IOException {
        boolean copied = false;
        FileOutputStream output = null;
        FileInputStream input = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        boolean result;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            inChannel = input.getChannel();
            outChannel = output.getChannel();
            long transferred = inChannel.transferTo(0L, inChannel.size(), outChannel);
            if(transferred > 0L) {
                copied = true;
            }

            result = copied;
        } catch (IOException e) {
            Logger.error("FileUtil", "Exception", e);
            throw e;
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "Exception", e);
                }
            }

            if(inChannel != null) {
                try {
                    inChannel.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "Exception", e);
                }
            }

            if(output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "Exception", e);
                }
            }

            if(outChannel != null) {
                try {
                    outChannel.close();
                } catch (IOException e) {
                    Logger.error("FileUtil", "Exception", e);
                }
            }

        }

        return result;
    }

    /**
     * Null or empty paths give false before any File is made.
     */
    public static boolean pathExists(String path) {
        return TextUtils.isEmpty(path)?false:fileExists(new File(path));
    }

    public static boolean fileExists(File file) {
        return file == null?false:file.exists();
    }
}
