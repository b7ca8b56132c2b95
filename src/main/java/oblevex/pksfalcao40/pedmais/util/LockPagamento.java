/*
 * Keeps a payment lock alive on a server from a background thread. iniciaNovoProcesso stores a new
 * instance and connector in static fields and starts the thread. The thread wakes every second and
 * renews or recreates the lock when Apoio reports the sync time as due. It deletes the lock and
 * exits once limparDados clears the flag or a newer process replaces the instance. Each thread
 * compares the static instance with itself to know whether it still owns the shared state.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;

import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorLock;
import oblevex.conectorc8.ConectorPagamento;
import oblevex.java.Oblevex;

public class LockPagamento implements Runnable {

    private static Thread thread;

    private static LockPagamento lockPagamento;
    /**
     * Set true by each new process and false by limparDados; the thread polls it once a second, so
     * stopping can lag by about a second.
     */
    private static boolean bLockAtivo;

    private static ConectorPagamento conectorPagamento;
    private static Context context;

    public static ConectorPagamento conectorPagamento() {
        return LockPagamento.conectorPagamento;
    }

    public static LockPagamento obtemInstancia() {
        return LockPagamento.lockPagamento;
    }

    /**
     * For comanda type "5" no thread starts, so no lock is created or deleted and the statics stay
     * until the next call. A thread that is already running sees a different instance on its next
     * tick and deletes its own lock before exiting.
     */
    public static synchronized void iniciaNovoProcesso(ConectorPagamento conectorPagamento, Context ctx)
            throws Exception
    {
        LockPagamento.lockPagamento = new LockPagamento();
        LockPagamento.conectorPagamento = conectorPagamento;
        context = ctx;

        bLockAtivo = true;

        // Se for Mesa (tipo 5), nao inicia o processo de Lock
        if(!Apoio.getTipoComanda().equals("5")) {
            thread = new Thread(lockPagamento);
            thread.start();
        }
    }

    /**
     * Only lowers the flag; the running thread deletes the lock afterwards.
     */
    public static void limparDados() throws Exception {
        bLockAtivo = false;
    }

    @Override
    public void run() {
        boolean bAutoSinc = false;

        ConectorLock conectorLock = new ConectorLock();
        // Local copies keep an older thread on its own connector and context after a newer process
        // overwrites the statics.
        ConectorPagamento conectorPagamento = LockPagamento.conectorPagamento;
        Context context = LockPagamento.context;

        try {
            Apoio.setTimeAutoSincPagamento();
            while (true) {
                Thread.sleep(1000);
                // Exit path when deactivated or superseded; if the delete throws, the outer catch
                // logs it and the finally still runs.
                if(!bLockAtivo || lockPagamento != this) {
                    InfoControle infControle = Apoio.getInfoControle();
                    conectorPagamento.deletaLockPagamento(Apoio.getTipoComanda()
                            , infControle.getNumeroTicket()
                            , infControle.getSubticket()
                            , Apoio.getUsaSubticket()
                            , conectorPagamento.getLockID()
                            , Apoio.getSenha()
                            , Apoio.getAPIKEY()
                            , context);
                    synchronized (LockPagamento.class) {
                        // Releases the instance only if no newer process took it, so a replaced
                        // thread never clears its successor.
                        if (lockPagamento == this) { lockPagamento = null; }
                    }
                    break;
                }

                // Errors inside one tick are logged and the loop continues; only errors outside
                // this block end the thread.
                try {

                    bAutoSinc = Apoio.getTimeAutoSincPagamento();
                    if(bAutoSinc) {

                        String lockID = conectorPagamento.getLockID();
                        // An empty lock ID skips the tick, though the timer is still reset.
                        if (! lockID.equals("") ) {
                            if (conectorLock.lockExiste(lockID
                                    ,Apoio.getSenha()
                                    ,Apoio.getAPIKEY()
                                    ,context))
                            { // renova o lock
                                // Renewal asks for 15 while a new lock is created with 30; a
                                // failed renewal is only logged with the connector's message.
                                if( ! conectorLock.renovaLock(lockID
                                        ,Apoio.getSenha()
                                        ,15
                                        ,Apoio.getAPIKEY()
                                        ,context))
                                {   LogTrace.escreve(conectorLock.getMensagem(), Apoio.getPathLogs(context), Apoio.getArqErr());}
                            }
                            else // cria um novo lock
                            {
                                InfoControle infControle = Apoio.getInfoControle();
                                conectorPagamento.criaLockDePagamento(Apoio.getTipoComanda()
                                        ,infControle.getNumeroTicket()
                                        ,infControle.getSubticket()
                                        ,Apoio.getUsaSubticket()
                                        ,30
                                        ,Apoio.getSenha()
                                        ,"comandas "
                                        ,Apoio.getAPIKEY()
                                        , context);
                            }
                        }
                    }

                }
                catch (Exception ex) {
                    LogTrace.escreve(Oblevex.localErro(ThreadRenovaLock.class,ex)
                            , Apoio.getPathLogs(context)
                            , Apoio.getArqErr());
                }
                finally {
                    // Resets only after a due tick, so ticks that were not due do not push the
                    // timer back.
                    if(bAutoSinc) { Apoio.setTimeAutoSincPagamento(); }
                }
            } // END WHILE
        } catch (Exception ex) {
            LogTrace.escreve(Oblevex.localErro(ThreadRenovaLock.class, ex)
                    , Apoio.getPathLogs(context)
                    , Apoio.getArqErr());
        } finally {
            // Clears all static state on any exit unless a newer process already owns it, so the
            // static getters return null afterwards.
            synchronized (LockPagamento.class) {
                // A null instance means the exit path already released ownership; any other value
                // belongs to a newer process and is left alone.
                if (lockPagamento == null || lockPagamento == this) {
                    thread = null;
                    lockPagamento = null;
                    LockPagamento.conectorPagamento = null;
                    bLockAtivo = false;
                }
            }
        }
    }
}
