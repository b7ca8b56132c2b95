package oblevex.pksfalcao40.pedmais.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.TypefaceUtil;

/**
 * Modelo base de Activity, focado em melhor organização.
 * Deve ser a base conceitual de toda a estrutura.
 * Uso para construção:
 *
 * Crie as variáveis de classe.
 * obtemParametros
 * iniciaControles
 * carregaDados
 */
public abstract class OblevexActivity extends AppCompatActivity implements IComunicacaoGeral {
    /**
     * Método nativo de início do ciclo de vida da activity. Não use outro método (no lugar do onCreate), assim padronizamos sua utilização.
     * IMPORTANTE: Não altere a ordem dos comandos aqui! Ou seu projeto pode ficar incosistente.
     *
     * @param savedInstanceState Campo default do onCreate. Deve ser utilizado assim mesmo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Runs before the subclass hooks, so controls they create already get the font
            // replacement.
            TypefaceUtil.trocaFonteControlesTela(OblevexActivity.this, "SERIF", R.font.lato_regular);
            // Order matters: parameters are read before controls are built, and controls must
            // exist before data is loaded into them.
            obtemParametros();
            iniciaControles();
            carregaDados();
            // The shared-elements hook only runs from API 21 (Lollipop) up; on older devices it is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                definirSharedElements();
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the foreground, so views added after onCreate also receive
            // the font.
            defineFonteActivity((ViewGroup) this.getWindow().getDecorView());
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));        }
    }

    public void definirSharedElements() throws Exception {
    }

    /**
     * Método para obtenção de informações do Bundle ou Intent de chamada.
     *
     * @throws Exception Genérica para análise da Classe de determinação da classe superior.
     */
    public void obtemParametros() throws Exception {
    }

    /**
     * Método para construção / instanciamento / preenchimento dos controles.
     *
     * @throws Exception Genérica para análise da Classe de determinação da classe superior.
     */
    public abstract void iniciaControles() throws Exception;

    /**
     * Método para carga de informações para os controles previamente instanciado.
     *
     * @throws Exception Genérica para análise da Classe de determinação da classe superior.
     */
    public abstract void carregaDados() throws Exception;


    /**
     * replace removes any fragment already in the container. The commit is asynchronous and throws
     * IllegalStateException after state has been saved.
     */
    public void adicionarFragmento(int container, Fragment fragment) throws Exception {
        getSupportFragmentManager().beginTransaction()
                .replace(container, fragment)
                .commit();
    }


    /**
     * Recebe dados diretamente na Activity, via método de interface.
     *
     * @param classe Classe que enviou a mensagem.
     * @param msg    Resposta a campo de identificação de mensagem
     * @param erro   Recebeu erro? Se sim, exiba na mensagem de resposta
     * @param result Obtenha o resultado
     */
    public void onReceiveData(Class classe, int msg, boolean erro, Object... result) {
    }

    /**
     * Final so subclasses handle messages in onReceiveData; runtime errors there are logged and
     * shown rather than passed back to the sender.
     */
    @Override
    public final void comunicaGeral(Class classe, int msg, boolean erro, Object... resposta) {
        try {
            onReceiveData(classe, msg, erro, resposta);
        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
            new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
        }
    }

    /**
     * Walks the view tree recursively. Each TextView, including subclasses such as Button or
     * EditText, keeps its current bold and italic flags, and a null typeface counts as regular.
     */
    private void defineFonteActivity(ViewGroup group) throws Exception {
        int count = group.getChildCount();
        boolean isBold;
        boolean isItalic;

        for (int i = 0; i < count; i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                isBold = tv.getTypeface() != null && tv.getTypeface().isBold();
                isItalic = tv.getTypeface() != null && tv.getTypeface().isItalic();
                Apoio.setaFonte(this, tv, R.font.lato_regular, isBold, isItalic);
            } else if (v instanceof ViewGroup)
                defineFonteActivity((ViewGroup) v);
        }
    }

}
