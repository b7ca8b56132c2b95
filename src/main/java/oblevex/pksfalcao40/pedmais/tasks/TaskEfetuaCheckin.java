/*
 * Performs a check-in on the server in the background for a ficha number and profile code, with
 * the given client, and reports the outcome to the caller through IComunicacaoGeral with code 0.
 * An AlertDialog progress bar is shown before the call and hidden in onPostExecute's finally, even
 * if the callback throws. Errors are logged to the SD-card log path.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import oblevex.android.LogTrace;
import oblevex.conectorc8.Cliente;
import oblevex.conectorc8.ConectorCheckin;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.R;
import oblevex.pksfalcao40.pedmais.base.IComunicacaoGeral;
import oblevex.pksfalcao40.pedmais.util.AlertaPadrao;
import oblevex.pksfalcao40.pedmais.util.Apoio;

public class TaskEfetuaCheckin extends AsyncTask<Void, String, Boolean>{
	private IComunicacaoGeral comunicacaoGeral 	= null;
	private Cliente cliente						= null;
	private Context context						= null;
	
	private String sMensagem						= "";
	private String sNumeroFicha						= "";
	private String sCodigoPerfil					= "";
	
	private AlertDialog alertDialog 				= null;
	
	public TaskEfetuaCheckin(Context context, IComunicacaoGeral comunicacaoGeral, String sNumeroFicha,
			String sCodigoPerfil, Cliente cliente){
		
		this.context 			= context;
		this.comunicacaoGeral 	= comunicacaoGeral;
		this.sNumeroFicha 		= sNumeroFicha;
		this.sCodigoPerfil 		= sCodigoPerfil;
		this.cliente 			= cliente;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		alertDialog = Apoio.criarProgressBar(context);
		alertDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... param) {
		// This starts false so that a thrown exception reports failure along with the exception
		// message.
		boolean bFoiFeito = false;
		
		try{
			ConectorCheckin conectorCheckin = new ConectorCheckin();
			
			bFoiFeito = conectorCheckin.efetuaCheckin(this.getClass(), Apoio.getSenha(), sNumeroFicha, sCodigoPerfil, Apoio.getAPIKEY(), context, cliente);
				
			if (!bFoiFeito){
				// Only a refused check-in copies the connector's message; on success sMensagem
				// stays empty.
				sMensagem = conectorCheckin.getMensagem();
			}
		
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),Apoio.getPathLogsSDCard(context),Apoio.getArqErr());
			sMensagem = Apoio.getMsgErr(e);
		}
			
		return bFoiFeito;
	}

	@Override
	protected void onPostExecute(Boolean sucesso) {
		try{
			comunicacaoGeral.comunicaGeral(this.getClass(), 0, sucesso, sMensagem);
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(this.getClass(), e),Apoio.getPathLogsSDCard(context),Apoio.getArqErr());
			// If the callback itself throws, the error is shown in a standard alert titled with
			// the localized attention string.
			new AlertaPadrao(context, null).abreDialogoPadrao(Apoio.getMsgErr(this.getClass(), e), context.getString(R.string.atencao));
		}finally{
			Apoio.escondeProgressBar(alertDialog);
		}
	}
}
