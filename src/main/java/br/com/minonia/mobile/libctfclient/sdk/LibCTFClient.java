/*
 * Launches transactions in another activity through Intents and turns the returned Intent into a
 * TefResult. A caller creates an IntentBuilder with from(), adds amount and other fields, and
 * hands it to executeTransaction or searchTransaction. Those methods adjust the search and
 * confirmation extras and call startActivityForResult on the held Activity. The returned Intent is
 * then parsed with createTefResult. nextTransaction and finalizeTransaction build follow-up
 * requests from a TefResult, carrying over the transaction number, ID or confirmation flags, and
 * the builder's Intent is the only request state.
 */
package br.com.minonia.mobile.libctfclient.sdk;

import android.app.Activity;
import android.content.Intent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LibCTFClient implements Constants {
    /**
     * Activity that launches every request; results come back to it with the request code passed
     * in.
     */
    private Activity mActivity;

    public LibCTFClient(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Fills in confirmation defaults, automatic true and remote false, only for keys the Intent
     * lacks, so values already on the builder win. When z is true, as for builders made by
     * nextTransaction, nothing is added. Builders from from() already carry both keys, so this
     * only matters if they were removed.
     */
    private void configDefaultConfirmation(Intent intent, boolean z) {
        if (z) {
            return;
        }
        if (!intent.hasExtra(CONFIRMACAO_AUTOMATICA)) {
            intent.putExtra(CONFIRMACAO_AUTOMATICA, true);
        }
        if (!intent.hasExtra(CONFIRMACAO_REMOTA)) {
            intent.putExtra(CONFIRMACAO_REMOTA, false);
        }
    }

    /**
     * Runs a regular transaction: it strips any search flag and search ID, applies the
     * confirmation defaults, then launches. build() returns the builder's own Intent, so these
     * removals also change the builder if it is reused.
     */
    public LibCTFClient executeTransaction(IntentBuilder intentBuilder, int i) {
        Intent build = intentBuilder.build();
        build.removeExtra(FLAG_CONSULTA);
        build.removeExtra(CONSULTA_ID);
        configDefaultConfirmation(build, intentBuilder.isIgnoreConfigConfirmation());
        this.mActivity.startActivityForResult(build, i);
        return this;
    }

    /**
     * Copies the builder's Intent before editing it, so unlike executeTransaction the builder
     * stays unchanged. The copy is marked as a search, drops the remote flag and forces automatic
     * confirmation off. A CONSULTA_ID already on the builder is passed along.
     */
    public LibCTFClient searchTransaction(IntentBuilder intentBuilder, int i) {
        Intent intent = new Intent(intentBuilder.build());
        intent.putExtra(FLAG_CONSULTA, true);
        intent.removeExtra(CONFIRMACAO_REMOTA);
        intent.putExtra(CONFIRMACAO_AUTOMATICA, Boolean.FALSE);
        this.mActivity.startActivityForResult(intent, i);
        return this;
    }

    /**
     * Works like the two-argument form, except that it stores l as the search ID instead of
     * removing it.
     */
    public LibCTFClient executeTransaction(IntentBuilder intentBuilder, int i, Long l) {
        Intent build = intentBuilder.build();
        build.removeExtra(FLAG_CONSULTA);
        build.putExtra(CONSULTA_ID, l);
        configDefaultConfirmation(build, intentBuilder.isIgnoreConfigConfirmation());
        this.mActivity.startActivityForResult(build, i);
        return this;
    }

    /**
     * Sends a follow-up that points at an earlier result by its ID and transaction number, using
     * operation code 6 when z is true and 7 otherwise. The ignore flag stays false, so from()'s
     * confirmation defaults apply.
     */
    public void finalizeTransaction(TefResult tefResult, boolean z, int i) {
        executeTransaction(IntentBuilder.from(z ? 6 : 7).setTransactionID(tefResult.getTransactionID()).setTransactionNumber(tefResult.getTransactionNumber()), i);
    }

    /**
     * Returns null unless the return code is 0, which also covers a missing code because
     * createTefResult reads that as -1. The number advances only without remote confirmation:
     * result number 3 gives 4, or stays 3 when remote confirmation is on. The ignore flag is set
     * last so that the copied flags are written first, and later setters and executeTransaction's
     * defaults then leave them alone.
     */
    public IntentBuilder nextTransaction(int i, TefResult tefResult) {
        if (tefResult.getReturnCode() != 0) {
            return null;
        }
        int transactionNumber = tefResult.getTransactionNumber();
        if (!tefResult.isRemoteConfirmation()) {
            transactionNumber++;
        }
        return IntentBuilder.from(i).setTransactionNumber(transactionNumber).setAutomaticConfirmation(tefResult.isAutomaticConfirmation()).setRemoteConfirmation(tefResult.isRemoteConfirmation()).setIgnoreConfigConfirmation(true);
    }

    /**
     * Wraps a single Intent and writes each setting straight into its extras, while the getters
     * read them back with fixed defaults. Once ignoreConfigConfirmation is true, both confirmation
     * setters do nothing.
     */
    public static final class IntentBuilder {
        private boolean ignoreConfigConfirmation;
        private Intent intent = new Intent(Constants.CTFCLIENT_MAIN);

        /**
         * Starts each builder with operation i, transaction number 1, automatic confirmation on,
         * remote confirmation off and SDK version 2. These calls run while the ignore flag is
         * still false, so all of them are written.
         */
        public static IntentBuilder from(int i) {
            IntentBuilder intentBuilder = new IntentBuilder();
            intentBuilder.setOperation(i);
            intentBuilder.setTransactionNumber(1);
            intentBuilder.setAutomaticConfirmation(true);
            intentBuilder.setRemoteConfirmation(false);
            intentBuilder.setSDKVersion(2);
            return intentBuilder;
        }

        /**
         * Overrides only the automatic flag that from(i) set to true.
         */
        public static IntentBuilder from(int i, boolean z) {
            IntentBuilder intentBuilder = from(i);
            intentBuilder.setAutomaticConfirmation(z);
            return intentBuilder;
        }

        private IntentBuilder setOperation(int i) {
            this.intent.putExtra(Constants.COD_TRANSACAO, i);
            return this;
        }

        /**
         * Applies the same numbering rule as the outer nextTransaction, using this builder's own
         * extras.
         */
        private IntentBuilder nextTransaction(int i) {
            int transactionNumber = getTransactionNumber();
            if (!isRemoteConfirmation()) {
                transactionNumber++;
            }
            return from(i).setTransactionNumber(transactionNumber).setAutomaticConfirmation(isAutomaticConfirmation()).setRemoteConfirmation(isRemoteConfirmation()).setIgnoreConfigConfirmation(true);
        }

        /**
         * Returns the live Intent, not a copy, so callers that edit it change this builder.
         */
        protected Intent build() {
            return this.intent;
        }

        protected boolean isIgnoreConfigConfirmation() {
            return this.ignoreConfigConfirmation;
        }

        /**
         * Reads 0 when the key is absent.
         */
        protected int getTransactionNumber() {
            return this.intent.getIntExtra(Constants.NUM_TRANS, 0);
        }

        protected IntentBuilder setTransactionNumber(int i) {
            this.intent.putExtra(Constants.NUM_TRANS, i);
            return this;
        }

        protected IntentBuilder setSDKVersion(int i) {
            this.intent.putExtra(Constants.VERSAO_SDK, i);
            return this;
        }

        /**
         * Rounds half up to two decimals, then shifts the point to give whole hundredths as an
         * integer string. For example, 12.345 becomes 12.35 and then "1235", and 10 becomes
         * "1000". After the shift the scale is 0, so toString does not use exponent notation.
         */
        public IntentBuilder setAmount(BigDecimal bigDecimal) {
            BigDecimal scale = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            this.intent.putExtra(Constants.VALOR, scale.movePointRight(2).toString());
            return this;
        }

        public IntentBuilder setInstallments(int i) {
            this.intent.putExtra(Constants.PARCELAS, i);
            return this;
        }

        public IntentBuilder setDateOfOriginalTransation(Date date) {
            // Formats with the default time zone and locale into six digits: two each for day,
            // month and year.
            this.intent.putExtra(Constants.DATA_REFERENCIA, new SimpleDateFormat("ddMMyy").format(date));
            return this;
        }

        public IntentBuilder setNsuCTF(int i) {
            this.intent.putExtra(Constants.NSU_CTF, i);
            return this;
        }

        /**
         * Defaults to true when the key is absent, which matches the value from() writes.
         */
        protected boolean isAutomaticConfirmation() {
            return this.intent.getBooleanExtra(Constants.CONFIRMACAO_AUTOMATICA, Boolean.TRUE.booleanValue());
        }

        /**
         * Has no effect once setIgnoreConfigConfirmation(true) has run, so call order decides
         * whether a value sticks.
         */
        public IntentBuilder setAutomaticConfirmation(boolean z) {
            if (!this.ignoreConfigConfirmation) {
                this.intent.putExtra(Constants.CONFIRMACAO_AUTOMATICA, z);
            }
            return this;
        }

        protected boolean isRemoteConfirmation() {
            return this.intent.getBooleanExtra(Constants.CONFIRMACAO_REMOTA, Boolean.FALSE.booleanValue());
        }

        public IntentBuilder setRemoteConfirmation(boolean z) {
            if (!this.ignoreConfigConfirmation) {
                this.intent.putExtra(Constants.CONFIRMACAO_REMOTA, z);
            }
            return this;
        }

        protected IntentBuilder setTransactionID(long j) {
            this.intent.putExtra(Constants.ID, j);
            return this;
        }

        protected IntentBuilder setIgnoreConfigConfirmation(boolean z) {
            this.ignoreConfigConfirmation = z;
            return this;
        }

        protected IntentBuilder setSearchTransaction(boolean z) {
            this.intent.putExtra(Constants.FLAG_CONSULTA, z);
            return this;
        }

        public IntentBuilder setToken(String str) {
            this.intent.putExtra(Constants.TOKEN, str);
            return this;
        }

        public IntentBuilder setTableCode(int i) {
            this.intent.putExtra(Constants.CODIGO_TABELA, i);
            return this;
        }

        public IntentBuilder setCycles(int i) {
            this.intent.putExtra(Constants.NUMERO_CICLOS, i);
            return this;
        }
    }

    /**
     * Builds a TefResult from a returned Intent, using 0 or -1 for absent numbers and null for
     * absent strings and arrays. Empty approval codes and zero NSU values become null, so callers
     * can test for absence alone.
     */
    public static TefResult createTefResult(Intent intent) {
        TefResult tefResult = new TefResult(intent);
        tefResult.setStatus(intent.getStringExtra(Constants.STATUS));
        tefResult.setSdkVersion(intent.getIntExtra(Constants.VERSAO_SDK, 0));
        tefResult.setTransactionNumber(intent.getIntExtra(Constants.NUM_TRANS, 0));
        tefResult.setTransactionID(intent.getLongExtra(Constants.ID, 0L));
        // Uses a literal key equal to DISPLAY.
        tefResult.setDisplay(intent.getStringArrayExtra("br.com.minonia.mobile.ctfclient.intent.extra.DISPLAY"));
        tefResult.setReturnCode(intent.getIntExtra(Constants.COD_RETORNO, -1));
        tefResult.setErrorCode(intent.getStringExtra(Constants.COD_ERRO));
        tefResult.setResponseCode(intent.getStringExtra(Constants.COD_RESP_AUTORIZADORA));
        tefResult.setAuthorizerCode(intent.getStringExtra(Constants.AUTORIZADORA));
        tefResult.setApprovalCode(intent.getStringExtra(Constants.COD_APROVACAO));
        if ("".equals(tefResult.getApprovalCode())) {
            tefResult.setApprovalCode(null);
        }
        // Reads the key only when present, and treats a stored 0 as no value by setting null.
        if (intent.hasExtra(Constants.NSU_CTF)) {
            tefResult.setNsuCTF(intent.getIntExtra(Constants.NSU_CTF, 0));
            if (tefResult.getNsuCTF().intValue() == 0) {
                tefResult.setNsuCTF(null);
            }
        }
        if (intent.hasExtra(Constants.NSU_AUTORIZADORA)) {
            tefResult.setAuthorizerNsu(intent.getLongExtra(Constants.NSU_AUTORIZADORA, 0L));
            if (tefResult.getAuthorizerNsu().longValue() == 0L) {
                tefResult.setAuthorizerNsu(null);
            }
        }
        if (intent.hasExtra(Constants.PARCELAS)) {
            tefResult.setInstallments(intent.getIntExtra(Constants.PARCELAS, 0));
        }
        tefResult.setCardNumber(intent.getStringExtra(Constants.CARTAO));
        tefResult.setTransactionDateTime(intent.getStringExtra(Constants.DATA_HORA));
        tefResult.setAbbreviatedReceipt(intent.getStringArrayExtra(Constants.CUPOM_REDUZIDO));
        tefResult.setCustomerSalesReceipt(intent.getStringArrayExtra(Constants.CUPOM_CLIENTE));
        tefResult.setStoreSalesReceipt(intent.getStringArrayExtra(Constants.CUPOM_ESTABELECIMENTO));
        if (intent.hasExtra(Constants.CONSULTA_ID)) {
            tefResult.setSearchTransactionID(intent.getLongExtra(Constants.CONSULTA_ID, 0L));
        }
        // This must come before the check below, which relies on this flag to decide whether
        // acquirer and brand are read.
        if (intent.hasExtra(Constants.FLAG_CONSULTA)) {
            tefResult.setSearchTransaction(intent.getExtras().getBoolean(Constants.FLAG_CONSULTA));
        }
        // Acquirer and brand are only read for regular (non-search) transactions
        if (!tefResult.isSearchTransaction()) {
            tefResult.setAcquirer(intent.getStringExtra(Constants.REDE));
            tefResult.setBrand(intent.getStringExtra(Constants.BANDEIRA));
        }
        tefResult.setTerminal(intent.getStringExtra(Constants.TERMINAL));
        tefResult.setToken(intent.getStringExtra(Constants.TOKEN));
        if (intent.hasExtra(Constants.PAGAMENTO_SERVICO)) {
            // Parses the nested Intent with this same method, so a payment result can itself
            // contain another.
            tefResult.setPaymentResult(createTefResult((Intent) intent.getParcelableExtra(Constants.PAGAMENTO_SERVICO)));
        }
        // When absent, each flag keeps whatever TefResult already holds. nextTransaction relies on
        // these flags to number and configure the follow-up.
        if (intent.hasExtra(Constants.CONFIRMACAO_AUTOMATICA)) {
            tefResult.setAutomaticConfirmation(intent.getExtras().getBoolean(Constants.CONFIRMACAO_AUTOMATICA));
        }
        if (intent.hasExtra(Constants.CONFIRMACAO_REMOTA)) {
            tefResult.setRemoteConfirmation(intent.getExtras().getBoolean(Constants.CONFIRMACAO_REMOTA));
        }
        if (intent.hasExtra(Constants.DADOS_ADICIONAIS)) {
            tefResult.setAdditionalData(intent.getStringExtra(Constants.DADOS_ADICIONAIS));
        }
        return tefResult;
    }
}
