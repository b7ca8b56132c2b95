/*
 * Appends one message and its data to a log file, but only when a `_debug.txt` marker file exists
 * in the recovery directory. Each call builds the file name from a timestamp and the direction
 * label of `TipoLog`, so calls in different milliseconds go to separate files.
 * `retornaCabecalhoLogDetalhado` gives callers the same timestamp text to use as a line prefix.
 */
package oblevex.conectorc8;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;

public class ComunicationLog {

    // Cria uma linha em no arquivo de log
    public static void escreve(String sMsgLOG, String sData, TipoLog tipoLog, String sCodigoProcesso, Context context) throws Exception {
        FileWriter filWr_arq = null;
        try {
            // Without the marker file nothing is created or written, so logging costs only one
            // file check.
            if (!existeDebug(context)) {
                return;
            }

            // The pattern uses `kk` for hours 1 to 24 and `SS` for milliseconds, and
            // `retornaCabecalhoLogDetalhado` uses the same pattern.
            String sDataHora = new SimpleDateFormat("ddMMyyyykkmmssSS").format(System.currentTimeMillis());

            String sTipoLOG = String.valueOf(tipoLog);

            File fileDirLog = new File(Apoio.getPathLogs(context));
            // Two calls in the same millisecond with the same direction share a name, so the
            // append-mode writer below puts both records in one file.
            File filArq = new File(fileDirLog, "cslog" + sDataHora + sTipoLOG + ".log");
            if (!filArq.exists()) {
                filArq.createNewFile();
            }
            filWr_arq = new FileWriter( filArq, true );

            // Every occurrence of the process code is removed from the message, and a null
            // `sCodigoProcesso` makes `replace` throw.
            sMsgLOG = sMsgLOG.replace(sCodigoProcesso, "");
            filWr_arq.write( sMsgLOG );
            // The message and the data are separated by LF, and the record ends with CRLF.
            filWr_arq.write( '\n' );
            filWr_arq.write( sData );
            filWr_arq.write( "\r\n" );
            filWr_arq.flush();

        } finally {
            // Errors from closing are swallowed so they do not replace an exception thrown in the
            // try block.
            if(filWr_arq != null) {
                try {
                    filWr_arq.close();
                } catch (Exception Ex) {} // Finalizar arquivo ...
            }
        }
    }

    // Retorna a data/hora atual seguida de um espaco, usada como cabecalho do log
    public static String retornaCabecalhoLogDetalhado() {
        String sCabecalho = new SimpleDateFormat("ddMMyyyykkmmssSS").format(System.currentTimeMillis());

        sCabecalho += " ";

        return sCabecalho;
    }

    private static Boolean existeDebug(Context context) {
        Boolean bRetorno = false;
        File fileRec = new File(Apoio.getPathRecSDCard(context));
        File file_debug  = new File(fileRec, "_debug.txt");
        if(file_debug.exists()) {
            bRetorno = true;
        }
        return bRetorno;
    }

    /**
     * Labels the direction of traffic, and the lowercase text returned by `toString` becomes part
     * of the log file name.
     */
    enum TipoLog {
        TOSERVER("toserver"),
        TOCLIENT("toclient"),
        ;

        private final String _sValor ;

        private TipoLog ( final String sValor ) {
            this._sValor  = sValor ;
        }

        @Override
        public String toString ( ) {
            return this._sValor ;
        }
    }

}
