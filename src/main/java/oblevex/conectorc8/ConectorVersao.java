/*
 * Reads the server's application version from GET /aplicativo/versao/ at a given address, sending
 * no keys, and keeps it in the public sVersao.
 */
package oblevex.conectorc8;

import android.content.Context;

import org.json.JSONObject;

public class ConectorVersao
{

    public String sVersao;

    public ConectorVersao()
    {
         sVersao="";
    }

    public boolean retornaVersao(Class classe, Context ctx, String sEndereco) throws Exception
    {
        boolean bRet = false;
        StringBuilder sbURI = new StringBuilder();

        if(!sEndereco.startsWith("http://"))
            sbURI.append("http://").append(sEndereco).append("/aplicativo/versao/");
        else
            sbURI.append(sEndereco).append("/aplicativo/versao/");

        RestReturn rrRetorno = RestCommunication.efetuaOperacaoRest(classe,
                                                                    sbURI.toString(),
                                                                    "",
                                                                    "GET",
                                                                    "",
                                                                    "",
                                                                    ctx);

        // Any code below 400 counts as success, even with an empty body. In that case sVersao
        // keeps its previous value, which is "" on a new instance.
        if (rrRetorno.getCodigoRetorno() < 400)
        {
            bRet=true;
            if (!rrRetorno.getRetorno().equals(""))
            {
                JSONObject joRetorno = new JSONObject(rrRetorno.getRetorno());
                JSONObject joRetorno_inside  = joRetorno.getJSONObject("dados");
                sVersao = joRetorno_inside.getString("versao");
            }
        }

        return bRet;
    }
}
