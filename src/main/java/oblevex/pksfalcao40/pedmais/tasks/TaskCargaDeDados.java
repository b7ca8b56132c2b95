/*
 * Validates the user's password against the server and, when the block check allows it, imports
 * data into the local SQLite database and stores the chosen layout, print profile and order type
 * as settings. doInBackground runs the steps in a fixed order: password check, block check, import
 * inside a database transaction, defineConfiguracoes, then the layout and profile checks. Those
 * last checks may clear a choice that no longer exists after the import. The progress dialog text
 * changes once via publishProgress, and onPostExecute shows a success or failure alert. Settings
 * go both to Apoio's shared state and to the "preferencias" SharedPreferences.
 */
package oblevex.pksfalcao40.pedmais.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import oblevex.android.DialogAlerta;
import oblevex.android.LogTrace;
import oblevex.conectorc8.ConectorConfig;
import oblevex.conectorc8.ConectorImportaDados;
import oblevex.conectorc8.ConectorLayout;
import oblevex.conectorc8.ConectorLogin;
import oblevex.conectorc8.ConectorPerfilImpressao;
import oblevex.conectorc8.Layouts;
import oblevex.conectorc8.PerfilImpressao;
import oblevex.java.Oblevex;
import oblevex.pksfalcao40.pedmais.util.Apoio;
import oblevex.pksfalcao40.pedmais.util.Bloqueio;

public class TaskCargaDeDados extends AsyncTask<Void, Void, Boolean>{
	Context _context = null;
	int _iOperacao;
	/**
	 * Reason shown when the task returns false, filled from the login connector, the block check
	 * or a caught exception.
	 */
	String _sMensagem = "";
	String _sSenha = "";
	Activity activity = null;
	String _sTipoComanda = "";
	String _sPerfilImpressao = "";
	String _sLayout = "";
	ProgressDialog progressDialog = null;
	/**
	 * True when verificaConfiguracoesPerfilImpressao found no matching profile and cleared the
	 * stored one.
	 */
	boolean _bHouveTrocaPerfil = false;
	/**
	 * True when verificaConfiguracoesLayout found no matching layout and cleared the stored one.
	 */
	boolean _bHouveTrocaLayout = false;
	boolean _bCheckout = false;
	
	public TaskCargaDeDados(Context context, String sSenha, String sTipoComanda, String sPerfilImpressao, String sLayout, boolean bCheckout){
		// The context is cast to Activity, so passing a non-Activity context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		_context = context;
		_sSenha = sSenha;
		_sTipoComanda = sTipoComanda;
		_sPerfilImpressao = sPerfilImpressao;
		_sLayout = sLayout;
		_bCheckout = bCheckout;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		progressDialog = Apoio.criarProgressDialog(_context);
		Apoio.progressDialogMensagem(progressDialog, "Validando senha....");
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		SQLiteDatabase db = null;
		
		try{
			ConectorLogin conectorLogin = new ConectorLogin();
			Bloqueio bloqueio = new Bloqueio();
			
			// The password is stored in Apoio only after the server accepts it.
			if(conectorLogin.validaSenha(this.getClass(), _sSenha, Apoio.getAPIKEY(), _context)){
				Apoio.setSenha(_sSenha);
				Apoio.sNomeUsuario = conectorLogin.sNomeUsuario;
				
				// Bloqueio.liberado decides whether loading may proceed; when it refuses, its
				// message becomes the failure reason and the database is never opened.
				if(bloqueio.liberado(activity)){
					db = Apoio.getDbConn(_context);
					// The import and the settings reads share this transaction on the shared
					// connection; the finally block ends it.
					db.beginTransaction();
					
					ConectorImportaDados conectorImportaDados = new ConectorImportaDados();
					
					// publishProgress with no values only triggers onProgressUpdate on the UI
					// thread, which changes the dialog text before the long import starts.
					this.publishProgress();
					// Apoio.getTipoComanda() is read here, before defineConfiguracoes stores
					// _sTipoComanda, so the import uses the order type already held in Apoio.
					conectorImportaDados.importaDados(db, _sSenha, Apoio.getAPIKEY(), _context, Apoio.getTipoComanda());
					
					// This runs after the import and reads the subticket, delivery, check-in and
					// payment options through the same connection.
					defineConfiguracoes(db);
					
					//Verifica se o layout e/ou perfil ainda existem e se ainda são válidos
					_bHouveTrocaLayout 		= verificaConfiguracoesLayout(db);
					// Both checks compare against the layout and profile that defineConfiguracoes
					// just placed in Apoio, so they must come after it.
					_bHouveTrocaPerfil		= verificaConfiguracoesPerfilImpressao(db);
					
					return true;
				}else{
					_sMensagem = bloqueio.getMensagem();
					return false;
				}
			}else{
				_sMensagem = conectorLogin.getMensagem();
				return false;
			}
		}catch(Exception e){
			LogTrace.escreve(Oblevex.localErro(TaskCargaDeDados.class, e),Apoio.getPathLogs(_context),Apoio.getArqErr());
			_sMensagem = Apoio.getMsgErr(e);
			return false;
		}finally{
			// db is null when validation or the block check failed, so endTransaction is only
			// reached when a transaction was begun.
			if(db != null && db.isOpen()){
				db.endTransaction();
			}
			Apoio.closeDb();
		}	
	}
	
