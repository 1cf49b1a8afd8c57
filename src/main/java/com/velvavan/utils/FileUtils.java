package com.velvavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File helpers shared by the screens and the data manager.
 */
public class FileUtils {

    /**
     * Reads the number stored by setNumberToFile; 0 when the file is missing or holds no number.
     */
    public static int getNumberFromFile(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static void setNumberToFile(String path, int number) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Integer.toString(number).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder with its missing parents.
     */
    public static void mkDir(String path) {
        new File(path).mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static void delete(String path) {
        if (path != null) {
            deleteRecursive(new File(path));
        }
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Renames the file, or copies and deletes it when a rename is not possible.
     */
    public static void move(String srcPath, String destPath) {
        if (new File(srcPath).renameTo(new File(destPath))) {
            return;
        }
        try {
            copy(srcPath, destPath);
            delete(srcPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copy(String srcPath, String destPath) throws IOException {
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Returns null when the file is missing or can't be decoded.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * One entry per non-empty line, trimmed; an empty list when the file is missing.
     */
    public static ArrayList<String> parseLines(String path) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            // missing file: no lines
        }
        return lines;
    }
}
