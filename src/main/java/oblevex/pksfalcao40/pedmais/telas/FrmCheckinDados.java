/*
 * Shows a customer check-in form, filled from the Cliente returned by Apoio.retornaClienteCheckin.
 * When the user taps the check-in panel, it validates the fields, writes the edited values back
 * into that Cliente and opens DlgCheckin. An identification passed in the intent replaces the
 * stored one when it is not blank. Results come back through onReceiveData: a successful
 * TaskEfetuaCheckin closes DlgCheckin and shows a success alert, and the answer to that alert
 * closes the screen with RESULT_OK, while the toolbar home button closes it with RESULT_CANCELED.
 * The widget fields must be bound by iniciaControles before carregaDados or onClick can use them.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.ArrayList;

import oblevex.android.ComboInfo;
import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.Cliente;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.MyApplication;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.OblevexActivity;
import oblevex.pksfalcao40.pedmais.base.OblevexClick;
import oblevex.pksfalcao40.pedmais.mask.MaskedEditText;
import oblevex.pksfalcao40.pedmais.tasks.TaskEfetuaCheckin;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmCheckinDados extends OblevexActivity implements View.OnClickListener
{
	private Toolbar toolbar = null;
	private TextView lblUsuario = null;
	private TextView lblComanda = null;

	private Spinner cboSexo = null;
	private Spinner cboUF = null;

	private EditText txtIdentificacao = null;
	private EditText txtNome = null;
	private MaskedEditText txtDataNascimento = null;
	private MaskedEditText txtCPF = null;
	private EditText txtEndereco = null;
	private EditText txtNumero = null;
	private EditText txtComplemento = null;
	private EditText txtBairro = null;
	private EditText txtReferencia = null;
	private EditText txtCEP = null;
	private EditText txtCidade = null;
	private EditText txtEmail = null;
	private EditText txtTelefone = null;

	private LinearLayout lnlCheckin = null;

	private OblevexClick oblevexClick = null;
	/**
	 * Held so a successful TaskEfetuaCheckin result can dismiss it; it stays open when the task
	 * fails.
	 */
	private DlgCheckin dlgCheckin = null;
	/**
	 * Kept so onReceiveData can tell the success alert apart from the other AlertaPadrao dialogs,
	 * since only that alert's answer closes the screen.
	 */
	private AlertDialog dlgCheckinSucesso = null;
	/**
	 * Identification read from the intent key "IDENTIFICACAO"; stays "" when the key is absent,
	 * and then the value stored in the Cliente is kept.
	 */
	private String sIdentificacao = "";


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.frm_checkin_dados);
		super.onCreate(savedInstanceState);
	}


	@Override
	public void obtemParametros() throws Exception
	{
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with extras; only a missing key falls back to "".
		sIdentificacao = this.getIntent().getExtras().getString("IDENTIFICACAO", "");
	}


	@Override
	public void iniciaControles() throws Exception
	{
		toolbar = findViewById(R.id.toolbar);
		lblUsuario = findViewById(R.id.lblUsuario);
		lblComanda = findViewById(R.id.lblComanda);

		cboSexo = findViewById(R.id.cboSexo);
		cboUF = findViewById(R.id.cboUF);

		lnlCheckin = findViewById(R.id.lnlCheckin);

		txtIdentificacao = findViewById(R.id.txtIdentificacao);
		txtNome = findViewById(R.id.txtNome);
		txtDataNascimento = findViewById(R.id.txtDataNascimento);
		txtCPF = findViewById(R.id.txtCPF);
		txtEndereco = findViewById(R.id.txtEndereco);
		txtNumero = findViewById(R.id.txtNumero);
		txtComplemento = findViewById(R.id.txtComplemento);
		txtBairro = findViewById(R.id.txtBairro);
		txtReferencia = findViewById(R.id.txtReferencia);
		txtCEP = findViewById(R.id.txtCEP);
		txtCidade = findViewById(R.id.txtCidade);
		txtEmail = findViewById(R.id.txtEmail);
		txtTelefone = findViewById(R.id.txtTelefone);

		Apoio.carregaToolbarVoltar(toolbar, this);
		setSupportActionBar(toolbar);

		oblevexClick = new OblevexClick(this);
		Apoio.defineRodape(lblComanda, lblUsuario);

		// The check-in panel is the only view given a click listener here, through the
		// OblevexClick built around this activity.
		lnlCheckin.setOnClickListener(oblevexClick);
	}


	@Override
	public void carregaDados() throws Exception
	{
		// Both combos are filled before carregaDadosClientes, which selects their entries using
		// positions from Apoio.retornaPosicaoCombo2 computed on these same spinners.
		carregaComboSexo();
		carregaComboUF();
		carregaDadosClientes();
	}


	public void carregaComboSexo() throws Exception
	{
		ArrayList<ComboInfo> listaCombo = new ArrayList<>();

		// The blank first entry is the default selection and has code "", so leaving it selected
		// stores "" as the sex.
		listaCombo.add(new ComboInfo("", ""));
		listaCombo.add(new ComboInfo("Masculino", "M"));
		listaCombo.add(new ComboInfo("Feminino", "F"));

		ArrayAdapter<ComboInfo> objetosAdapter = new ArrayAdapter<>(this, R.layout.frm_carrega_combo, listaCombo);
		objetosAdapter.setDropDownViewResource(R.layout.frm_dropdown_combo);
		cboSexo.setAdapter(objetosAdapter);
	}


	public void carregaComboUF() throws Exception
	{
		ArrayList<ComboInfo> listaCombo = new ArrayList<>();

		// As with sex, the blank entry maps to code ""; every other entry shows the same two
		// letters it stores as its code.
		listaCombo.add(new ComboInfo("", ""));
		listaCombo.add(new ComboInfo("AC", "AC"));
		listaCombo.add(new ComboInfo("AL", "AL"));
		listaCombo.add(new ComboInfo("AP", "AP"));
		listaCombo.add(new ComboInfo("AM", "AM"));
		listaCombo.add(new ComboInfo("BA", "BA"));
		listaCombo.add(new ComboInfo("CE", "CE"));
		listaCombo.add(new ComboInfo("DF", "DF"));
		listaCombo.add(new ComboInfo("ES", "ES"));
		listaCombo.add(new ComboInfo("GO", "GO"));
		listaCombo.add(new ComboInfo("MA", "MA"));
		listaCombo.add(new ComboInfo("MT", "MT"));
		listaCombo.add(new ComboInfo("MS", "MS"));
		listaCombo.add(new ComboInfo("MG", "MG"));
		listaCombo.add(new ComboInfo("PA", "PA"));
		listaCombo.add(new ComboInfo("PB", "PB"));
		listaCombo.add(new ComboInfo("PR", "PR"));
		listaCombo.add(new ComboInfo("PE", "PE"));
		listaCombo.add(new ComboInfo("PI", "PI"));
		listaCombo.add(new ComboInfo("RJ", "RJ"));
		listaCombo.add(new ComboInfo("RN", "RN"));
		listaCombo.add(new ComboInfo("RS", "RS"));
		listaCombo.add(new ComboInfo("RO", "RO"));
		listaCombo.add(new ComboInfo("RR", "RR"));
		listaCombo.add(new ComboInfo("SC", "SC"));
		listaCombo.add(new ComboInfo("SP", "SP"));
		listaCombo.add(new ComboInfo("SE", "SE"));
		listaCombo.add(new ComboInfo("TO", "TO"));

		ArrayAdapter<ComboInfo> objetosAdapter = new ArrayAdapter<>(this, R.layout.frm_carrega_combo, listaCombo);
		objetosAdapter.setDropDownViewResource(R.layout.frm_dropdown_combo);
		cboUF.setAdapter(objetosAdapter);
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			//reinicia o app quando o endereço REST não está definido
			if(Apoio.getEnderecoRest().equals(""))
				ProcessPhoenix.triggerRebirth(MyApplication.getAppContext());
		}
		catch(Throwable e)
		{
			// Any failure, including one from the restart itself, is logged and shown in an alert
			// instead of crashing the screen.
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(getClass(), e), getString(R.string.atencao), getString(R.string.ok));
		}
	}


	private void carregaDadosClientes() throws Exception
	{
		Cliente cliente = Apoio.retornaClienteCheckin();

		cboSexo.setSelection(Apoio.retornaPosicaoCombo2(cboSexo, cliente.sSexo));
		cboUF.setSelection(Apoio.retornaPosicaoCombo2(cboUF, cliente.sEstado));

		txtIdentificacao.setText(cliente.sIdentificacao);
		txtNome.setText(cliente.sNome);
		txtDataNascimento.setText(cliente.sDataNascimento);
		txtCPF.setText(cliente.sCnpjCpf);
		txtEndereco.setText(cliente.sEndereco);
		txtNumero.setText(cliente.sNumero);
		txtComplemento.setText(cliente.sComplemento);
		txtBairro.setText(cliente.sBairro);
		txtReferencia.setText(cliente.sReferencia);
		txtCEP.setText(cliente.sCEP);
		txtCidade.setText(cliente.sCidade);
		txtEmail.setText(cliente.sEmail);
		txtTelefone.setText(cliente.sTelefone);

		// This runs after the Cliente's identification was set above, so a non-blank value from
		// the intent wins.
		if(!sIdentificacao.equals(""))
			txtIdentificacao.setText(sIdentificacao);
	}


	private boolean validaCampos() throws Exception
	{
		// Checks run in a fixed order and stop at the first failure, which shows an alert and
		// moves focus to that field; identification and name are required, while CPF, e-mail and
		// birth date are checked only when filled.
		if(txtIdentificacao.getText().toString().trim().equals(""))
		{
			new AlertaPadrao(this, null).abreDialogoPadrao("A identificação é um campo obrigatório!", getString(R.string.atencao));
			Apoio.requisitarFoco(txtIdentificacao, this);
			return false;
		}

		if(txtNome.getText().toString().trim().equals(""))
		{
			new AlertaPadrao(this, null).abreDialogoPadrao("O nome é um campo obrigatório!", getString(R.string.atencao));
			Apoio.requisitarFoco(txtNome, this);
			return false;
		}

		//valida o CPF
		if(!txtCPF.getText().toString().trim().equals(""))
		{
			// Dots, slashes and hyphens are stripped first, so a masked entry like
			// "111.222.333-44" reaches verificaCPFValido as "11122233344".
			if(!Apoio.verificaCPFValido(txtCPF.getText().toString().trim().replaceAll("[-\\/.]","")))
			{
				new AlertaPadrao(this, null).abreDialogoPadrao("O CPF digitado não é válido!", getString(R.string.atencao));
				Apoio.requisitarFoco(txtCPF, this);
				return false;
			}
		}

		if(!txtEmail.getText().toString().trim().equals(""))
		{
			if(!txtEmail.getText().toString().trim().matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
			{
				new AlertaPadrao(this, null).abreDialogoPadrao("E-mail é inválido!", getString(R.string.atencao));
				Apoio.requisitarFoco(txtEmail, this);
				return false;
			}
		}

		String sDataAniversario = txtDataNascimento.getText().toString().trim();

		if(sDataAniversario.length() > 0)
		{
			// Exactly 10 characters are required before dataValida is asked, so a partly typed
			// entry such as "1/2/2000" (8 characters) fails right away.
			if((sDataAniversario.length() != 10) || (!Apoio.dataValida(sDataAniversario)))
			{
				Apoio.requisitarFoco(txtDataNascimento, this);
				new AlertaPadrao(this, null).abreDialogoPadrao("Data de nascimento inválida!", getString(R.string.atencao));
				return false;
			}
			else if(!Apoio.validaDataNascimento(sDataAniversario))
			{
				Apoio.requisitarFoco(txtDataNascimento, this);
				new AlertaPadrao(this, null).abreDialogoPadrao("Data de nascimento inválida!", getString(R.string.atencao));
				return false;
			}
		}

		return true;
	}


	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == lnlCheckin)
			{
				// Nothing is copied into the Cliente unless every check passes.
				if(validaCampos())
					chamaTelaPerfilCheckin();
			}
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
			new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
		}
	}


	@Override
	public void onReceiveData(Class classe, int requestCode, boolean success, Object... result)
	{
		super.onReceiveData(classe, requestCode, success, result);

		try
		{
			if(classe == AlertaPadrao.class)
			{
				// For alerts, result[0] carries the button and result[1] the dialog that answered,
				// and the dialog is compared by identity below.
				int botao = (int) result[0];
				AlertDialog dialog = (AlertDialog) result[1];

				// Only the success alert is opened with this activity as its second argument; the
				// other alerts here pass null.
				if(dialog == dlgCheckinSucesso)
					Apoio.finalizaActivity(this, Activity.RESULT_OK);
			}
			else if(classe == TaskEfetuaCheckin.class)
			{
				if(success)
				{
					// The null check covers a result arriving when this screen has not opened a
					// DlgCheckin.
					if(dlgCheckin != null)
						dlgCheckin.dismiss();

					// The returned dialog is stored so its later answer can be recognised above.
					dlgCheckinSucesso = new AlertaPadrao(this, this).abreDialogoPadrao("Checkin efetuado com sucesso!", getString(R.string.atencao));
				}
				else
					new AlertaPadrao(this, null).abreDialogoPadrao(result[0].toString(), getString(R.string.atencao));
			}
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
			new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
		}
	}


	private void chamaTelaPerfilCheckin() throws Exception
	{
		Cliente cliente  = Apoio.retornaClienteCheckin();

		// The combos store their codes rather than display text, so the blank entries give "",
		// while "Feminino" gives "F".
		cliente.sSexo = ((ComboInfo) cboSexo.getSelectedItem()).getCodigo();
		cliente.sEstado = ((ComboInfo) cboUF.getSelectedItem()).getCodigo();
		// Text fields are trimmed before being stored, matching the trimmed values validaCampos
		// checked.
		cliente.sIdentificacao = txtIdentificacao.getText().toString().trim();
		cliente.sNome = txtNome.getText().toString().trim();
		cliente.sDataNascimento = txtDataNascimento.getText().toString().trim();
		cliente.sCnpjCpf = txtCPF.getText().toString().trim();
		cliente.sEndereco = txtEndereco.getText().toString().trim();
		cliente.sNumero = txtNumero.getText().toString().trim();
		cliente.sComplemento = txtComplemento.getText().toString().trim();
		cliente.sBairro = txtBairro.getText().toString().trim();
		cliente.sReferencia = txtReferencia.getText().toString().trim();
		cliente.sCEP = txtCEP.getText().toString().trim();
		cliente.sCidade = txtCidade.getText().toString().trim();
		cliente.sEmail = txtEmail.getText().toString().trim();
		cliente.sTelefone = txtTelefone.getText().toString().trim();

		// DlgCheckin receives this activity in both arguments and is shown only after the Cliente
		// has been updated.
		dlgCheckin = new DlgCheckin(this, this);
		dlgCheckin.show();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		try
		{
			switch(item.getItemId())
			{
				case android.R.id.home:
				{
					// The toolbar back arrow closes the screen with RESULT_CANCELED, so the caller
					// can tell it apart from a completed check-in.
					Apoio.finalizaActivity(this, Activity.RESULT_CANCELED);
					break;
				}
			}
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(getClass(), e), Apoio.getPathLogsSDCard(this), Apoio.getArqErr());
			new AlertaPadrao(this, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), getString(R.string.atencao));
		}

		// Returning true for every item, not just home, marks all menu selections as handled.
		return true;
	}
}
