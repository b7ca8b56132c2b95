/*
 * Abstract base of an application's start-up. The subclass supplies the configuration,
 * global-variable and start steps. This class creates the folders and, by default, reports the
 * application as configured.
 */
package oblevex.android;

import android.content.Context;

import java.io.File;

import oblevex.java.Oblevex;

/**
 * Start-up steps of an application, run by SplashWorker in this order: criaDiretorios,
 * processaArqCnf, alimentaVariaveisGlobais, iniciaAplicacao; estaConfigurado then chooses the
 * first screen.
 */
public abstract class InfraEstruturaAppAndroid {

    /**
     * Creates the folders of the logs, of the communication log switch and of the database backup.
     */
    public boolean criaDiretorios(Context contexto, Class vp, String strNomeArqCnf, String strNomeArqErr) {
        boolean bRet = false;
        try {
            String[] pastas = {ApoioAndroid.getPathLogs(contexto), ApoioAndroid.getPathLogsSDCard(contexto),
                    ApoioAndroid.getPathRecSDCard(contexto), ApoioAndroid.getPathBackupDatabase(contexto)};
            for (String pasta : pastas) {
                File fp = new File(pasta);
                fp.mkdirs();
                // 0777 makes each folder readable, writable and executable by everyone, through
                // ApoioAndroid.chmod.
                ApoioAndroid.chmod(fp, 0777);
            }
            bRet = true;
        } catch (Exception e) {
            // A failure is written to the error file named by strNomeArqErr and reported as false
            // instead of being thrown.
            LogTrace.escreve(Oblevex.localErro(vp, e), ApoioAndroid.getPathLogs(contexto), strNomeArqErr);
        }
        return bRet;
    }

    public abstract void processaArqCnf(Context contexto);

    public abstract void alimentaVariaveisGlobais(Context contexto);

    public abstract void iniciaAplicacao(Context contexto);

    /**
     * Whether the settings the application needs are in place; when not, the configuration
     * screen opens first.
     */
    public boolean estaConfigurado(Context contexto) {
        return true;
    }
}
