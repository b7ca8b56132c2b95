/*
 * Static helpers with no shared state. The two localErro methods format a Throwable for the user
 * and for the log, pathCombine and split work on strings, and closeStream closes without throwing.
 */
package oblevex.java;

import java.io.Closeable;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Helpers shared by the Java layers: error locations for the logs, paths, splitting and quiet
 * closing of streams.
 */
public class Oblevex {

    /**
     * Short identifier of an error: the class that caught it and the line where it was thrown.
     * The same text starts the log line that localErro writes, so the user's number finds it.
     */
    public static String localErroDialog(Class origem, Throwable e) {
        StackTraceElement[] pilha = e.getStackTrace();
        int linha = pilha.length > 0 ? pilha[0].getLineNumber() : 0;
        return (origem == null ? "?" : origem.getSimpleName()) + "-" + linha;
    }

    /**
     * Error text for the log: its identifier, the exception with its message and where it was
     * thrown.
     */
    public static String localErro(Class origem, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(localErroDialog(origem, e)).append("] ");
        sb.append(origem == null ? "" : origem.getName()).append(": ").append(e);
        // Frames are copied up to and including the first one in an oblevex.* class. Library
        // frames above the application's code are kept and the callers below it are dropped;
        // without such a frame the whole stack is written.
        for (StackTraceElement el : e.getStackTrace()) {
            sb.append(" | at ").append(el);
            if (el.getClassName().startsWith("oblevex."))
                break;
        }
        return sb.toString();
    }

    public static String pathCombine(String dir, String arquivo) {
        // The parts always end up joined by exactly one '/'. ("/a/", "/b"), ("/a", "b"), ("/a",
        // "/b") and ("/a/", "b") all give "/a/b".
        if (dir.endsWith("/"))
            return dir + (arquivo.startsWith("/") ? arquivo.substring(1) : arquivo);
        return dir + (arquivo.startsWith("/") ? arquivo : "/" + arquivo);
    }

    /**
     * Splits on one character and keeps the empty fields, the last one included.
     */
    public static String[] split(String s, char separador) {
        ArrayList<String> partes = new ArrayList<String>();
        int inicio = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separador) {
                partes.add(s.substring(inicio, i));
                inicio = i + 1;
            }
        }
        // The text after the last separator is always added. "a;;b;" split on ';' gives "a", "",
        // "b" and "", and "" gives one empty field.
        partes.add(s.substring(inicio));
        return partes.toArray(new String[0]);
    }

    public static void closeStream(Closeable c) {
        try {
            if (c != null)
                c.close();
        } catch (Exception e) {
            // closing quietly
        }
    }

    public static void closeReader(Reader r) {
        closeStream(r);
    }
}
