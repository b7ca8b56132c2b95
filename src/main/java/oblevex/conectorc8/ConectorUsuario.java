/*
 * Creates a fixed user on the REST service with one POST to /usuarios/, whose body sets "nome" to
 * "Ped+" along with a fixed "senha". criaSenhaVirtual returns false when the code is 400 or above
 * and keeps the service message for getMensagem.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorUsuario
{
    private String _sMensagem;

    public ConectorUsuario()
    {
        _sMensagem = "";
    }

    public String getMensagem()
    {
        return _sMensagem;
    }

    public boolean criaSenhaVirtual( String sChaveTransacao_Usuario,
                                     String sChavePedPlus_Usuario,
                                     Context ctx_Usuario) throws Exception
    {
        Boolean bRet = true;
        //Convert in JSON the data to be saved
        JSONObject oJson_Usuario = new JSONObject();

        oJson_Usuario.put("nome", "Ped+");
        oJson_Usuario.put("senha", "SENHA_PLACEHOLDER");

        // sChaveTransacao_Usuario fills the third argument and sChavePedPlus_Usuario the sixth,
        // the slots other connectors use for the PedPlus key and the REST key. The class passed is
        // always ConectorUsuario.class.
        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(ConectorUsuario.class,
                                                                    "/usuarios/",
                                                                    sChaveTransacao_Usuario,
                                                                    "POST",
                                                                    oJson_Usuario.toString(),
                                                                    sChavePedPlus_Usuario,
                                                                    ctx_Usuario);
        if (rrRetorno.getCodigoRetorno() >= 400)
        {
            bRet = false;
            _sMensagem = rrRetorno.getMensagemRetorno();
        }

        return bRet;
    }
}
