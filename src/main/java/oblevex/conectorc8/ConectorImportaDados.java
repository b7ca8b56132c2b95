/*
 * Downloads catalog, configuration and permission data from a REST server and rewrites the local
 * SQLite tables with it. importaDados first fetches every response as a raw string through
 * fazSolicitacaoCS, which retries each GET up to three times. It picks the extra mode-specific
 * requests by checking which modules ("mesa", "ficha") the license response lists. Only when all
 * required fetches have succeeded does it clear the tables and run the per-entity import methods,
 * each of which parses the "dados" array and hands rows to a data-access class. Setting and
 * permission responses are turned into typed values by the retorna* helpers and stored through one
 * DAConfig call in importaConfig. The caller must already have begun a transaction on db, because
 * the method ends by marking it successful.
 */
package oblevex.conectorc8;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevex.android.LogTrace;
import oblevex.java.Oblevex;

/**
 * Holds no state between runs except the context field, which importaDados overwrites before any
 * helper reads it.
 */
public class ConectorImportaDados {

    /**
     * Set at the start of importaDados. importaDadosDescontos and downloadFoto read this field
     * instead of taking a parameter, so they only have a usable context inside an importaDados
     * run.
     */
    private Context context = null;

    /**
     * Works in two phases: first every network fetch, then every database write. If any required
     * fetch still fails after its retries, it throws before limpaTabelas runs, so the existing
     * tables are left untouched. modoVenda must be non-null; it selects which sale mode's settings
     * and permissions are requested by the calls that append it.
     */
    public void importaDados(
            SQLiteDatabase db,
            String servidor,
            String licenca,
            Context context,
            String modoVenda) throws Exception {

        this.context = context;

        // Mode 5 is requested as mode 4. From here on, every endpoint that appends modoVenda and
        // both CfgUsaMarcha checks treat a "5" caller exactly like "4".
        if (modoVenda.equals("5"))
            modoVenda = "4";

        // The license module list. existeModoMesa scans it for "mesa" and "ficha" to decide which
        // mode-specific settings are fetched further down.
        String modulos = fazSolicitacaoCS("/licenca/modulos/", servidor, licenca, context);
        String classes = fazSolicitacaoCS("/catalogos/classes/", servidor, licenca, context);
        String hierarquia = fazSolicitacaoCS("/catalogos/hierarquiadeclasses/", servidor, licenca, context);
        String materiais = fazSolicitacaoCS("/catalogos/materiais/", servidor, licenca, context);
        String meiosDePagamento = fazSolicitacaoCS("/catalogos/meiosdepagamento/", servidor, licenca, context);
        String observacoesDosMateriais = fazSolicitacaoCS("/catalogos/observacoesdosmateriais/", servidor, licenca, context);//Rest De Matérias
        // Same endpoint with modo_combo=1. Its entries carry combo_id instead of material_id, and
        // importaDadosObservacoesCombo stores them with flag 1 rather than 0.
        String observacoesDosCombos = fazSolicitacaoCS("/catalogos/observacoesdosmateriais/?modo_combo=1", servidor, licenca, context);//Rest De Combos
        String regioes = fazSolicitacaoCS("/catalogos/regioes/", servidor, licenca, context);
        // These mode-specific settings stay empty when their module is not licensed. The retorna*
        // parsers map an empty string to false, 0 or "", so the config row still receives
        // defaults.
        String cfgUtilizaSubtickets = "", cfgNomeDaDivisaoEmSubtickets = "", cfgQtdLimiteDeSubtickets = "", cfgAlertaDeQtdeMesa = "", cfgPedeNumeroDePessoas = "";
        String cfgBloquearObsDigitadasQuandoHouverCadastro="";
        String slotsCombo = fazSolicitacaoCS("/catalogos/slotsdecombo/", servidor, licenca, context);
        String layouts = fazSolicitacaoCS("/layouts/?layout_tipo=5", servidor, licenca, context);
        String perfisdeimpressao = fazSolicitacaoCS("/catalogos/perfisdeimpressao/", servidor, licenca, context);
        String funcionarios = fazSolicitacaoCS("/catalogos/funcionarios/", servidor, licenca, context);
        String pontosDeVenda = fazSolicitacaoCS("/catalogos/pontosvendas/", servidor, licenca, context);
        String descontos = fazSolicitacaoCS("/catalogos/descontos/", servidor, licenca, context);
        String motivosDeCancelamento = "";

        // This is the only fetch whose failure is tolerated. The error is logged,
        // motivosDeCancelamento stays empty and importaMotivosDeCancelamento later skips it, while
        // any other failed fetch aborts the whole import.
        try {
            motivosDeCancelamento = fazSolicitacaoCS("/catalogos/motivosdecancelamento/", servidor, licenca, context);
        } catch (Exception e) {
            LogTrace.escreve(
                    Oblevex.localErro(ConectorImportaDados.class, e),
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
        }

        String pedeLocalDeEntrega = "";
        String textoParaLocalDeEntregaDosItensVendidos = "";
        String usaCheckin = "";

        String CfgUsaEnvioSuspenso = "";
        String CfgTipoParaLocalDeEntrega = "";
        String CfgCalculoDoServicoConsumacao = "";
        String CfgPedeQtdPessoasNaMesa= "";
        String CfgHabilitarRecebimentoParcial= "";
        String CfgHabilitarRecebimentoParcialFicha= "";
        String CfgUsaMarcha = "";
        String CfgUsaMotivosDeCancelamento = "";
        String CancelarItemDeVenda = "";
        String ReceberConta = "";
        String AcessoAoModuloDeMesa = "";
        String AcessoAoModuloDeFicha = "";
        String RealizarCheckInOuAberturaPrevia= "";
        String RealizarCheckout= "";

        String CfgUsaDescontoPorValor = "";
        String CfgUsaDescontoPorPercentual = "";
        String ConcederDescontoPorPercentual = "";
        String ConcederDescontoPorValor = "";

        String CfgPctServicoSugerido1 = "";
        String CfgPctServicoSugerido2 = "";
        String CfgPctServicoSugerido3 = "";

        // Stays empty unless "ficha" is licensed. When it is empty, inserirPerfilFicha inserts
        // nothing.
        String perfisDeFicha = "";

        // Mode 3 settings are fetched only when the license lists "mesa". These requests always
        // use modo_venda=3, whatever the caller's modoVenda is.
        if (existeModoMesa(modulos, "mesa", context)) {
            cfgUtilizaSubtickets = fazSolicitacaoCS("/configuracoes/?id=CfgUtilizaSubtickets&modo_venda=3", servidor, licenca, context);
            cfgQtdLimiteDeSubtickets = fazSolicitacaoCS("/configuracoes/?id=CfgQtdLimiteDeSubtickets&modo_venda=3", servidor, licenca, context);
            cfgNomeDaDivisaoEmSubtickets = fazSolicitacaoCS("/configuracoes/?id=CfgNomeDaDivisaoEmSubtickets&modo_venda=3", servidor, licenca, context);
            cfgAlertaDeQtdeMesa = fazSolicitacaoCS("/configuracoes/?id=CfgAlertaDeQtde&modo_venda=3", servidor, licenca, context);
            cfgPedeNumeroDePessoas = fazSolicitacaoCS("/configuracoes/?id=CfgPedeNumeroDePessoasAoAbrirMesa&modo_venda=3", servidor, licenca, context);
            // CfgBloquearObsDigitadasQuandoHouverCadastro and CfgCalculoDoServicoConsumacao are
            // fetched here for mode 3. The ficha block below overwrites both with mode 4 values,
            // so when both modules are licensed the stored flags are the mode 4 ones.
            cfgBloquearObsDigitadasQuandoHouverCadastro=fazSolicitacaoCS("/configuracoes/?id=CfgBloquearObsDigitadasQuandoHouverCadastro&modo_venda=3", servidor, licenca, context);
            CfgCalculoDoServicoConsumacao=fazSolicitacaoCS("/configuracoes/?id=CfgCalculoDoServicoConsumacao&modo_venda=3", servidor, licenca, context);
            CfgPedeQtdPessoasNaMesa = fazSolicitacaoCS("/configuracoes/?id=CfgPedeQtdPessoasNaMesa&modo_venda=3", servidor, licenca, context);
            CfgHabilitarRecebimentoParcial= fazSolicitacaoCS("/configuracoes/?id=CfgHabilitarRecebimentoParcial&modo_venda=3", servidor, licenca, context);
            // CfgUsaMarcha comes from mode 3 only when the caller is in mode 3, and the ficha
            // block does the same for mode 4. At most one of the two requests runs, so the
            // variable is never overwritten. For any other modoVenda it stays empty and is stored
            // as false.
            if(modoVenda.equals("3")) {
                CfgUsaMarcha = fazSolicitacaoCS("/configuracoes/?id=CfgUsaMarcha&modo_venda=3", servidor, licenca, context);
            }
            AcessoAoModuloDeMesa = fazSolicitacaoCS("/permissoes/?id=AcessoAoModuloDeMesa&modo_venda=3", servidor, licenca, context);
        }

        // Fetched for every license, using the caller's modoVenda after the 5-to-4 mapping. If the
        // server rejects the mode, fazSolicitacaoCS throws and the import stops.
        pedeLocalDeEntrega = fazSolicitacaoCS("/configuracoes/?id=CfgPedeLocalDeEntregaDosItensVendidos&modo_venda=" + modoVenda, servidor, licenca, context);
        textoParaLocalDeEntregaDosItensVendidos = fazSolicitacaoCS("/configuracoes/?id=CfgTextoParaLocalDeEntregaDosItensVendidos&modo_venda=" + modoVenda, servidor, licenca, context);
        CfgTipoParaLocalDeEntrega = fazSolicitacaoCS("/configuracoes/?id=CfgTipoParaLocalDeEntrega&modo_venda=" + modoVenda, servidor, licenca, context);

        CfgUsaDescontoPorValor = fazSolicitacaoCS("/configuracoes/?id=CfgUsaDescontoPorValor&modo_venda=" + modoVenda, servidor, licenca, context);
        CfgUsaDescontoPorPercentual = fazSolicitacaoCS("/configuracoes/?id=CfgUsaDescontoPorPercentual&modo_venda=" + modoVenda, servidor, licenca, context);

        ConcederDescontoPorPercentual = fazSolicitacaoCS("/permissoes/?id=ConcederDescontoPorPercentual&modo_venda=" + modoVenda, servidor, licenca, context);
        ConcederDescontoPorValor = fazSolicitacaoCS("/permissoes/?id=ConcederDescontoPorValor&modo_venda=" + modoVenda, servidor, licenca, context);

        CfgPctServicoSugerido1 = fazSolicitacaoCS("/configuracoes/?id=CfgPctServicoSugerido1&modo_venda=" + modoVenda, servidor, licenca, context);
        CfgPctServicoSugerido2 = fazSolicitacaoCS("/configuracoes/?id=CfgPctServicoSugerido2&modo_venda=" + modoVenda, servidor, licenca, context);
        CfgPctServicoSugerido3 = fazSolicitacaoCS("/configuracoes/?id=CfgPctServicoSugerido3&modo_venda=" + modoVenda, servidor, licenca, context);

        // Mode 4 settings, permissions and active profiles are requested only when the license
        // lists "ficha".
        if (existeModoMesa(modulos, "ficha", context)) {
            usaCheckin = fazSolicitacaoCS("/configuracoes/?id=CfgUsaCheckin&modo_venda=4", servidor, licenca, context);
            cfgBloquearObsDigitadasQuandoHouverCadastro=fazSolicitacaoCS("/configuracoes/?id=CfgBloquearObsDigitadasQuandoHouverCadastro&modo_venda=4", servidor, licenca, context);
            CfgCalculoDoServicoConsumacao=fazSolicitacaoCS("/configuracoes/?id=CfgCalculoDoServicoConsumacao&modo_venda=4", servidor, licenca, context);
            CfgUsaEnvioSuspenso = fazSolicitacaoCS("/configuracoes/?id=CfgUsaEnvioSuspenso&modo_venda=4", servidor, licenca, context);
            // Uses the same setting id as the mode 3 partial-receipt request but for mode 4. It is
            // kept in its own variable so that both flags reach importaConfig.
            CfgHabilitarRecebimentoParcialFicha= fazSolicitacaoCS("/configuracoes/?id=CfgHabilitarRecebimentoParcial&modo_venda=4", servidor, licenca, context);
            if(modoVenda.equals("4"))
                CfgUsaMarcha = fazSolicitacaoCS("/configuracoes/?id=CfgUsaMarcha&modo_venda=4", servidor, licenca, context);

            AcessoAoModuloDeFicha = fazSolicitacaoCS("/permissoes/?id=AcessoAoModuloDeFicha&modo_venda=4", servidor, licenca, context);

            RealizarCheckInOuAberturaPrevia = fazSolicitacaoCS("/permissoes/?id=RealizarCheckInOuAberturaPrevia&modo_venda=4", servidor, licenca, context);
            RealizarCheckout = fazSolicitacaoCS("/permissoes/?id=RealizarCheckout&modo_venda=4", servidor, licenca, context);

            perfisDeFicha = fazSolicitacaoCS("/catalogos/perfis/?ativo=1", servidor, licenca, context);
        }

        // Requested without a modo_venda parameter, unlike the settings around it.
        CfgUsaMotivosDeCancelamento = fazSolicitacaoCS("/configuracoes/?id=CfgUsaMotivosDeCancelamento", servidor, licenca, context);

        CancelarItemDeVenda = fazSolicitacaoCS("/permissoes/?id=CancelarItemDeVenda&modo_venda=" + modoVenda, servidor, licenca, context);
        ReceberConta = fazSolicitacaoCS("/permissoes/?id=ReceberConta&modo_venda=" + modoVenda, servidor, licenca, context);

        // Tables are cleared only after every required response is in memory. From here on, any
        // exception skips setTransactionSuccessful at the end, so the caller's transaction is not
        // marked successful.
        DAControle daControle = new DAControle();
        daControle.limpaTabelas(db);

        // Each import returns at once on an empty response. A malformed response or an entry
        // missing a required key throws JSONException, which aborts the rest of the sequence.
        importaDadosSlotCombo(db, slotsCombo);
        importaDadosObservacoes(db, observacoesDosMateriais);
        importaDadosObservacoesCombo(db, observacoesDosCombos);
        importaDadosRegioes(db, regioes);
        importaDadosMeiosDePagamento(db, meiosDePagamento);
        importaDadosHierarquiaDeClasses(db, hierarquia);
        importaDadosClasses(db, classes);
        importaDadosMateriais(db, materiais);
        importaLayout(db, layouts);
        importaFuncionarios(db, funcionarios);
        importaPontoDeVenda(db, pontosDeVenda);

        // Takes no db argument. The rows are handed to ConectorDescontos together with the context
        // field.
        importaDadosDescontos(descontos);

        // Parses all raw setting and permission responses and stores them in a single DAConfig
        // call.
        importaConfig(
                db,
                cfgUtilizaSubtickets,
                cfgQtdLimiteDeSubtickets,
                cfgNomeDaDivisaoEmSubtickets,
                pedeLocalDeEntrega,
                textoParaLocalDeEntregaDosItensVendidos,
                usaCheckin,
                cfgAlertaDeQtdeMesa,
                cfgPedeNumeroDePessoas,
                cfgBloquearObsDigitadasQuandoHouverCadastro,
                CfgTipoParaLocalDeEntrega,
                CfgCalculoDoServicoConsumacao,
                CfgUsaEnvioSuspenso,
                CfgPedeQtdPessoasNaMesa,
                CfgHabilitarRecebimentoParcial,
                CfgHabilitarRecebimentoParcialFicha,
                CfgUsaMarcha,
                CfgUsaMotivosDeCancelamento,
                CancelarItemDeVenda,
                ReceberConta,
                AcessoAoModuloDeMesa,
                AcessoAoModuloDeFicha,
                RealizarCheckInOuAberturaPrevia,
                RealizarCheckout,
                CfgUsaDescontoPorValor,
                CfgUsaDescontoPorPercentual,
                ConcederDescontoPorPercentual,
                ConcederDescontoPorValor,
                CfgPctServicoSugerido1,
                CfgPctServicoSugerido2,
                CfgPctServicoSugerido3,
                context
        );

        importaPerfilImpressao(db, perfisdeimpressao);
        // A failed fetch earlier left this string empty, which makes the call a no-op.
        importaMotivosDeCancelamento(db, motivosDeCancelamento);
        inserirPerfilFicha(db, perfisDeFicha);

        // Called after every catalog import, on the same db.
        defineMateriaisCombo(db);
        // Needs a transaction already begun on db by the caller; Android throws
        // IllegalStateException if none is active. It is reached only if no earlier step threw,
        // and the caller's endTransaction then commits.
        db.setTransactionSuccessful();
    }

    /**
     * Each element of "dados" becomes one DACombo.inserirCombo call. Every key read here is
     * required: getInt, getString and getDouble throw JSONException when a key is absent, which
     * fails the whole import. An empty response inserts nothing.
     */
    private void importaDadosSlotCombo(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DACombo daCombo = new DACombo();

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;

        for (int i = 0; i < jsonArray.length(); i++) {

            objetoCadastral = jsonArray.getJSONObject(i);
            daCombo.inserirCombo(db,
                    objetoCadastral.getInt("combo_id"),
                    objetoCadastral.getString("combo_codigo")   ,//combo_codigo
                    objetoCadastral.getString("descricao")   ,//descricao
                    objetoCadastral.getInt("classe")   ,//classe
                    objetoCadastral.getInt("material"),
                    objetoCadastral.getInt("slot_id"),
                    objetoCadastral.getString("slot_descricao")   ,//descricao
                    objetoCadastral.getInt("qtd_maxima"),
                    objetoCadastral.getInt("qtd_minima"),
                    objetoCadastral.getInt("ordem"),
                    objetoCadastral.getDouble("preco"),
                    objetoCadastral.getString("precificacao"),
                    objetoCadastral.getString("quantificacao")
                    );
        }
    }

    /**
     * ordem is the 1-based position in the response, so the server's order is kept; for example,
     * the third element gets ordem 3. The final argument 0 marks material notes, while the combo
     * variant passes 1 with a combo id in the same position.
     */
    private void importaDadosObservacoes(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAObservacoes daObservacoes = new DAObservacoes();

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            int  idMaterial = objetoCadastral.getInt("material_id");
            // Trimmed and upper-cased, so " no ice " is stored as "NO ICE".
            String obs = objetoCadastral.getString("obs").trim().toUpperCase();
            String dtAlteracao = objetoCadastral.getString("dt_alt");
            int ordem = i + 1;

            daObservacoes.inserirObservacoes(db, idMaterial, obs, dtAlteracao, ordem, 0);
        }
    }

