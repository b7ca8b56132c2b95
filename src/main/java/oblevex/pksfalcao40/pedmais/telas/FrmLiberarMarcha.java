/*
 * Lists the LocaisMarchados entries held by the shared InfoControle, lets the user mark them, and
 * sends them with TaskMarcha. onCreate inflates the layout, wires the two buttons, then binds the
 * list to lstItens through AdapterMarcha. The Marchar button checks that at least one entry has
 * bMarcado set, stores the list back into InfoControle and starts the task. Voltar, and any dialog
 * button through onDialogClick, close the screen with RESULT_OK, and caught errors are written to
 * the error log and shown in an alert.
 */
package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.android.OnDialogAlertaListener;
import oblevex.conectorc8.LocaisMarchados;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterMarcha;
import oblevex.pksfalcao40.pedmais.tasks.TaskMarcha;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.InfoControle;

public class FrmLiberarMarcha extends Activity implements View.OnClickListener,
		OnDialogAlertaListener
{
	private Button cmdVoltar = null, cmdMarchar = null;
	private ListView lstItens = null;
	private AdapterMarcha adapterMarcha = null;
	private ArrayList<LocaisMarchados> arrLocaisMarchados = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_liberar_marcha);
		// Controls must be looked up first, because carregaDados calls setAdapter on lstItens.
		iniciaControles();
		carregaDados();
	}

	private void iniciaControles()
	{
		cmdVoltar = (Button)findViewById(R.id.cmdVoltar);
		cmdMarchar = (Button)findViewById(R.id.cmdMarchar);
		lstItens = (ListView)findViewById(R.id.lstItens);

		cmdVoltar.setOnClickListener(this);
		cmdMarchar.setOnClickListener(this);
	}

	public void carregaDados()
	{
		try
		{
			InfoControle infoControle = Apoio.getInfoControle();

			// The adapter receives this same list object, and realizaEnvioMarcha later loops over
			// and stores back this reference instead of reading InfoControle again.
			arrLocaisMarchados = infoControle.getLocaisMarchados();

			adapterMarcha = new AdapterMarcha(FrmLiberarMarcha.this,
					arrLocaisMarchados);
			// Gera a notificação que dados serão alterados
			adapterMarcha.notifyDataSetChanged();
			// Atualiza e carrega os dados no lstItens
			lstItens.setAdapter(adapterMarcha);
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCancelar.class, e),
					Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			if (view == cmdVoltar)
			{
				Apoio.finalizaActivity(this, RESULT_OK);
			}
			else if (view == cmdMarchar)
			{
				realizaEnvioMarcha();
			}
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmCancelar.class, e),
					Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}

	private void realizaEnvioMarcha() throws Exception
	{
		boolean bVerificaMarchado = false;

		InfoControle infoControle = Apoio.getInfoControle();

		// The loop stops at the first entry with bMarcado set. An empty list, or one with no
		// marked entries, leaves the flag false, so the alert is shown and no task starts.
		for (LocaisMarchados itens : arrLocaisMarchados)
		{
			if (itens.bMarcado)
			{
				bVerificaMarchado = true;
				break;
			}
		}

		if (bVerificaMarchado)
		{
			infoControle.setLocaisMarchados(arrLocaisMarchados);
			new TaskMarcha(this).execute();
		}
		else
		{
			DialogAlerta.show(this, "Nenhum local marchado selecionado!",
					"Atenção", "OK");
		}

	}

	/**
	 * Any button of any dialog closes the screen with RESULT_OK, whatever codigoAcao is.
	 */
	@Override
	public void onDialogClick(DialogInterface dialog, int which,
			int codigoAcao)
	{
		try
		{
			Apoio.finalizaActivity(this, RESULT_OK);
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmConta.class, e),
					Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
	}
}