	@Override
	protected void onPostExecute(Boolean sucesso){
        super.onPostExecute(sucesso);
        try{
			Apoio.fecharProgressDialog(progressDialog);
			// The dialog is closed before either alert so it does not cover the message.
			if (sucesso){
				DialogAlerta.show(_context, "Carga de dados realizada com sucesso!", "Atenção", "OK");
	        }else{
	        	DialogAlerta.show(_context, _sMensagem, "Atenção", "OK");
	        }
        }catch(Exception e){
        	LogTrace.escreve(Oblevex.localErro(TaskCargaDeDados.class, e),Apoio.getPathLogs(_context),Apoio.getArqErr());
        	DialogAlerta.show(_context, Apoio.getMsgErr(e), "Atenção", "OK");
        }
	}
	
	@Override
	protected void onProgressUpdate(Void... valores) {
		super.onProgressUpdate(valores);
		// This is called once, from the publishProgress in doInBackground.
		Apoio.progressDialogMensagem(progressDialog, "Importando dados");
	}
	
	/**
	 * Returns true only when a profile ID is set and none of the profiles listed for the current
	 * order type matches it; in that case the ID is cleared in Apoio and in preferences. For
	 * example, with stored "3" and listed IDs 1 and 2, nothing matches, "3" becomes "" and true is
	 * returned. An empty stored ID skips the lookup and returns false.
	 */
	public boolean verificaConfiguracoesPerfilImpressao(SQLiteDatabase db) throws Exception {
		boolean bRetorno = false;

		if (!Apoio.getPerfilImpressao().equals("")){
			boolean bAchou = false;
			ConectorPerfilImpressao conectorPerfilImpressao = new ConectorPerfilImpressao();
			
			for(PerfilImpressao linha : conectorPerfilImpressao.retornaPerfisImpressao(db, Apoio.getTipoComanda())){
				// The numeric ID is turned into a String because the stored setting is text.
				if(String.valueOf(linha.getIdPerfil()).equals(Apoio.getPerfilImpressao())){
					bAchou = true;
					break;
				}
			}
			
			if (bAchou){
				bRetorno = false;
			}else{
				bRetorno = true;
				// commit writes synchronously, which is acceptable here because this runs on the
				// background thread.
				SharedPreferences sharedPreferences = activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				Apoio.setPerfilImpressao("");
				editor.putString("perfilimpressao",Apoio.getPerfilImpressao());
				editor.commit();
			}			
		}
		return bRetorno;
	}
	
	/**
	 * Same rule as the profile check, but against all layouts in the database with no order-type
	 * filter: returns true when a set layout ID was not found and was cleared.
	 */
	public boolean verificaConfiguracoesLayout(SQLiteDatabase db) throws Exception {
		boolean bRetorno = false;
		
		if (!Apoio.getLayout().equals("")){
			boolean bAchou = false;
			ConectorLayout conectorLayout = new ConectorLayout();
			
			for(Layouts linha : conectorLayout.retornaLayouts(db)){
				if(String.valueOf(linha.getIdLayout()).equals(Apoio.getLayout())){
					bAchou = true;
					break;
				}
			}

			if (bAchou){
				bRetorno = false;
			}else{
				bRetorno = true;
				SharedPreferences sharedPreferences = activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				Apoio.setLayout("");
				editor.putString("layout",Apoio.getLayout());
				editor.commit();
			}			
		}
		return bRetorno;
	}
	
	/**
	 * Copies the constructor's layout, profile and order type into Apoio, loads the remaining
	 * options from the database into Apoio, then saves the first three to preferences.
	 */
	public void defineConfiguracoes(SQLiteDatabase db) throws Exception{
		ConectorConfig conectorConfig = new ConectorConfig();
		SharedPreferences sharedPreferences = activity.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor 	= sharedPreferences.edit();
		Apoio.setLayout(_sLayout);
		Apoio.setPerfilImpressao(_sPerfilImpressao);
		Apoio.setTipoComanda(_sTipoComanda);
		Apoio.setNomeSubticket(conectorConfig.retornaNomeSubticket(db));
		Apoio.setLimiteSubticket(conectorConfig.retornaLimiteSubticket(db));
		Apoio.setUsaSubticket(conectorConfig.retornaUtilizaSubticket(db));
		Apoio.setNomeLocalEntrega(conectorConfig.retornaNomeLocalEntrega(db));
		Apoio.setUsaLocalEntrega(conectorConfig.retornaUtilizaLocalEntrega(db));
		Apoio.setUsaCheckin(conectorConfig.retornaUtilizaCheckin(db));
		Apoio.setPedeNumeroPessoas(conectorConfig.retornaPedeNumeroPessoas(db));
		Apoio.setBloqueiaObservacaoDigitado(conectorConfig.retornaBloqueiaObsDigitada(db));
		Apoio.setTipoDeLocalEntrega(conectorConfig.retornaTipoLocalEntrega(db));
		Apoio.setCobraServicoSobreConsumacao(conectorConfig.retornaCobraServicoConsumacao(db));
		Apoio.setUsaEnvioSuspenso(conectorConfig.retornaUsaEnvioSuspenso(db));
		Apoio.setPedeNumeroPessoasFechamento(conectorConfig.retornaPedePessoas(db));
		Apoio.setPagamentoParcialMesa(conectorConfig.retornaPagamentoParcialMesa(db));
		Apoio.setPagamentoParcialFicha(conectorConfig.retornaPagamentoParcialFicha(db));
		
		// Only layout, print profile and order type are persisted to preferences; the other
		// options are kept only in Apoio.
		editor.putString("layout",Apoio.getLayout());
		editor.putString("perfilimpressao",Apoio.getPerfilImpressao());
		editor.putString("tipocomanda",Apoio.getTipoComanda());
		editor.commit();
	}
}
