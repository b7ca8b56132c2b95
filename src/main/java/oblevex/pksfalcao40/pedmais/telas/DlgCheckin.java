/*
 * Collects a ficha number and a check-in profile and hands them to TaskEfetuaCheckin. On creation
 * it binds the views and focuses the ficha field with the keyboard open. It then fills the profile
 * spinner with a blank first entry plus the profiles from ConectorPerfil, restoring the remembered
 * profile when Apoio.bLembrarEscolhaPerfil is set. On send it validates both fields, writes the
 * remember flag and the profile code to Apoio's static fields and to preferences, and starts the
 * check-in task with the client from Apoio.retornaClienteCheckin.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Cliente;
import oblevex.conectorc8.ConectorPerfil;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.tasks.TaskEfetuaCheckin;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class DlgCheckin extends Dialog implements View.OnClickListener {

    //Componentes
    private ImageView imgFechar = null;
    private TextView lblTitulo = null;
    private EditText txtFicha = null;
    private Button cmdEnviar = null;
    private Spinner cboPerfil = null;
    private CheckBox chkLembrarEscolha = null;


    //Interface de Comunicação
    private IComunicacaoGeral comunicacaoGeral = null;

    //Variáveis do construtor OblevexClick
    private OblevexClick oblevexClick = null;

    public DlgCheckin(Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {

            // requestFeature has to precede setContentView, since Android refuses window features
            // after content is added. The transparent background hides the default dialog
            // backdrop.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_checkin);
            // Cancelling is off, so the back key and outside touches leave the dialog open; only
            // the close image dismisses it here.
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
        txtFicha = findViewById(R.id.txtFicha);
        cmdEnviar = findViewById(R.id.cmdEnviar);
        lblTitulo = findViewById(R.id.lblTitulo);
        cboPerfil = findViewById(R.id.cboPerfil);
        chkLembrarEscolha = findViewById(R.id.chkLembrarEscolha);

        //Corrige a fonte dos leiautes
        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        // The close image and the send button share one OblevexClick built around this dialog
        // instead of using the dialog as their listener.
        oblevexClick = new OblevexClick(this);
        imgFechar.setOnClickListener(oblevexClick);
        cmdEnviar.setOnClickListener(oblevexClick);

        // Focus and the soft keyboard are requested during setup so the ficha field is ready for
        // typing when the dialog opens. The cast requires the communication object to be an
        // Activity.
        Apoio.requisitarFoco(txtFicha, (Activity) this.comunicacaoGeral);

        Apoio.abreTecladoDialog(this);

    }

    /**
     * Carrega os perfis e restaura a escolha lembrada
     *
     * @throws Exception
     */
    private void carregaDados() throws Exception {

        // The spinner must be filled before the remembered code is looked up in it, which is why
        // carregaPerfil runs first.
        carregaPerfil();

        if(Apoio.bLembrarEscolhaPerfil){

            // Only when remembering is on is the stored code mapped to a spinner position.
            // Otherwise the blank entry at position 0 stays selected.
            cboPerfil.setSelection(Apoio.retornaPosicaoCombo2(cboPerfil, Apoio.sPerfilCheckinSelecionado));

        }

        // The checkbox mirrors the stored flag, so unchecking it and sending turns remembering off
        // for later openings.
        chkLembrarEscolha.setChecked(Apoio.bLembrarEscolhaPerfil);

    }

    /**
     * Carrega a combo de Perfis
     *
     * @throws Exception
     */
    private void carregaPerfil() throws Exception {

        ArrayList<ComboInfo> lstPerfil = new ArrayList<>();
        ConectorPerfil conectorPerfil = new ConectorPerfil();
        lstPerfil = conectorPerfil.retornaPerfilCheckin(this.getContext());

        // The blank entry at index 0 shifts every loaded profile down one position, and
        // validaCampos treats it as "no profile chosen". If no profiles are loaded, the spinner
        // holds only this entry and validation can never pass.
        lstPerfil.add(0, new ComboInfo("", ""));

        ArrayAdapter<ComboInfo> adaptador = new ArrayAdapter<>(this.getContext(), R.layout.frm_carrega_combo, lstPerfil);
        adaptador.setDropDownViewResource(R.layout.frm_dropdown_combo);
        cboPerfil.setAdapter(adaptador);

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

            // Because of the short-circuit &&, validaCampos runs only for the send button. A
            // failed validation saves nothing and sends nothing.
            if (v == imgFechar){

                this.dismiss();

            } else if (v == cmdEnviar && validaCampos()){

                //Salva o estado do Checkbox "Lembrar Escolha"
                boolean bLembrarEscolha = chkLembrarEscolha.isChecked();
                // The code of the selected ComboInfo is what gets stored and sent; validation has
                // already excluded the blank first entry.
                String sPerfil = ((ComboInfo)cboPerfil.getSelectedItem()).getCodigo();

                Apoio.bLembrarEscolhaPerfil = bLembrarEscolha;

                Apoio.sPerfilCheckinSelecionado = sPerfil;
                // The profile code is saved even when remembering is unchecked, because only the
                // flag decides whether carregaDados restores it. Both values are written before
                // the task starts, so they persist whatever the check-in outcome.
                Apoio.gravaValorPreferencias(this.getContext(), "LEMBRAR_ESCOLHA_PERFIL", bLembrarEscolha);
                Apoio.gravaValorPreferencias(this.getContext(), "PERFIL_CHECKIN_SELECIONADO", sPerfil);

                enviaCheckin();

            }

        } catch (Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this.getContext()), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e),this.getContext().getString(R.string.atencao));

        }
    }

    /**
     * Método para validação dos campos do formulário.
     *
     * @return Retorna verdadeiro quando a validação dos campos é feita com sucesso.
     * */
    public boolean validaCampos() throws Exception {

        // Trimming makes a field of only spaces count as empty. The ficha is checked first, so
        // each attempt shows at most one alert, and the profile check runs only when a ficha is
        // present.
        if (txtFicha.getText().toString().trim().equals("")){

            Apoio.requisitarFoco(txtFicha, (Activity) this.comunicacaoGeral);
            AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
            alerta.abreDialogoPadrao("Digite o número da ficha!", this.getContext().getString(R.string.atencao));
            return false;

        } else if (cboPerfil.getSelectedItemPosition()==0) {

            // Position 0 is the blank entry inserted by carregaPerfil.
            AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
            alerta.abreDialogoPadrao("Selecione o perfil da ficha!", this.getContext().getString(R.string.atencao));
            return false;

        }else {
            return true;
        }


    }

    private void enviaCheckin() throws Exception {

        Cliente cliente = Apoio.retornaClienteCheckin();

        // Ficha and profile are read again here with the same trim used in validaCampos, so " 12 "
        // is sent as "12".
        String sFicha = txtFicha.getText().toString().trim();
        String sPerfil = ((ComboInfo)cboPerfil.getSelectedItem()).getCodigo();

        // The dialog is not dismissed after the task starts, so it stays open unless closed
        // through the close image.
        new TaskEfetuaCheckin((Activity) this.comunicacaoGeral, this.comunicacaoGeral, sFicha, sPerfil, cliente).execute();

    }

}
