package oblevex.pksfalcao40.pedmais.base;

import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Modelo base de Fragment, focado em melhor organização.
 * <p>
 * Uso para construção:
 * <p>
 * Crie as variáveis de classe.
 * iniciaControles
 * carregaDados
 */
public abstract class OblevexFragment extends Fragment implements IComunicacaoFragment {

    /**
     * Método para carga dos dados para a tela. Este é o único método obrigatório de chamada, assumindo - o a carga geral de dados.
     *
     * @param view View basica para ser carregada pelo onCreateView.
     */
    public void iniciaFluxoDados(View view) throws Exception {
        // Called by the subclass, usually from onCreateView. Unlike the activity, exceptions are
        // not caught here and go back to the caller.
        iniciaControles(view);
        carregaDados(view);
        // The shared-elements hook only runs from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            definirSharedElements();
    }

    public void definirSharedElements() throws Exception {
    }

    public abstract void iniciaControles(View view) throws Exception;

    public abstract void carregaDados(View view) throws Exception;

    /**
     * Recebe dados diretamente no Fragment, via método de interface.
     *
     * @param classe Classe que enviou a mensagem.
     * @param msg    Resposta a campo de identificação de mensagem
     * @param erro   Recebeu erro? Se sim, exiba na mensagem de resposta
     * @param result Obtenha o resultado
     */
    public void onReceiveData(Class classe, int msg, boolean erro, Object... result) throws Exception {
    }

    /**
     * Must be called while the fragment is attached, because the error path needs its context and
     * string resources.
     */
    @Override
    public void comunicaComFragment(Class classe, int msg, boolean erro, Object... resposta) {
        try {
            onReceiveData(classe, msg, erro, resposta);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            DialogAlerta.show(getContext(), Apoio.getMsgErr(getClass(), e), getString(R.string.atencao), getString(R.string.ok));
        }
    }


}
