/*
 * Talks to the server about consumption items and the locations they are marched to.
 * retornaLocaisMarchados fetches the locations for a service code as a list, and
 * realizaEnvioMarcha posts a release for each location the caller has marked. Both build the same
 * query prefix, where the local id is appended to the code only when pUsaLocal is set in sale mode
 * "3". Failures in the send loop are gathered into sMensagem.
 */
package oblevex.conectorc8;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConectorMarcha {
	
	/**
	 * Starts empty and is overwritten only when a send fails, so it keeps the last error text.
	 */
	private String sMensagem;

	public ConectorMarcha() {
		this.sMensagem = "";
	}

	public String getMensagem() {
		return this.sMensagem;
	}

	public ArrayList<LocaisMarchados> retornaLocaisMarchados(
			final Class pClasse, final String pCodigoServico,
			final boolean pUsaLocal, final String pLocalId,
			final String pModoVenda,
			final String pSenha, final String pApiKey,
			final Context context) throws Exception {
		
		final StringBuilder sbRequest = new StringBuilder();
		sbRequest.append("/consumos/locais-marchados/?codigo=")
				 .append(pCodigoServico);
		// Example: code "12", local "7" and mode "3" with pUsaLocal gives
		// ?codigo=12/7&modo_venda=3; in any other mode the local is left out.
		if (pUsaLocal  && pModoVenda.equals("3")) {
			sbRequest.append("/").append(pLocalId);
		}
		sbRequest.append("&modo_venda=")
				 .append(pModoVenda);
		
		final RestReturn restRet = RestCommunication.efetuaOperacaoRest(pClasse,
				sbRequest.toString(), pSenha, "GET", "", pApiKey,
				context);

		final ArrayList<LocaisMarchados> listaLocais = new ArrayList<LocaisMarchados>();
		// A failed reply yields an empty list and leaves sMensagem unchanged.
		if (restRet.getCodigoRetorno() < 400) {
			final String sJson = restRet.getRetorno();
			final JSONObject mainObject = new JSONObject(sJson);
			final JSONArray jArray = mainObject.getJSONArray("dados");
			final Gson gson = Apoio.criaGsonPadrao();
			
			final Type listType = new TypeToken<ArrayList<LocaisMarchados>>(){}.getType();
			// The dados array is converted by Gson into LocaisMarchados objects through the
			// generic list type above.
			return gson.fromJson(jArray.toString(), listType);
		} else {
			return listaLocais;
		}
	}

	// Tenta efetuar a marcha em todos os locais marcados (bMarcado)
	public boolean realizaEnvioMarcha(final Class pClasse,
		final ArrayList<LocaisMarchados> pListaLocais,
		final String pCodigoServico, final boolean pUsaLocal,
		final String pLocalId, final String pModoVenda,
		final String pSenha, final String pApiKey,
		final Context context) throws Exception {
		
		final StringBuilder sbErros = new StringBuilder();
		
		// The loop goes on after a failed request, so each marked location is tried and each error
		// message is added on its own line.
		for (final LocaisMarchados locais : pListaLocais) {
			if (locais.bMarcado) {
				final StringBuilder sbRequest = new StringBuilder();
				sbRequest.append("/consumos/liberar-marcha/?codigo=")
						 .append(pCodigoServico);
				if (pUsaLocal && pModoVenda.equals("3")) {
					sbRequest.append("/").append(pLocalId);
				}
				sbRequest.append("&modo_venda=")
						 .append(pModoVenda).append("&local_id=")
						 .append(locais.iId);

				final RestReturn restRet = RestCommunication.efetuaOperacaoRest(
						pClasse, sbRequest.toString(), pSenha, "POST",
						"", pApiKey, context);
				
				if (restRet.getCodigoRetorno() >= 400) {
					sbErros.append(restRet.getMensagemRetorno()).append('\n');
				}
			}
		}

		// False if any request failed; an empty list, or one with nothing marked, returns true.
		if (sbErros.length() != 0) {
			this.sMensagem = sbErros.toString();
			return false;
		}

		return true;
	}
}
