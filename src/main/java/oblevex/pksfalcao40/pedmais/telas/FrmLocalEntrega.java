package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

/**
 * Screen for typing the delivery location of the current ticket. On OK the value is kept in
 * InfoControle and in the global map.
 */
public class FrmLocalEntrega extends Activity implements View.OnClickListener
{

	EditText txtLocalEntrega = null;
	TextView lblDescLocalEntrega = null;
	Button cmdVoltar = null, cmdOk = null;
	private InputMethodManager _inputTeclado = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_local_entrega);
		iniciaControles();
		// When verificaConsistenciaAplicacao returns false, the field is not filled from
		// InfoControle.
		if (Apoio.verificaConsistenciaAplicacao(this))
		{
			carregaDados();
		}
	}

	/**
	 * Método responsável por executar a inicialização dos componentes da tela.
	 */
	private void iniciaControles()
	{
		// Resgata a referência do editText de acordo com o id do objeto
		txtLocalEntrega = (EditText) findViewById(R.id.txtLocalEntrega);
		lblDescLocalEntrega = (TextView) findViewById(R.id.lblDescLocalEntrega);

		lblDescLocalEntrega.setText(Apoio.getNomeLocalEntrega());

		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		cmdVoltar.setOnClickListener(this);
		cmdOk = (Button) findViewById(R.id.cmdOk);
		cmdOk.setOnClickListener(this);

		// Inicializa o gerenciador do teclado
		_inputTeclado = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Força o teclado a abrir automaticamente
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void carregaDados()
	{
		try
		{
			InfoControle infoControle = Apoio.getInfoControle();
			txtLocalEntrega.setText(infoControle.getLocalEntrega());
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmLocalEntrega.class, e),
					Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção!", "OK");
		}
	}

	/**
	 * Método responsável por manipular os eventos de click do activity
	 */
	@Override
	public void onClick(View view)
	{
		try
		{
			// Verifica se o objeto click do evento é o mesmo do objeto cmd
			if (view == cmdVoltar)
			{
				finish();
			}
			else if (view == cmdOk)
			{
				// Only an empty field is refused; text of spaces alone has a length above zero and
				// is saved.
				if (txtLocalEntrega.getText().length() == 0)
				{
					DialogAlerta.show(this, "Digite o local de entrega",
							"Atenção", "OK");
				}
				else
				{
					InfoControle infoControle = Apoio.getInfoControle();
					infoControle.setLocalEntrega(txtLocalEntrega.getText()
							.toString());

					// salva o local de entrega no map global
					Apoio.retornaMapaLocalEntrega().put(
							infoControle.getNumeroTicket(),
							txtLocalEntrega.getText().toString());

					finish();
				}

			}
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmLocalEntrega.class, e),
					Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	/**
	 * onCreate forces the keyboard open only once, so it is forced again when the screen comes
	 * back into view.
	 */
	@Override
	protected void onRestart()
	{
		// Força o teclado a reabrir automaticamente
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		super.onRestart();
	}

	@Override
	protected void onPause()
	{
		// Alterna o teclado para recolhê-lo ao sair da tela
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		super.onPause();
	}

	/**
	 * Back leaves without saving and without setting a result, like cmdVoltar.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
}
