package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import oblevex.android.LogTrace;
import oblevex.conectorc8.Cliente;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.rn.RNClientes;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Realiza solicitação de procura para todos os clientes com a identificação
 * colocada no parametro de procura do construtor
 */
public class TaskBuscaClientes extends AsyncTask<Void, String, Boolean> {

	private Context context = null;							// Contexto
	private String sMensagem = "";							// Mensagem
	private AlertDialog alertDialog = null;					// progresso
	private String sIdentificacao = "";						// Identificação
	
	private ArrayList<Cliente> arrClientes = null;			// Lista de clientes a ser montados

	// Interface de comunicação geral
	private IComunicacaoGeral comunicacaoGeral = null;		// Iterface de comunicação
	
	/**
	 * Construtor
	 * @param context Contexto
	 * @param comunicacaoGeral Interface que recebe o resultado da busca
	 * @param sIdentificacao Texto de identificação dos clientes a buscar
	 */
	public TaskBuscaClientes(Context context, IComunicacaoGeral comunicacaoGeral,
							 String sIdentificacao){
		this.context = context;
		this.comunicacaoGeral = comunicacaoGeral;
		this.sIdentificacao = sIdentificacao;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Shown on the UI thread. It is hidden in the finally of onPostExecute on every path.
		alertDialog = Apoio.criarProgressBar(context);
		alertDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		boolean bRetorno = false;
		
		try{

			// The identification is passed as given, including when it is empty.
			arrClientes = new RNClientes().retornaClientes(context, sIdentificacao);

			// True only when no exception was thrown. The list is whatever retornaClientes
			// returned.
			bRetorno = true;
			
		}catch(Exception e){

			// Errors here go to the SD-card log path.
			LogTrace.escreve(Oblevex.localErro(getClass(), e),
		 					 Apoio.getPathLogsSDCard(context), 
		 					 Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
			bRetorno = false;
		}
		
		return bRetorno;
	}

	
	/**
	 * Executa ao terminar de realizar o processo
	 */
	@Override
	protected void onPostExecute(Boolean bRetorno) {
		
		try{

			if(bRetorno){
				// The payload type depends on the flag: the client list on success, the message
				// string on failure. The receiver must check the Boolean before casting.
				comunicacaoGeral.comunicaGeral(getClass(), 0, bRetorno, arrClientes);
			}else{
				// Se exceção e mensagem está definida
				comunicacaoGeral.comunicaGeral(getClass(), 0, bRetorno, sMensagem);
			}

		}catch(Exception e){
			
			LogTrace.escreve(Oblevex.localErro(getClass(), e),
		 					 Apoio.getPathLogsSDCard(context), 
		 					 Apoio.getArqErr());
			// Shown only when the callback itself throws.
			new AlertaPadrao(context, null).abreDialogoPadrao(Apoio.getMsgErr(getClass(), e), context.getString(R.string.atencao));
			
		}finally{

			Apoio.escondeProgressBar(alertDialog);
		}
	}
}
