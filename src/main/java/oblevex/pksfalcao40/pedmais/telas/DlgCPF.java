package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.mask.MaskedEditText;
import oblevex.pksfalcao40.pedmais.model.Conta;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Dialog for entering a CPF or a CNPJ. Two labels act as a toggle between the two masked fields,
 * and only the visible one is read on submit. It cannot be cancelled with Back.
 */
public class DlgCPF extends Dialog implements View.OnClickListener {

    //Componentes
    private ImageView imgFechar = null;
    private TextView lblTitulo = null;
    private MaskedEditText txtCPF = null;
    private MaskedEditText txtCNPJ = null;
    private TextView lblCPF = null;
    private TextView lblCNPJ = null;
    private Button cmdInformar = null;

    //Interface de Comunicação
    private IComunicacaoGeral comunicacaoGeral = null;

    //Variáveis do construtor OblevexClick
    private OblevexClick oblevexClick = null;

    // Armazena o tipo de documento selecionado pelo usuário (indice do botão clicado)
    // 0: CPF
    // 1: CNPJ
    private int iTipoDocumento = 0;

    public DlgCPF(Context context, IComunicacaoGeral comunicacaoGeral) {
        super(context);
        try {

            // requestFeature must precede setContentView. Failures are logged and alerted rather
            // than thrown.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dlg_cpf);
            setCancelable(false);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The caller must also be an Activity, since focus requests cast it to one.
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
            // Controls must be bound before carregaDados calls defineCampoCPF and fills the
            // fields.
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
        lblTitulo = findViewById(R.id.lblTitulo);
        txtCPF = findViewById(R.id.txtCPF);
        txtCNPJ = findViewById(R.id.txtCNPJ);
        lblCPF = findViewById(R.id.lblCPF);
        lblCNPJ = findViewById(R.id.lblCNPJ);
        cmdInformar = findViewById(R.id.cmdInformar);

        //Corrige a fonte dos leiautes
        Apoio.setaFonte(getContext(), lblTitulo, R.font.lato_regular, true, false);

        oblevexClick = new OblevexClick(this);
        imgFechar.setOnClickListener(oblevexClick);
        cmdInformar.setOnClickListener(oblevexClick);
        // The type labels call this dialog directly instead of going through oblevexClick.
        lblCPF.setOnClickListener(this);
        lblCNPJ.setOnClickListener(this);

    }

    /**
     * Recupera os dados da conta e mostra o formulário
     *
     * @throws Exception
     */
    private void carregaDados() throws Exception {

        Conta conta = Apoio.retornaConta();

        // With no stored document, defineCampoCPF is not called, so visibility and colours come
        // from the layout while iTipoDocumento stays 0 (CPF).
        if(!conta.sCPFCNPJ.equals("")){

            //Se o tamanho da string armazenada for 11 (CPF), senão trata como CNPJ
            if(conta.sCPFCNPJ.length() == 11){

                // Only length 11 selects CPF. Any other non-empty length, such as 14, fills the
                // CNPJ field.
                defineCampoCPF(true);
                txtCPF.setText(conta.sCPFCNPJ);

            } else {

                defineCampoCPF(false);
                txtCNPJ.setText(conta.sCPFCNPJ);

            }
        }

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

            if (v == imgFechar){

                // Close and confirm notify the caller with the same arguments, so the caller
                // cannot tell them apart from this call.
                this.comunicacaoGeral.comunicaGeral(this.getClass(), 0, true, null);
                this.dismiss();

            } else if(v== lblCPF){

                defineCampoCPF(true);

            } else if(v== lblCNPJ){

                defineCampoCPF(false);

            } else if (v == cmdInformar){

                informarDocumento();

            }

        } catch (Exception e){

            LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this.getContext()), Apoio.getArqErr());
            AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
            alerta.abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e),this.getContext().getString(R.string.atencao));

        }
    }

    private void informarDocumento() throws Exception {

        Conta conta = Apoio.retornaConta();
        String sInfo;

        if(iTipoDocumento==0){

            // Strips the mask characters "-", "/" and ".". For example, "123.456.789-09" becomes
            // "12345678909".
            sInfo = txtCPF.getText().toString().trim().replaceAll("[-\\/.]","");

            //Verifica CPF inválido
            if(!sInfo.equals("")&&!Apoio.verificaCPFValido(sInfo)){

                Apoio.requisitarFoco(txtCPF, (Activity) this.comunicacaoGeral);
                AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
                alerta.abreDialogoPadrao("CPF inválido!", this.getContext().getString(R.string.atencao));
                return;

            } else{

                conta.sCPFCNPJ = sInfo;

            }

        } else {

            sInfo = txtCNPJ.getText().toString().trim().replaceAll("[-\\/.]","");

            //Verifica CNPJ inválido
            if(!sInfo.equals("")&&!Apoio.verificaCNPJValido(sInfo)){

                Apoio.requisitarFoco(txtCNPJ, (Activity) this.comunicacaoGeral);
                AlertaPadrao alerta = new AlertaPadrao(this.getContext(), null);
                alerta.abreDialogoPadrao("CNPJ inválido!", this.getContext().getString(R.string.atencao));
                return;

            } else{

                conta.sCPFCNPJ = sInfo;

            }
        }

        this.comunicacaoGeral.comunicaGeral(this.getClass(), 0, true, null);
        this.dismiss();

    }

    /**
     * Switches between CPF (true) and CNPJ (false). It sets iTipoDocumento, which decides which
     * field informarDocumento reads, and clears the hidden field, so switching discards what was
     * typed there. The selected label gets the app colours and the other the default ones.
     */
    private void defineCampoCPF(boolean bCPF) throws Exception {

        if(bCPF){

            iTipoDocumento = 0;

            //Define o TxtCPF como Visible
            txtCPF.setVisibility(View.VISIBLE);

            //Define o TxtCNPJ como Gone
            txtCNPJ.setVisibility(View.GONE);
            Apoio.requisitarFoco(txtCPF, (Activity) this.comunicacaoGeral);

            //Limpa o texto do TxtCNPJ
            txtCNPJ.setText("");

            //Define a cor de fundo do botão CPF
            lblCPF.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cor_app));
            lblCPF.setTextColor(ContextCompat.getColor(getContext(), R.color.cor_app_texto));

            //Define a cor de fundo do botão CNPJ
            lblCNPJ.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            lblCNPJ.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        } else {

            iTipoDocumento = 1;

            //Define o TxtCPF como Gone
            txtCPF.setVisibility(View.GONE);

            //Define o TxtCNPJ como Visible
            txtCNPJ.setVisibility(View.VISIBLE);
            Apoio.requisitarFoco(txtCNPJ, (Activity) this.comunicacaoGeral);

            //Limpa o texto do TxtCPF
            txtCPF.setText("");

            //Define a cor de fundo do botão CNPJ
            lblCNPJ.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cor_app));
            lblCNPJ.setTextColor(ContextCompat.getColor(getContext(), R.color.cor_app_texto));

            //Define a cor de fundo do botão CPF
            lblCPF.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            lblCPF.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        }
    }

}
