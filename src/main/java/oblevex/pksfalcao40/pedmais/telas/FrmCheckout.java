/*
 * Asks for a ticket number, plus a subticket when the configuration uses one, and launches
 * FrmCheckoutAsyncTask with the typed values, clearing both fields afterwards.
 * Apoio.getTipoComanda and Apoio.getUsaSubticket set the labels and whether the subticket row
 * shows. defineFundo shows a result text and starts a repeating colour pulse on the result panel.
 * The running animator is kept in _animador so a new result or onDestroy can cancel it. The soft
 * keyboard is toggled when the controls start, after each query and on pause.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.tasks.FrmCheckoutAsyncTask;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class FrmCheckout extends Activity implements View.OnClickListener
{
	private Button cmdVoltar;
	private Button cmdConsulta;

	private EditText txtTicket;
	private EditText txtSubticket;

	private LinearLayout layoutSubticket;

	private TextView lblNrTicket;
	private TextView lblNrSubticket;

	private InputMethodManager _inputTeclado;

	private RelativeLayout lnlFundo;
	private LinearLayout lnlResultado;
	private TextView lblResultado;

	/**
	 * Holds the animator currently pulsing the result panel, or null before the first result.
	 */
	private ObjectAnimator _animador;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_checkout);

		// These fields are already null; the resets happen before iniciaControles binds them.
		cmdVoltar = null;
		cmdConsulta = null;

		txtTicket = null;
		txtSubticket = null;

		layoutSubticket = null;

		lblNrTicket = null;
		lblNrSubticket = null;

		lnlFundo = null;
		lnlResultado = null;
		lblResultado = null;

		_inputTeclado = null;

		iniciaControles();

		// The controls are bound either way, but the labels are loaded only when
		// Apoio.verificaConsistenciaAplicacao returns true.
		if(Apoio.verificaConsistenciaAplicacao(this))
			carregaDados();
	}


	public void iniciaControles()
	{
		try
		{
			cmdVoltar = findViewById(R.id.cmdVoltar);
			cmdConsulta = findViewById(R.id.cmdConsultar);

			txtTicket = findViewById(R.id.txtTicket);
			txtSubticket = findViewById(R.id.txtSubticket);

			layoutSubticket = findViewById(R.id.linearSubticket);

			lblNrTicket = findViewById(R.id.lblNrTicket);
			lblNrSubticket = findViewById(R.id.lblNrSubticket);

			lnlFundo = findViewById(R.id.lnlFundo);
			lnlResultado = findViewById(R.id.lnlResultado);
			lblResultado = findViewById(R.id.lblResultado);

			cmdVoltar.setOnClickListener(this);
			cmdConsulta.setOnClickListener(this);

			_inputTeclado = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state instead of setting it, so this opens it
			// when hidden; the calls after a query and in onPause flip it again.
			_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
        catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCheckout.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}


	/**
	 * Pulses the result panel white, then green or red, then white over 3000 ms, repeating
	 * until the next result or until the screen is destroyed. Green restarts each cycle while red
	 * runs back and forth.
	 */
	public void defineFundo(boolean blnResultadoOK, String descricaoResultado)
	{
		int iVerde = 0xFF00FF00;
		int iVermelho = 0xFFFF0000;
		int iBranco = 0xFFFFFFFF;

		// Cancelling first keeps a single animator writing the background; two endless animators
		// would compete over the colour.
		if(_animador != null)
			_animador.cancel();

		if(blnResultadoOK)
		{
			//deixa verde o painel de resultado
			ObjectAnimator animador = ObjectAnimator.ofInt(lnlResultado , "backgroundColor" , iBranco, iVerde, iBranco);
			animador.setDuration(3000);
			// ArgbEvaluator blends each colour channel separately; without it the packed ints
			// would be interpolated as plain numbers and pass through unrelated colours.
			animador.setEvaluator(new ArgbEvaluator());
			animador.setRepeatMode(ValueAnimator.RESTART);
			animador.setRepeatCount(ValueAnimator.INFINITE);
			animador.start();
			_animador = animador;

			lblResultado.setText(descricaoResultado);
		}
		else
		{
			//deixa vermelho o painel de resultado
			ObjectAnimator animador = ObjectAnimator.ofInt(lnlResultado , "backgroundColor" , iBranco, iVermelho, iBranco);
			animador.setDuration(3000);
			animador.setEvaluator(new ArgbEvaluator());
			animador.setRepeatMode(ValueAnimator.REVERSE);
			animador.setRepeatCount(ValueAnimator.INFINITE);
			animador.start();
			_animador = animador;

			lblResultado.setText(descricaoResultado);
		}
	}


	public void carregaDados()
	{
		try
		{
			// The subticket row shows only when subtickets are used and the type is not "4"; type
			// "4" hides it even with subtickets on.
			if(Apoio.getUsaSubticket() && (!Apoio.getTipoComanda().equals("4")))
				lblNrSubticket.setText(Apoio.getNomeSubticket());
			else
				layoutSubticket.setVisibility(View.GONE);

			lblNrTicket.setText(retornaDescricaoTicket());
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCheckout.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}


	public String retornaDescricaoTicket() throws Exception
	{
		String sResultado = "";

		// Type "3" labels the ticket as a table number and "4" as a form number; any other type
		// leaves the label empty.
		if(Apoio.getTipoComanda().equals("3"))
			sResultado = "Número da Mesa";
		else if(Apoio.getTipoComanda().equals("4"))
			sResultado = "Número da Ficha";

		return sResultado;
	}


	@Override
	public void onClick(View v)
	{
		try
		{
			if(v == cmdConsulta)
			{
                // The ticket is always required, but the subticket only when subtickets are used
                // and the type is "3", so type "4" never asks for it.
                if(txtTicket.getText().length() == 0)
				{
					txtTicket.requestFocus(0);
					DialogAlerta.show(this, "Digite a " + Apoio.retornaDescricaoTipoComanda(), "Atenção", "OK");
					return;
				}

				if(Apoio.getUsaSubticket() && (txtSubticket.getText().length() == 0) && Apoio.getTipoComanda().equals("3"))
				{
					txtSubticket.requestFocus(0);
					DialogAlerta.show(this, "Digite a divisão!", "Atenção", "OK");
					return;
				}

				//lança a consulta
				FrmCheckoutAsyncTask _checkoutAsyncTask = new FrmCheckoutAsyncTask(this, txtTicket.getText().toString(), txtSubticket.getText().toString());
				_checkoutAsyncTask.execute();

				txtTicket.setText("");
				txtSubticket.setText("");

				// Flips the keyboard after each query, the same toggle used when the controls
				// start.
				_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
			}
			else if(v==cmdVoltar)
				this.finish();
		}
		catch(Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCheckout.class, e), Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}


	@Override
    public void onBackPressed()
	{
		// Back closes the screen directly, just like cmdVoltar.
		this.finish();
	}


    @Override
	protected void onRestart()
	{
   		super.onRestart();
	}
        
    
	@Override
	protected void onPause()
	{
		// Flips the keyboard when the screen is paused.
		_inputTeclado.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		
		super.onPause();
	}


	@Override
	protected void onDestroy()
	{
		// The pulse repeats without end, so it is stopped here together with the screen.
		if(_animador != null)
			_animador.cancel();

		super.onDestroy();
	}
}
