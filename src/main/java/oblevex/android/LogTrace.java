/*
 * Opens the file in append mode for each line and closes it at once, so nothing stays open between
 * calls.
 */
package oblevex.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import oblevex.java.Oblevex;

/**
 * Appends a dated line to a log file. It never throws: it is called from catch blocks.
 */
public class LogTrace {

    /**
     * Synchronized on the class, so lines from different threads of this process are written
     * whole, one after another.
     */
    public static synchronized void escreve(String mensagem, String diretorio, String nomeArquivo) {
        Writer w = null;
        try {
            new File(diretorio).mkdirs();
            w = new OutputStreamWriter(new FileOutputStream(Oblevex.pathCombine(diretorio, nomeArquivo), true), "UTF-8");
            // "dd/MM/yyyy HH:mm:ss.SSS " is 24 characters; FrmLog reads the message from column 23.
            w.write(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(new Date()) + " " + mensagem + "\n");
        } catch (Exception e) {
            // the log is best effort
        } finally {
            Oblevex.closeStream(w);
        }
    }
}
