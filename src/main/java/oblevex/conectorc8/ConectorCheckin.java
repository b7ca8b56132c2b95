/*
 * Posts a check-in for a table or ticket code to the server. The client's fields are copied into a
 * nested JSON object, which is wrapped with the code and profile id and sent through
 * RestCommunication. The boolean result and getMensagem together report the outcome.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorCheckin {

    //Busca erros
    private String _sMensagem;
    /**
     * Set only when efetuaCheckin fails; a successful call leaves it unchanged, so it may still
     * hold an earlier failure text.
     */
    public String getMensagem(){return this._sMensagem;}

    public boolean efetuaCheckin(Class classe, String sSenha
            , String sMesa, String sCodigoPerfil, String sApiKey, Context context
            , Cliente pCliente) throws Exception {

        // A null Cliente throws NullPointerException here, and with org.json a null field value
        // removes its key, so null fields are left out of the body.
        JSONObject oJsonCliente = new JSONObject();

        oJsonCliente.put("identificacao", pCliente.sIdentificacao);
        oJsonCliente.put("nome", pCliente.sNome);
        oJsonCliente.put("sexo", pCliente.sSexo);
        oJsonCliente.put("dt_nascimento", pCliente.sDataNascimento);
        oJsonCliente.put("cnpj_cpf", pCliente.sCnpjCpf);
        oJsonCliente.put("inscricao_rg", pCliente.sIncricaoRg);
        oJsonCliente.put("endereco", pCliente.sEndereco);
        oJsonCliente.put("numero", pCliente.sNumero);
        oJsonCliente.put("complemento", pCliente.sComplemento);
        oJsonCliente.put("bairro", pCliente.sBairro);
        oJsonCliente.put("referencia", pCliente.sReferencia);
        oJsonCliente.put("cep", pCliente.sCEP);
        oJsonCliente.put("cidade", pCliente.sCidade);
        oJsonCliente.put("estado", pCliente.sEstado);
        oJsonCliente.put("telefone", pCliente.sTelefone);
        oJsonCliente.put("email", pCliente.sEmail);

        JSONObject oJson = new JSONObject();
        oJson.put("codigo", sMesa);
        oJson.put("cliente", oJsonCliente);
        oJson.put("perfil_id", sCodigoPerfil);

        RestReturn oRestReturn = RestCommunication.efetuaOperacaoRest(classe
                , "/consumos/checkin/"
                , sSenha
                , "POST"
                , oJson.toString()
                , sApiKey, context);

        // Any status under 400 counts as success, and the response body is not read.
        if (oRestReturn.getCodigoRetorno() < 400) {
            return true;
        } else {
            this._sMensagem = oRestReturn.getMensagemRetorno();
            return false;
        }
    }
}
