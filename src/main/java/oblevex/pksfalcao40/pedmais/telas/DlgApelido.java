/*
 * Shows a dialog for editing the account nickname. The constructor sets up a borderless window
 * that cannot be cancelled. onCreate binds the views and fills the field from the account returned
 * by Apoio.retornaConta. onClick either closes the dialog, or stores the normalised nickname on
 * that account and on InfoControle, starts TaskEnviaApelido and closes. Exceptions are logged
 * through LogTrace and shown in an AlertaPadrao instead of propagating.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.tasks.TaskEnviaApelido;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class DlgApelido extends Dialog implements View.OnClickListener {

    //Componentes
    private ImageView imgFechar = null;
    private TextView lblTitulo = null;
    private EditText txtApelido = null;
    private Button cmdInformar = null;

    //Interface de Comunicação
    private IComunicacaoGeral comunicacaoGeral = null;

    //Variáveis do construtor OblevexClick
    private OblevexClick oblevexClick = null;

    public DlgApelido(Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {

            // requestFeature must come before setContentView, because Android rejects window
            // features once content has been added. The transparent background removes the default
            // dialog backdrop, so only the layout's own content shows.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_apelido);
            // With cancelling off, the back key and outside touches do not close the dialog, so
            // the close image and the submit button are its only exits.
            setCancelable(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            this.comunicacaoGeral            = comunicacaoGeral;

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(context), Apoio.getArqErr());
            new AlertaPadrao(context, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao));
        }
    }

    /**
     * Método sobrescrito com o objetivo de incluir a criação de funcionalidades próprias que devem
     * ser construídas no loading da página.
     *
     * @param savedInstanceState Parâmetro padrão utilizado pelo Android.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            // Controls must be bound by iniciaControles before carregaDados writes into
            // txtApelido. An exception in either step is caught and shown as an alert.
            super.onCreate(savedInstanceState);
            iniciaControles();
            carregaDados();

        } catch (Exception e) {
            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogs(getContext()), Apoio.getArqErr());
            new AlertaPadrao(getContext(), null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getContext().getString(R.string.atencao));
        }
    }

    /**
     * Método que inicializa controles e objetos necessários para a exibição correta da janela
     */
    public void iniciaControles() throws Exception {

        imgFechar = findViewById(R.id.imgFechar);
        txtApelido = findViewById(R.id.txtApelido);
        cmdInformar = findViewById(R.id.cmdInformar);
        lblTitulo = findViewById(R.id.lblTitulo);

        //Corrige a fonte dos leiautes
        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        // Both clickable views share one OblevexClick built around this dialog, rather than having
        // this dialog set as their listener directly.
        oblevexClick = new OblevexClick(this);
        imgFechar.setOnClickListener(oblevexClick);
        cmdInformar.setOnClickListener(oblevexClick);
        
    }

    /**
     * Recupera os dados da conta e mostra o formulário
     *
     * @throws Exception
     */
    private void carregaDados() throws Exception {

        // The field starts with the nickname already stored on the account, so submitting without
        // editing still starts the send task with the same value.
        Conta conta = Apoio.retornaConta();
        txtApelido.setText(conta.sApelido);


    }

    /**
     * Método sobrescrito da interface View.OnClickListener que é chamado quando um botão é
     * selecionado.
     *
     * @param v Botão que foi selecionado.
     */
    @Override
    public void onClick(View v) {

        try {

            // Views are matched by identity against the fields bound in iniciaControles, and any
            // other view is ignored.
            if (v == imgFechar){

                this.dismiss();

            } else if (v == cmdInformar){

                informarApelido();

            }

        } catch (Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this.getContext()), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e),this.getContext().getString(R.string.atencao));

        }
    }

    private void informarApelido() throws Exception {

        Conta conta = Apoio.retornaConta();
        InfoControle infoControle = Apoio.getInfoControle();
        // Leading and trailing blanks are removed, and each remaining whitespace character becomes
        // an underscore. For example, "  Ana Maria " becomes "Ana_Maria" and "Ana  Maria" becomes
        // "Ana__Maria", while an empty field gives an empty nickname.
        conta.sApelido = txtApelido.getText().toString().trim().replaceAll("\\s", "_");
        infoControle.setApelido(conta.sApelido);

        // The cast requires the communication object to also be an Activity, or a
        // ClassCastException reaches onClick's alert. The dismiss follows the execute call
        // directly, without waiting for any result.
        new TaskEnviaApelido((Activity) this.comunicacaoGeral, this.comunicacaoGeral).execute();

        this.dismiss();
    }

}