    /**
     * Same shape as the material-notes import, but keyed by combo_id and stored with flag 1.
     * Numbering restarts at 1 because it comes from this response alone.
     */
    private void importaDadosObservacoesCombo(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAObservacoes daObservacoes = new DAObservacoes();

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral = null;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            int  comboId = objetoCadastral.getInt("combo_id");
            String obs = objetoCadastral.getString("obs").trim().toUpperCase();
            String dtAlteracao = objetoCadastral.getString("dt_alt");
            int ordem = i + 1;

            daObservacoes.inserirObservacoes(db, comboId, obs, dtAlteracao, ordem, 1);
        }
    }

    /**
     * Stores id, upper-cased nome, taxa and dt_alt for each region. getDouble also accepts a
     * numeric string such as "5.50", but throws on text that is not a number.
     */
    private void importaDadosRegioes(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DARegioes daRegioes = new DARegioes();
        Double taxa = 0.0;

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;


        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);
            daRegioes.inserirRegioes(db,
                    objetoCadastral.getInt("id"),
                    objetoCadastral.getString("nome").toUpperCase(),
                    objetoCadastral.getDouble("taxa"),
                    objetoCadastral.getString("dt_alt"));
        }
    }

    /**
     * id and cod are read as separate integers. eletronico must be a JSON boolean or the strings
     * "true"/"false", which org.json getBoolean accepts.
     */
    private void importaDadosMeiosDePagamento(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAMeioDePagamento daMeioDePagamento = new DAMeioDePagamento();

        Boolean backOffice = false;
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;
        // Declared outside the loop. The loop resets it for each entry, so a wallet value from one
        // payment method never carries over to the next.
        String carteiraDigital = "";

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            int _id = objetoCadastral.getInt("id");
            int codigo = objetoCadastral.getInt("cod");
            String nome = objetoCadastral.getString("nome").toUpperCase();
            Boolean eletronico = objetoCadastral.getBoolean("eletronico");


            //Verificamos se existe a tag
            carteiraDigital = "";
            if(objetoCadastral.has("carteira_digital"))
                 carteiraDigital = objetoCadastral.getString("carteira_digital");


            // carteira_digital is optional. When the tag is absent, carteiraDigital is empty.
            daMeioDePagamento.inserirMeioDePagamento(db,
                    _id,
                    codigo,
                    nome,
                    eletronico,
                    carteiraDigital);
        }
    }

    /**
     * Each row places item_id under classe_id at position ordem. ehClasse, tipo, descricao, codigo
     * and preco are stored as sent; unlike most other imports, descricao is not upper-cased.
     */
    private void importaDadosHierarquiaDeClasses(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAHierarquia daHierarquia = new DAHierarquia();

        boolean naMesa = false;
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);
            daHierarquia.inserirHierarquia(db,
                    objetoCadastral.getInt("ordem"),
                    objetoCadastral.getInt("classe_id"),
                    objetoCadastral.getInt("item_id"),
                    objetoCadastral.getString("dt_alt"),
                    objetoCadastral.getBoolean("ehClasse"),
                    objetoCadastral.getString("tipo"),
                    objetoCadastral.getString("descricao"),
                    objetoCadastral.getString("codigo"),
                    objetoCadastral.getDouble("preco"));
        }
    }

    /**
     * Stores id, upper-cased nome and dt_alt for each class. The imagem key must be present even
     * when images are off, because getString runs before the flag is checked.
     */
    private void importaDadosClasses(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAClasses daClasses = new DAClasses();
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            int _id = objetoCadastral.getInt("id");
            String descricao = objetoCadastral.getString("nome").toUpperCase();
            String dataAlteracao = objetoCadastral.getString("dt_alt");
            String imagem = objetoCadastral.getString("imagem");

            daClasses.inserirClasse(db, _id, descricao, dataAlteracao);

            // An image is fetched only when the bUtilizaImagem flag is set and the entry names
            // one. Class images are saved under the class id. A failed download never stops the
            // import, because downloadFoto swallows its own errors.
            if (oblevex.pksfalcao40.pedmais.util.Apoio.bUtilizaImagem && !imagem.equals(""))
                downloadFoto(imagem, String.valueOf(_id), false);
        }
    }

    private void importaDadosMateriais(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAMateriais daMateriais = new DAMateriais();
        boolean pedeObservacao = false, ehAlimento = false;
        boolean ehAtivo = false;
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;
        boolean qtdeFracionada = false,
                balanca = false;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            int _id = objetoCadastral.getInt("id");
            String codigo = objetoCadastral.getString("codigo");

            // Prefers nome_touch and falls back to nome when nome_touch is empty after trimming.
            // Example: nome_touch "  " trims to "", so nome "Juice" becomes "JUICE". The
            // nome_touch key itself must still exist, or getString throws.
            String nome = Apoio.isNullOrEmpty(objetoCadastral.getString("nome_touch").toUpperCase().trim()) ? objetoCadastral.getString("nome").toUpperCase().trim() :
                    objetoCadastral.getString("nome_touch").toUpperCase().trim();

            String unidade = objetoCadastral.getString("unidade");
            double preco = objetoCadastral.getDouble("preco");
            int impressora = objetoCadastral.getInt("localImpressao");
            pedeObservacao = objetoCadastral.getBoolean("chama_obs");
            String dataAlteracao = objetoCadastral.getString("dt_alt");


            // qtde_fracionada, balanca and vende_no_combo must be JSON booleans or "true"/"false"
            // strings; any other value throws.
            qtdeFracionada = objetoCadastral.getBoolean("qtde_fracionada");
            balanca = objetoCadastral.getBoolean("balanca");
            boolean estaNoCombo = objetoCadastral.getBoolean("vende_no_combo");

            String imagem = objetoCadastral.getString("imagem");

            daMateriais.inserirMateriais(db, _id, codigo, nome, unidade, preco, impressora, dataAlteracao, pedeObservacao, qtdeFracionada, balanca, estaNoCombo);

            // Material images are named by codigo rather than id. Two materials with the same code
            // therefore write to the same file, and the later one replaces the earlier.
            if (oblevex.pksfalcao40.pedmais.util.Apoio.bUtilizaImagem && !imagem.equals(""))
                downloadFoto(imagem, codigo, true);
        }

    }

    /**
     * The request asked only for layout_tipo=5. Each element becomes one layout button row; only
     * descricao is upper-cased, while colors and the image name are stored as sent.
     */
    private void importaLayout(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DALayouts daLayouts = new DALayouts();
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            String codigoDoItem = objetoCadastral.getString("codigo");
            String descricao = objetoCadastral.getString("descricao").toUpperCase();
            String imagem = objetoCadastral.getString("imagem");
            int itemId = objetoCadastral.getInt("item_id");
            String layoutDescr = objetoCadastral.getString("layout_descr");
            int layoutId = objetoCadastral.getInt("layout_id");
            int layoutTipo = objetoCadastral.getInt("layout_tipo");
            int ordem = objetoCadastral.getInt("ordem");
            String tipoDoBotao = objetoCadastral.getString("tipo_botao");
            int venda = objetoCadastral.getInt("venda");
            String corBotao = objetoCadastral.getString("cor_botao");
            String corLetra = objetoCadastral.getString("cor_letra");

            daLayouts.inserirLayouts(
                    db,
                    codigoDoItem,
                    descricao,
                    imagem,
                    itemId,
                    layoutDescr,
                    layoutId,
                    layoutTipo,
                    ordem,
                    tipoDoBotao,
                    venda,
                    corBotao,
                    corLetra
            );
        }
    }

    /**
     * nome, grupo and funcao are upper-cased. id and codigo must be integers or numeric strings.
     */
    private void importaFuncionarios(SQLiteDatabase db, String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAFuncionario daFuncionario = new DAFuncionario();
        JSONObject objetoCadastral;
        String nome, grupo, funcao;
        int id, codigo;

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            nome = objetoCadastral.getString("nome").toUpperCase();
            grupo = objetoCadastral.getString("grupo").toUpperCase();
            funcao = objetoCadastral.getString("funcao").toUpperCase();
            id = objetoCadastral.getInt("id");
            codigo = objetoCadastral.getInt("codigo");

            daFuncionario.inserirFuncionario(db, id,codigo, nome, grupo, funcao);
        }
    }

    /**
     * Stores the id and upper-cased name of each sales point.
     */
    private void importaPontoDeVenda(SQLiteDatabase db, String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAPontosVendas daPontosVendas = new DAPontosVendas();

        JSONObject objetoCadastral;
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);
            int id = objetoCadastral.getInt("id");
            String nome = objetoCadastral.getString("nome").toUpperCase();

            daPontosVendas.inserirPontoDeVenda(db, id, nome);
        }
    }

    /**
     * Setting responses hold a "dados" object, not an array, keyed by the setting id. An empty
     * response, as when "mesa" is not licensed, yields "", which importaConfig then upper-cases.
     */
    private String retornaCfgNomeDaDivisaoEmSubtickets(String retorno) throws  Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return "";

        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");

        return jSONObject.getString("CfgNomeDaDivisaoEmSubtickets");
    }

    /**
     * Returns 0 for an empty response. getInt also accepts a numeric string such as "5".
     */
    private int retornaCfgQtdLimiteDeSubtickets(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return 0;

        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");

        return jSONObject.getInt("CfgQtdLimiteDeSubtickets");
    }

    /**
     * Reads key CfgAlertaDeQtde, which is the id used in the request URL, not the variable's name.
     */
    private int retornaCfgAlertaDeQtdeMesa(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return 0;

        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");

        return jSONObject.getInt("CfgAlertaDeQtde");
    }

    /**
     * Reads the raw value and passes its toString text to Apoio.convertToBoolean, so a JSON true
     * arrives as "true" and a number 1 as "1". A response whose "dados" lacks the key makes get
     * throw, and the whole import fails.
     */
    private boolean retornaCfgPedeNumeroDePessoas(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgPedeNumeroDePessoasAoAbrirMesa");

        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }



    /**
     * Returns a boxed Boolean that importaConfig unboxes. Every path here produces a non-null
     * value, so the unboxing cannot fail on null.
     */
    private Boolean retornaCfgUtilizaSubtickets(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");

        return Apoio.convertToBoolean(jSONObject.getString("CfgUtilizaSubtickets"));
    }

    /**
     * Turns each raw response into a typed value with its matching parser, then passes everything
     * to DAConfig.inserirConfig by position. That call's order differs from this parameter list:
     * the delivery type comes before the blocked-notes flag. A new setting must therefore be
     * placed correctly in both lists. Only the five parsers that take a context catch their own
     * errors; any other parser that throws aborts the import.
     */
    private void importaConfig(
            SQLiteDatabase db,
            String cfgUtilizaSubtickets,
            String cfgQtdLimiteDeSubtickets,
            String cfgNomeDaDivisaoEmSubtickets,
            String pedeLocalDeEntrega,
            String textoParaLocalDeEntregaDosItensVendidos,
            String usaCheckin,
            String cfgAlertaDeQtdeMesa,
            String cfgPedeNumeroDePessoas,
            String cfgBloquearObsDigitadasQuandoHouverCadastro,
            String CfgTipoParaLocalDeEntrega,
            String CfgCalculoDoServicoConsumacao,
            String CfgUsaEnvioSuspenso,
            String CfgPedeQtdPessoasNaMesa,
            String CfgHabilitarRecebimentoParcial,
            String CfgHabilitarRecebimentoParcialFicha,
            String CfgUsaMarcha,
            String CfgUsaMotivosDeCancelamento,

            String CancelarItemDeVenda,
            String ReceberConta,
            String AcessoAoModuloDeMesa,
            String AcessoAoModuloDeFicha,
            String RealizarCheckInOuAberturaPrevia,
            String RealizarCheckout,

            String CfgUsaDescontoPorValor,
            String CfgUsaDescontoPorPercentual,

            String ConcederDescontoPorPercentual,
            String ConcederDescontoPorValor,

            String CfgPctServicoSugerido1,
            String CfgPctServicoSugerido2,
            String CfgPctServicoSugerido3,
            Context context) throws Exception {

        boolean cfgPedeLocalDeEntregaDosItensVendidos, cfgUsaCheckin, cfgPedeNumeroDePessoasJava, cfgBloquearObsDigitadas;
        boolean cfgCalculoDoServicoConsumacao, cfgUsaEnvioSuspenso, cfgPedeQtdPessoasNaMesa,cfgHabilitarRecebimentoParcial,
                cfgHabilitarRecebimentoParcialFicha;
        boolean cfgUsaDescontoPorValor, cfgUsaDescontoPorPercentual, concederDescontoPorPercentual, concederDescontoPorValor;
        boolean cfgUsaMarcha, cfgUsaMotivoDeCancelamentoDeVenda;
        boolean cancelarItemDeVenda,receberConta, acessoAoModuloDeMesa,acessoAoModuloDeFicha,realizarCheckInOuAberturaPrevia,realizarCheckout;
        double cfgPctServicoSugerido1, cfgPctServicoSugerido2, cfgPctServicoSugerido3;


        DAConfig daConfig = new DAConfig();

        String cfgNomeDaDivisaoEmSubticketsJava = retornaCfgNomeDaDivisaoEmSubtickets(cfgNomeDaDivisaoEmSubtickets);
        int cfgQtdLimiteDeSubticketsJava = retornaCfgQtdLimiteDeSubtickets(cfgQtdLimiteDeSubtickets);
        boolean cfgUtilizaSubticketsJava = retornaCfgUtilizaSubtickets(cfgUtilizaSubtickets);
        cfgPedeLocalDeEntregaDosItensVendidos = retornaCfgUtilizaLocalEntrega(pedeLocalDeEntrega, context);
        String textoParaLocalDeEntregaDosItensVendidosJava = retornaCfgTextoLocalEntrega(textoParaLocalDeEntregaDosItensVendidos, context);
        cfgUsaCheckin = retornaCfgUtilizaCheckin(usaCheckin, context);
        int cfgAlertaDeQtdeMesaJava = retornaCfgAlertaDeQtdeMesa(cfgAlertaDeQtdeMesa);
        cfgPedeNumeroDePessoasJava = retornaCfgPedeNumeroDePessoas(cfgPedeNumeroDePessoas);
        // The raw parameter is reused to hold the parsed text.
        CfgTipoParaLocalDeEntrega=retornaCfgTipoParaLocalDeEntrega(CfgTipoParaLocalDeEntrega, context);
        cfgBloquearObsDigitadas=retornaCfgBloquearObsDigitadasQuandoHouverCadastro(cfgBloquearObsDigitadasQuandoHouverCadastro);
        cfgCalculoDoServicoConsumacao=retornaCfgCalculoDoServicoConsumacao(CfgCalculoDoServicoConsumacao, context);
        cfgUsaEnvioSuspenso= retornaCfgUsaEnvioSuspenso(CfgUsaEnvioSuspenso);
        cfgPedeQtdPessoasNaMesa = retornaCfgPedeQtdPessoasNaMesa(CfgPedeQtdPessoasNaMesa);
        cfgHabilitarRecebimentoParcial=retornaCfgHabilitarRecebimentoParcial(CfgHabilitarRecebimentoParcial);
        // Both partial-receipt flags use one parser, because both responses carry key
        // CfgHabilitarRecebimentoParcial. They differ only in the mode they were requested for.
        cfgHabilitarRecebimentoParcialFicha=retornaCfgHabilitarRecebimentoParcial(CfgHabilitarRecebimentoParcialFicha);
        cfgUsaMarcha=retornaCfgMarcha(CfgUsaMarcha);

        // The generic helpers take the key explicitly, and it must match the id in the request
        // URL, or get throws.
        cfgUsaDescontoPorValor = retornaConfigBoolean(CfgUsaDescontoPorValor,"CfgUsaDescontoPorValor");
        cfgUsaDescontoPorPercentual = retornaConfigBoolean(CfgUsaDescontoPorPercentual,"CfgUsaDescontoPorPercentual");

        concederDescontoPorPercentual = retornaConfigBoolean(ConcederDescontoPorPercentual,"ConcederDescontoPorPercentual");
        concederDescontoPorValor = retornaConfigBoolean(ConcederDescontoPorValor,"ConcederDescontoPorValor");

        cfgUsaMotivoDeCancelamentoDeVenda = retornaCfgUsaMotivosDeCancelamento(CfgUsaMotivosDeCancelamento);

        cancelarItemDeVenda = retornaCancelarItemDeVenda(CancelarItemDeVenda);
        receberConta = retornaReceberConta(ReceberConta);
        acessoAoModuloDeMesa = retornaAcessoModoMesa(AcessoAoModuloDeMesa);
        acessoAoModuloDeFicha = retornaAcessoModoFicha(AcessoAoModuloDeFicha);
        realizarCheckInOuAberturaPrevia = retornaRealizarCheckInOuAberturaPrevia(RealizarCheckInOuAberturaPrevia);
        realizarCheckout = retornaRealizarCheckout(RealizarCheckout);

        // Suggested service percentages fall back to 0 when the response is empty.
        cfgPctServicoSugerido1 = retornaConfigDouble(CfgPctServicoSugerido1,"CfgPctServicoSugerido1");
        cfgPctServicoSugerido2 = retornaConfigDouble(CfgPctServicoSugerido2,"CfgPctServicoSugerido2");
        cfgPctServicoSugerido3 = retornaConfigDouble(CfgPctServicoSugerido3,"CfgPctServicoSugerido3");


        daConfig.inserirConfig(
                db,
                cfgNomeDaDivisaoEmSubticketsJava.toUpperCase(),
                cfgQtdLimiteDeSubticketsJava,
                cfgUtilizaSubticketsJava,
                cfgPedeLocalDeEntregaDosItensVendidos,
                textoParaLocalDeEntregaDosItensVendidosJava,
                cfgUsaCheckin,
                cfgAlertaDeQtdeMesaJava,
                cfgPedeNumeroDePessoasJava,
                CfgTipoParaLocalDeEntrega,
                cfgBloquearObsDigitadas,
                cfgCalculoDoServicoConsumacao,
                cfgUsaEnvioSuspenso,
                cfgPedeQtdPessoasNaMesa,
                cfgHabilitarRecebimentoParcial,
                cfgHabilitarRecebimentoParcialFicha,
                cfgUsaMarcha,
                cfgUsaMotivoDeCancelamentoDeVenda,
                cancelarItemDeVenda,
                receberConta,
                acessoAoModuloDeMesa,
                acessoAoModuloDeFicha,
                realizarCheckInOuAberturaPrevia,
                realizarCheckout,
                cfgUsaDescontoPorValor,
                cfgUsaDescontoPorPercentual,
                concederDescontoPorPercentual,
                concederDescontoPorValor,
                cfgPctServicoSugerido1,
                cfgPctServicoSugerido2,
                cfgPctServicoSugerido3);
    }

    /**
     * Returns false for an empty response, as when the module is not licensed. A response without
     * the key throws from get.
     */
    private boolean retornaCfgHabilitarRecebimentoParcial(String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgHabilitarRecebimentoParcial");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Fetched only in the mesa block, so this is false when that module is not licensed.
     */
    private boolean retornaCfgPedeQtdPessoasNaMesa(String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgPedeQtdPessoasNaMesa");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Fetched only for mode 4, so this is false whenever "ficha" is not licensed.
     */
    private boolean retornaCfgUsaEnvioSuspenso(String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgUsaEnvioSuspenso");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Empty whenever neither module branch matched the caller's mode, for example modoVenda "3"
     * without "mesa", so false is stored.
     */
    private boolean retornaCfgMarcha(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgUsaMarcha");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Receives whichever mode's value was fetched last: mode 4 if "ficha" is licensed, else mode 3
     * if "mesa" is, else empty, giving false.
     */
    private boolean retornaCfgBloquearObsDigitadasQuandoHouverCadastro(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgBloquearObsDigitadasQuandoHouverCadastro");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Never throws. A parse error, including a missing key, is logged and "" is returned, so a bad
     * response leaves the delivery type blank instead of failing the import.
     */
    private String retornaCfgTipoParaLocalDeEntrega(String retorno, Context context) {

        String textoParaLocalDeEntrega = "";

        try {

            if (Apoio.isNullOrEmpty(retorno))
                return "";

            JSONObject jSONObject = new JSONObject(retorno);
            jSONObject = jSONObject.getJSONObject("dados");
            Object obj = jSONObject.get("CfgTipoParaLocalDeEntrega");
            if (obj != null) {
                textoParaLocalDeEntrega = obj.toString();
            }
        } catch (Exception er) {

            LogTrace.escreve("Valor para CfgTipoParaLocalDeEntrega, assumido branco, retorno utilizado: ",
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
        }

        return textoParaLocalDeEntrega;
    }

    /**
     * Same catch-and-log pattern, here for the delivery-location prompt text; a malformed response
     * gives "".
     */
    private String retornaCfgTextoLocalEntrega(String retorno, Context context) {

        String textoParaLocalDeEntrega = "";

        try {

            if (Apoio.isNullOrEmpty(retorno))
                return "";

            JSONObject jSONObject = new JSONObject(retorno);
            jSONObject = jSONObject.getJSONObject("dados");
            Object obj = jSONObject.get("CfgTextoParaLocalDeEntregaDosItensVendidos");
            if (obj != null) {
                textoParaLocalDeEntrega = obj.toString();
            }
        } catch (Exception er) {

            LogTrace.escreve("Valor para CfgTextoParaLocalDeEntregaDosItensVendidos, assumido branco, retorno utilizado: ",
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
        }

        return textoParaLocalDeEntrega;
    }

    /**
     * Fetched only with "ficha". Errors are caught and logged with the raw response appended, and
     * the result is false.
     */
    private boolean retornaCfgUtilizaCheckin(String retorno, Context context) throws Exception{
        boolean cfgUsaCheckin = false;

        try {

            if (Apoio.isNullOrEmpty(retorno))
                return cfgUsaCheckin;

            JSONObject jSONObject = new JSONObject(retorno);
            jSONObject = jSONObject.getJSONObject("dados");
            Object obj = jSONObject.get("CfgUsaCheckin");
            if (obj != null) {
                cfgUsaCheckin = Apoio.convertToBoolean(obj.toString());
            }

        } catch (Exception er) {
            LogTrace.escreve("Valor para CfgUtilizaCheckin, assumido FALSO, retorno utilizado: ".concat(retorno),
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
        }

        return cfgUsaCheckin;
    }

    /**
     * Same catch-and-log pattern, so a bad response turns the delivery-location prompt off instead
     * of failing the import.
     */
    private boolean retornaCfgUtilizaLocalEntrega(String retorno, Context context) throws Exception {

        boolean cfgUsaLocalEntrega = false;

        try {

                if (Apoio.isNullOrEmpty(retorno))
                    return false;

                JSONObject jSONObject = new JSONObject(retorno);
                jSONObject = jSONObject.getJSONObject("dados");
                Object obj = jSONObject.get("CfgPedeLocalDeEntregaDosItensVendidos");
                if (obj != null) {
                    cfgUsaLocalEntrega = Apoio.convertToBoolean(obj.toString());
                }

        } catch (Exception er) {
            LogTrace.escreve("Valor para CfgPedeLocalDeEntregaDosItensVendidos, assumido FALSO, retorno utilizado: ".concat(retorno),
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
        }

        return cfgUsaLocalEntrega;
    }

    /**
     * Also catches its own errors. Depending on the licensed modules, the value may come from mode
     * 3 or mode 4, as chosen in importaDados.
     */
    private boolean retornaCfgCalculoDoServicoConsumacao(String retorno, Context context) throws Exception {
        boolean cfgCalculoDoServicoConsumacao = false;

        try {

                if (Apoio.isNullOrEmpty(retorno))
                    return false;

                JSONObject jSONObject = new JSONObject(retorno);
                jSONObject = jSONObject.getJSONObject("dados");
                Object obj = jSONObject.get("CfgCalculoDoServicoConsumacao");
                if (obj != null) {
                    cfgCalculoDoServicoConsumacao = Apoio.convertToBoolean(obj.toString());
                }

        } catch (Exception er) {
            LogTrace.escreve("Valor para CfgCalculoDoServicoConsumacao, assumido FALSO, retorno utilizado: ".concat(retorno),
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());
        }

        return cfgCalculoDoServicoConsumacao;
    }

    /**
     * Permission responses use the same "dados" object shape as settings, keyed by the permission
     * id. This one follows the caller's modoVenda, so it is always requested.
     */
    private boolean retornaCancelarItemDeVenda(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CancelarItemDeVenda");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * A mode 4 permission, empty and therefore false when "ficha" is not licensed.
     */
    private boolean retornaRealizarCheckInOuAberturaPrevia(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("RealizarCheckInOuAberturaPrevia");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * A mode 4 permission, requested in the same ficha block as the check-in permission.
     */
    private boolean retornaRealizarCheckout(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("RealizarCheckout");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Follows modoVenda and is always requested, so an empty response only happens if the server
     * returns an empty body.
     */
    private boolean retornaReceberConta(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("ReceberConta");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Requested only with "mesa"; otherwise false.
     */
    private boolean retornaAcessoModoMesa(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("AcessoAoModuloDeMesa");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Requested only with "ficha"; otherwise false.
     */
    private boolean retornaAcessoModoFicha(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("AcessoAoModuloDeFicha");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }


    /**
     * Requested without modo_venda, so a single value covers every mode.
     */
    private boolean retornaCfgUsaMotivosDeCancelamento(String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get("CfgUsaMotivosDeCancelamento");
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }

    /**
     * Generic form of the boolean parsers, with the same rules: empty gives false, and a missing
     * key throws. Example: retornaConfigBoolean(resp, "CfgUsaDescontoPorValor") reads
     * dados.CfgUsaDescontoPorValor.
     */
    private boolean retornaConfigBoolean(String retorno, String key) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return false;

        boolean valor = false;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get(key);
        if (obj != null)
            valor = Apoio.convertToBoolean(obj.toString());

        return valor;
    }


    /**
     * Empty gives 0, as with the integer parsers.
     */
    private double retornaConfigDouble(String retorno, String key) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return 0;

        double valor = 0;
        JSONObject jSONObject = new JSONObject(retorno);
        jSONObject = jSONObject.getJSONObject("dados");
        Object obj = jSONObject.get(key);
        if (obj != null) {
            // A JSON number 10 and a string "10" both arrive here as the text "10". The text goes
            // to Apoio.tryParse with 0.0 as the second argument, the same value an empty response
            // yields.
            String res = obj.toString();
            valor = Apoio.tryParse(res,0.0);
        }

        return valor;
    }

    /**
     * Stores id, trimmed upper-cased nome and modo_venda for each print profile. id and nome are
     * required.
     */
    private void importaPerfilImpressao(SQLiteDatabase db, String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAPerfilImpressao daPerfilImpressao = new DAPerfilImpressao();
        JSONObject objetoCadastral;
        String nome ="";
        // -1 is what gets passed for modoVenda when an entry has no modo_venda tag.
        int id =-1, modoVenda = -1;

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            id = objetoCadastral.getInt("id");
            nome = objetoCadastral.getString("nome").trim().toUpperCase();
            //Verificamos se existe a tag
            modoVenda = -1;
            if(objetoCadastral.has("modo_venda"))
                modoVenda = objetoCadastral.getInt("modo_venda");

            daPerfilImpressao.inserirPerfilImpressao(db, id, nome, modoVenda);
        }
    }

    /**
     * Receives "" when the fetch failed in importaDados, and then inserts nothing. Otherwise it
     * stores id, codigo and trimmed upper-cased nome for each reason.
     */
    private void importaMotivosDeCancelamento(SQLiteDatabase db, String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAMotivoDeCancelamento daMotivoDeCancelamento = new DAMotivoDeCancelamento();
        JSONObject objetoCadastral;
        String nome ="";
        int id =-1, codigo = -1;

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            id = objetoCadastral.getInt("id");
            codigo = objetoCadastral.getInt("codigo");
            nome = objetoCadastral.getString("nome").trim().toUpperCase();

            daMotivoDeCancelamento.inserirMotivoCancelamento(db, id, codigo, nome);
        }
    }

    /**
     * The profiles come from the ficha block with ativo=1. When "ficha" is not licensed the string
     * is empty and this returns at once.
     */
    private void inserirPerfilFicha(SQLiteDatabase db, String retorno) throws Exception {
        if (Apoio.isNullOrEmpty(retorno))
            return;

        DAPerfilFicha daPerfilFicha = new DAPerfilFicha();
        JSONObject objetoCadastral;
        String nome ="";
        int id =-1;

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            id = objetoCadastral.getInt("id");
            nome = objetoCadastral.getString("nome").trim().toUpperCase();

            daPerfilFicha.inserirPerfilFicha(db, id, nome);
        }
    }

    /**
     * Delegates to DACombo.percorreSlotRodizio on the same db.
     */
    private void defineMateriaisCombo(SQLiteDatabase db) throws Exception {
        DACombo daCombo = new DACombo();

        daCombo.percorreSlotRodizio(db);
    }

    /**
     * Issues a GET up to three times and stops at the first status below 400. Example: 503, 503,
     * 200 returns the third body, while three responses of 500 throw ColibriException with the
     * last message. An exception thrown by efetuaOperacaoRest itself is not retried and propagates
     * at once.
     */
    private String fazSolicitacaoCS(String endpoint, String servidorNetworkId, String chaveLicenciada, Context context) throws Exception {
        int repeticoes = 3;
        RestReturn retorno = null;

        for (int x = 1; x <= repeticoes; x++) {

            retorno = RestCommunication.efetuaOperacaoRest(
                    ConectorImportaDados.class,
                    endpoint,
                    servidorNetworkId,
                    "GET",
                    "",
                    chaveLicenciada,
                    context);

            if (retorno.getCodigoRetorno() < 400)
                break;
        }

        // Checks the last attempt's code. The loop always runs at least once, so retorno is set by
        // this point.
        if (retorno.getCodigoRetorno() >= 400) {
            throw new ColibriException(retorno.getMensagemRetorno());
        }

        return retorno.getRetorno();
    }

    /**
     * Returns true if any element of the module array, converted to text, equals modoMesa exactly,
     * case-sensitively. Example: dados ["mesa","delivery"] gives true for "mesa" and false for
     * "ficha". An empty response is logged and treated as no module.
     */
    private boolean existeModoMesa(String retorno, String modoMesa, Context context) throws Exception {

        if (Apoio.isNullOrEmpty(retorno)) {
            LogTrace.escreve("Rest de modo de venda nulo, retornando negativa para modo de venda",
                    Apoio.getPathLogs(context),
                    Apoio.getArqErr());

            return false;
        }

        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        boolean ok = false;

        for (int i = 0; i < jsonArray.length(); i++) {
            // The loop does not stop at a match. Later elements cannot reset ok, so the result is
            // the same either way.
            if(String.valueOf(jsonArray.get(i)).equals(modoMesa))
                ok = true;
        }
        return ok;
    }

    /**
     * Copies id, codigo, trimmed descricao and valor into a Desconto; descricao is not
     * upper-cased. Each discount is inserted through ConectorDescontos using the context field,
     * not db.
     */
    private void importaDadosDescontos(String retorno) throws Exception {

        if (Apoio.isNullOrEmpty(retorno))
            return;

        ConectorDescontos conectorDescontos = new ConectorDescontos();
        JSONObject jSONObject = new JSONObject(retorno);
        JSONArray jsonArray = jSONObject.getJSONArray("dados");
        JSONObject objetoCadastral;

        for (int i = 0; i < jsonArray.length(); i++) {
            objetoCadastral = jsonArray.getJSONObject(i);

            Desconto desconto = new Desconto();

            desconto.id = objetoCadastral.getInt("id");
            desconto.codigo = objetoCadastral.getInt("codigo");
            desconto.descricao = objetoCadastral.getString("descricao").trim();
            desconto.valor = objetoCadastral.getDouble("valor");

            conectorDescontos.insereDesconto(context, desconto);
        }
    }

    private void downloadFoto(String url, String nomeArquivo, boolean ehMaterial) throws Exception {

        // Every error here is caught and dropped, whether from the network, the URL or the file
        // system, so one bad image never aborts the catalog import.
        try {

            String rest = Apoio.getEnderecoRest().substring(0, Apoio.getEnderecoRest().length() - 8) + url.substring(url.indexOf(":5001"));

            byte[] respBytes = RestCommunication.comunica(
                    rest,
                    "GET",
                    "text/plain",
                    "");

            // A null body writes nothing.
            if (respBytes != null) {

                String caminhoArquivo = "";
                String pasta = "";

                if (ehMaterial)
                    pasta = oblevex.pksfalcao40.pedmais.util.Apoio.getPathImagensMateriais(context);
                else
                    pasta = oblevex.pksfalcao40.pedmais.util.Apoio.getPathImagensClasse(context);

                // The file name is the class id or material code plus ".png", inside the folder
                // chosen by ehMaterial.
                caminhoArquivo = Oblevex.pathCombine(pasta, nomeArquivo + ".png");

                File file = new File(caminhoArquivo);

                // A name that resolves outside the folder, such as "../x", is skipped without
                // writing.
                if (!estaDentroDaPasta(file, pasta))
                    return;

                // The old image is removed so the file holds only the new bytes.
                if (file.exists())
                    file.delete();

                // try-with-resources closes the stream even if write throws.
                try (OutputStream output = new FileOutputStream(caminhoArquivo)) {
                    output.write(respBytes);
                    output.flush();
                }
            }
        } catch (Exception er) {
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling such as "/img2/a.png" from matching base "/img". An IOException from
     * getCanonicalPath propagates to downloadFoto, whose catch absorbs it.
     */
    private boolean estaDentroDaPasta(File arquivo, String pasta) throws IOException {
        String base = new File(pasta).getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        return arquivo.getCanonicalPath().startsWith(base);
    }
}
