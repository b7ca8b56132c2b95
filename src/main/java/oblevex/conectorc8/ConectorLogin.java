/*
 * Checks credentials and permissions against the server with REST GET calls: a user's password,
 * the password of the day, and the cancel-consumption permission. Each method reads the dados
 * object of a successful reply. An empty body or a status of 400 or above stores an explanation in
 * _sMensagem and returns false, while a body that is not valid JSON throws.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorLogin {
	
	private String _sMensagem;
	/**
	 * Empty until validaSenha succeeds.
	 */
	public String sNomeUsuario = "";

	public String getMensagem() {
		return _sMensagem;
	}

	/**
	 * pSenha is the user's password and pApiKey the REST API key. The user name from the reply
	 * is kept in sNomeUsuario only on success.
	 */
	public boolean validaSenha(final Class pClass, final String pSenha, final String pApiKey, Context context)
			throws Exception {

		final RestReturn restRet = RestCommunication.efetuaOperacaoRest(
				pClass, "/sessao/usuario/", pSenha, "GET", "", pApiKey, context);

		if (restRet.getCodigoRetorno() < 400) {
			// An empty success body is reported as a wrong server path, not as a rejected
			// password.
			if (!restRet.getRetorno().equals("")) {
				String sJson = restRet.getRetorno();
				final JSONObject mainObject = new JSONObject(sJson);
				final JSONObject uniObject = mainObject.getJSONObject("dados");
				this.sNomeUsuario= uniObject.getString("nome");
				return true;
			} else {
				this._sMensagem = "Os dados não estão com a estrutura correta, verifique o caminho do Colibri Server";
			}
		} else {
			this._sMensagem = restRet.getMensagemRetorno();
		}

		return false;
	}

	public boolean validaSenhaDoDia(final Class pClass, final String pSenhaDoDia, final String pApiKey, Context context)
			throws Exception {
		final RestReturn restRet = RestCommunication.efetuaOperacaoRest(
				pClass, "/sessao/senhadodia/?data=hoje", "", "GET", "", pApiKey, context);
		
		if (restRet.getCodigoRetorno() < 400) {
			if (!restRet.getRetorno().equals("")) {
				String sJson = restRet.getRetorno();
				final JSONObject mainObject = new JSONObject(sJson);
				final JSONObject uniObject = mainObject.getJSONObject("dados");
				// A mismatch returns false without setting a message, so getMensagem may hold an
				// older text.
				return pSenhaDoDia.equals(uniObject.getString("senha"));
			} else {
				this._sMensagem = "Os dados não estão com a estrutura correta, verifique o caminho do Colibri Server";
			}
		} else {
			this._sMensagem = restRet.getMensagemRetorno();
		}

		return false;
	}

    public boolean verificaPermissaoCancelamento(final Class pClasse, final String sSenha, final String sApiKey, final String sModoVenda, Context context)
			throws Exception {

		// Sale mode "5" is sent as "4", so both modes read the same permission; other modes are
		// passed as given.
		final RestReturn restRet = RestCommunication.efetuaOperacaoRest(pClasse,"/permissoes/?id=CancelarConsumo&modo_venda="
				+ (sModoVenda.equals("5") ? "4" : sModoVenda), sSenha, "GET", "", sApiKey, context);

		if (restRet.getCodigoRetorno() < 400) {
			if (!restRet.getRetorno().equals("")) {
				String sJson = restRet.getRetorno();
				final JSONObject mainObject = new JSONObject(sJson);
				final JSONObject uniObject = mainObject.getJSONObject("dados");
				// The flag is read as a string, and only "true" in any letter case grants the
				// permission.
				return uniObject.getString("CancelarConsumo").equalsIgnoreCase("true");
			} else {
				this._sMensagem = "Os dados não estão com a estrutura correta, verifique o caminho do Colibri Server";
			}
		} else {
			this._sMensagem = restRet.getMensagemRetorno();
		}

		return false;
	}
}
