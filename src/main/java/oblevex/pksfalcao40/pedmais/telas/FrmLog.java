package oblevex.pksfalcao40.pedmais.telas;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.adapters.AdapterLogs;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * activity para exibir os logs (erros) registrados no smartphone
 */
public class FrmLog extends Activity implements View.OnClickListener
{
	private ListView lstLog = null;
	private Button cmdVoltar = null;
	private ArrayList<HashMap<String, String>> _arrLista = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_log);
		iniciaControles();
		carregaDados();
	}

	/**
	 * Método responsável por executar a inicialização dos componentes da tela.
	 */
	private void iniciaControles()
	{
		lstLog = (ListView) findViewById(R.id.lstLog);

		cmdVoltar = (Button) findViewById(R.id.cmdVoltar);
		cmdVoltar.setOnClickListener(this);
	}

	/**
	 * Método que inicializa o grid de dados do activity
	 */
	private void carregaDados()
	{
		AdapterLogs adapter;

		_arrLista = new ArrayList<HashMap<String, String>>();

		// Lê os arquivos de log
		lerLogs();

		adapter = new AdapterLogs(FrmLog.this, _arrLista);
		lstLog.setAdapter(adapter);
	}

	/**
	 * Método responsável por listar os logs (erros) registrados no smartphone.
	 * Os arquivos cslog não são exibidos aqui.
	 */
	public void lerLogs()
	{
		StringBuilder sbLinha = new StringBuilder();
		StringBuilder sbRegistro = new StringBuilder();
		HashMap<String, String> itemMap;
		String tipo;
		File arqs[];
		BufferedReader reader = null;

		try
		{
			// limpa o container
			_arrLista.clear();

			ArrayList<String> arrLogs = new ArrayList<String>();

			// listFiles returns null if the log folder does not exist. The loop then throws, the
			// catch shows the error and the list stays empty.
			arqs = new File(Apoio.getPathLogs(this)).listFiles();

			// loop para percorrer a relação de arquivos e diretórios
			for (int i = 0; i < arqs.length; i++)
			{
				reader = new BufferedReader(new FileReader(arqs[i]));

				// arquivos cujo nome contém "err" recebem o tipo 1; os demais, 0
				tipo = arqs[i].getName().contains("err") ? "1" : "0";

				// ignora os arquivos cslog
				if (arqs[i].getName().contains("cslog"))
				{
					reader.close();
					continue;
				}

				// Processa o arquivo de log
				do
				{
					sbLinha.setLength(0);
					// At end of file readLine returns null and append adds "null". That is under
					// 10 chars and is dropped, which also covers an empty file read once by the
					// do-while.
					sbLinha.append(reader.readLine());

					sbRegistro.setLength(0);

					// Shorter lines cannot hold the date and are skipped.
					if (sbLinha.length() >= 10)
					{
						sbRegistro.append(sbLinha.substring(6, 10));
						sbRegistro.append(sbLinha.substring(3, 5));
						sbRegistro.append(sbLinha.substring(0, 2));
						sbRegistro.append(tipo);

						// monta uma linha de registro
						sbRegistro.append(sbLinha);
						arrLogs.add(sbRegistro.toString());
					}
				} while (reader.ready());

				reader.close();
			}

			// ordena a relação de erros em ordem descendente
			Collections.sort(arrLogs);
			Collections.reverse(arrLogs);

			// transfere os dados lidos para o container geral
			for (String item : arrLogs)
			{
				itemMap = new HashMap<String, String>();
				// Offsets into the key: 0-7 date, 8 tipo, 9-27 the first 19 chars of the line, 32
				// onward the line from its 24th char. A line under 23 chars throws here; the
				// entries already added stay and the catch shows the error.
				itemMap.put("log_err", item.substring(8, 9));
				itemMap.put("data", item.substring(9, 28));
				itemMap.put("descricao", item.substring(32).trim());
				itemMap.put("single_line", "1");
				_arrLista.add(itemMap);
			}
		}
		catch (Exception e)
		{
			LogTrace.escreve(Oblevex.localErro(FrmLog.class, e),
					Apoio.getPathLogs(this), Apoio.getArqErr());
			DialogAlerta.show(this, Apoio.getMsgErr(e), "Atenção", "OK");
		}
		finally
		{
			// Closes the reader left open when an exception stops a file midway.
			Oblevex.closeReader(reader);
		}
	}

	/**
	 * Método responsável por manipular os eventos de click do activity
	 */
	@Override
	public void onClick(View view)
	{
		// Verifica se o objeto click do evento é o mesmo do objeto cmd
		if (view == cmdVoltar)
		{
			finish();
		}
	}
}
