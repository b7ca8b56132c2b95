package oblevex.pksfalcao40.pedmais.rn;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.conectorc8.Cliente;
import oblevex.conectorc8.RestCommunication;
import oblevex.conectorc8.RestReturn;
import oblevex.pksfalcao40.pedmais.util.Apoio;

/**
 * Business rules for the customer catalogue. sMensagem is only written when a call fails and is
 * not cleared by a later success.
 */
public class RNClientes {
    /**
     * Mensagem de erro do retorno da chamada REST.
     */
    public String sMensagem = "";

    /**
     * Chama o endpoint /catalogos/clientes, filtrando os dados de acordo com o identificador informado.
     *
     * @param ctxApp    Contexto da aplicação
     * @param sIdentificacao Filtro de identificação
     * @return Lista de clientes existentes no ERP C8 com o identificador informado
     */
    public ArrayList<Cliente> retornaClientes(Context ctxApp, String sIdentificacao) throws Exception {
        // The filter is appended to the query string as given, so it must already be valid inside
        // a URL.
        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(RNClientes.class, "/catalogos/clientes/?identificacao=" + sIdentificacao,
                Apoio.getSenha(), "GET", "", Apoio.getAPIKEY(), ctxApp);

        ArrayList<Cliente> lstClientes = new ArrayList<>();

        // Any status below 400 counts as success. The body must then be JSON with a "dados" array,
        // otherwise a JSONException reaches the caller.
        if (rrRetorno.getCodigoRetorno() < 400) {
            //Retorno sem erro (código < 400)
            JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
            JSONArray jaDados = joRetorno.getJSONArray("dados");
            JSONObject joRegistro;
            Cliente cliReg;

            // Every key below is read with getString, so one record missing a key throws and the
            // whole list is lost.
            for (int i = 0 ; i < jaDados.length() ; ++i) {
                joRegistro = jaDados.getJSONObject(i);

                cliReg = new Cliente();
                cliReg.sId = joRegistro.getString("id");
                cliReg.sIdExterno = joRegistro.getString("id_externo");
                cliReg.sIdentificacao = joRegistro.getString("identificacao");
                cliReg.sNome = joRegistro.getString("nome");
                cliReg.sSexo = joRegistro.getString("sexo");
                // Example: "19850317 00:00:00" becomes "17031985".
                cliReg.sDataNascimento = retornaDataFormatada(joRegistro.getString("dt_nascimento"));
                // Only dots and hyphens are removed. "123.456.789-09" becomes "12345678909", but
                // "12.345.678/0001-90" becomes "12345678/000190" because the slash is kept.
                cliReg.sCnpjCpf = joRegistro.getString("cnpj_cpf").replace("-", "").replace(".", "");
                cliReg.sEndereco = joRegistro.getString("endereco");
                cliReg.sNumero = joRegistro.getString("numero");
                cliReg.sComplemento = joRegistro.getString("complemento");
                cliReg.sBairro = joRegistro.getString("bairro");
                cliReg.sReferencia = joRegistro.getString("referencia");
                cliReg.sCEP = joRegistro.getString("cep");
                cliReg.sCidade = joRegistro.getString("cidade");
                cliReg.sEstado = joRegistro.getString("estado");
                cliReg.sTelefone = joRegistro.getString("telefone");
                cliReg.sEmail = joRegistro.getString("email");

                lstClientes.add(cliReg);
            }
        }
        else
            //Retorno com erro (código >= 400), guarda mensagem de retorno
            sMensagem = rrRetorno.getMensagemRetorno();

        // On an error status the list is empty, and sMensagem holds the reason.
        return lstClientes;
    }

    /**
     * Método para formatar o campo data vindo do ERP C8.
     *
     * @param sData Data a ser formatada
     * @return Data formatada no formato 'ddMMAAAA'
     */
    private String retornaDataFormatada(String sData) {
        try {
            // "18991230 00:00:00" is the value that stands for no birth date, so it maps to an
            // empty string.
            if (sData.equals("18991230 00:00:00"))
                return "";
            else
                return sData.substring(6, 8) + sData.substring(4, 6) + sData.substring(0, 4);
        }
        catch (Exception exErro) {
            // Input shorter than 8 characters makes substring throw, and it also ends up here as
            // an empty string.
            return "";
        }
    }
}
