/*
 * Runs one card payment on a connected pinpad as a background task. It checks setup, has the
 * pinpad read the card, collects a PIN or chip data, records the sale in the local database, sends
 * an XML authorisation request over HTTP, and closes the card dialogue with the outcome.
 * doInBackground drives the sequence. Each helper sends one pinpad command through commandWriter,
 * reads its reply through commandReader, and leaves results in shared fields such as
 * gcrRequestCommand and gocResponseCommand for later steps. transactionObject is changed in place
 * and written by transactionDAO several times, so the stored row follows progress; the DAO is
 * closed in onPostExecute.
 */
package stone.providers;

import android.app.Activity;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stone.application.ConnectionPost;
import stone.application.enums.CardBrandEnum;
import stone.application.enums.EntryMode;
import stone.application.enums.ErrorsEnum;
import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.classes.AcceptorAuthorisationRequest;
import stone.application.xml.classes.AcceptorAuthorisationResponse;
import stone.application.xml.classes.Aid;
import stone.application.xml.classes.AidTable;
import stone.cache.ApplicationCache;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.exception.CommandResponseException;
import stone.exception.ValidationException;
import stone.providers.commands.CommandWriter;
import stone.providers.commands.dsp.DspRequestCommand;
import stone.providers.commands.dsp.DspResponseCommand;
import stone.providers.commands.fnc.FncRequestCommand;
import stone.providers.commands.fnc.FncResponseCommand;
import stone.providers.commands.gcr.GcrRequestCommand;
import stone.providers.commands.goc.GocRequestCommand;
import stone.providers.commands.goc.GocResponseCommand;
import stone.providers.commands.gpn.GpnEntry;
import stone.providers.commands.gpn.GpnRequestCommand;
import stone.providers.commands.gpn.GpnResponseCommand;
import stone.providers.commands.rmc.RmcRequestCommand;
import stone.providers.commands.rmc.RmcResponseCommand;
import stone.user.UserModel;
import stone.utils.GlobalInformations;
import stone.utils.Logger;
import stone.utils.PinpadObject;
import stone.utils.RequestAsyncTaskAbstract;
import stone.utils.Stone;
import stone.utils.StoneTransaction;
import stone.utils.StopWatch;

/**
 * Esta classe realiza o processamento de transações de cartão com o Pinpad conectado.
 * <br><br>Utilize o construtor que recebe parâmetros:
 * <br>
 * <br>
 * <br><b>Activity</b> - Activity    implementação de Activity que será utilizada.
 * <br><b>StoneTransaction</b> - StoneTransaction utilizado para realizar a transação.
 * <br><b>PinpadObject</b> - PinpadObject do Pinpad conectado.
 * <br><br>Abaixo, um exemplo simples mostrando como fazer a chamada para inicializar a classe:
 *
 * <pre class="prettyprint">
 *     StoneTransaction st = new StoneTransaction();
 *     st.setAmount("1");
 *     st.setUserModel(UserModel user);
 *
 *     TransactionProvider provider = new TransactionProvider(this, st, pinpadObject);
 *     provider.execute();
 * </pre>
 *
 * Esta classe constrói os valores internos da classe GpnRequestCommand.
 * <br><br>Quando o cartão é lido pela tarja e exige senha, o comando GPN é utilizado.
 */
public final class TransactionProvider extends RequestAsyncTaskAbstract {

    /**
     * Application type values for the card request; sendGcrCommand uses the same literals, "1" for
     * credit and "2" for every other transaction type.
     */
    public static final String TYPE_CREDIT = "1";
    public static final String TYPE_DEBIT = "2";

    /**
     * Reader and writer share the pinpad's input and output streams. doInBackground creates both
     * before the first command, and every helper that talks to the pinpad relies on them.
     */
    CommandReader commandReader;
    CommandWriter commandWriter;
    /**
     * Times only the authorisation HTTP call; the elapsed time is stored on the record as
     * timeToPassTransaction.
     */
    StopWatch stopWatch = new StopWatch();
    /**
     * Final pinpad text; it stays null unless the chip finalisation branch sets it, and a null
     * value makes the end of doInBackground show "RETIRE O CARTAO" instead.
     */
    String feedbackMessage = null;
    GpnResponseCommand gpnResponseCommand;
    FncResponseCommand fncResponseCommand;
    /**
     * Kept as a field because callFncCommand reuses this request's tag list when the authorisation
     * response carries ICC data.
     */
    GocRequestCommand gocRequestCommand;
    GocResponseCommand gocResponseCommand;
    GcrRequestCommand gcrRequestCommand;
    GcrResponseCommand gcrResponseCommand;
    /**
     * Card types reported by the card read for which the chip flow (GOC, then FNC) runs instead of
     * the swipe-and-PIN flow.
     */
    private final int EMV_ICC = 3;
    private final int EMV_CTLS = 6;

    StoneTransaction stoneTransaction;
    ApplicationCache applicationCache;
    XmlBuilder xmlBuilder;
    TransactionDAO transactionDAO;
    UserModel userModel;
    /**
     * Readable status and issuer message filled in after authorisation and exposed through their
     * getters; both are null before that point.
     */
    private String statusAsString;
    private String messageFromAuthorize;
    /**
     * Second track split on '='. Only element 0, the part before the separator, is used: as the
     * card number for the PIN command, for the brand check and for the record.
     */
    String[] gcrSecondTrail;

    PinpadObject pinpadObject;
    /**
     * The one record for this sale. It is built from the StoneTransaction, inserted once, then
     * updated as each step adds data.
     */
    TransactionObject transactionObject;

    /**
     * Builds the cache, XML builder and DAO on the activity's context; nothing talks to the pinpad
     * until doInBackground runs.
     */
    public TransactionProvider(Activity activity, StoneTransaction stoneTransaction, PinpadObject pinpadObject) {
        super(activity);
        setActivity(activity);
        this.stoneTransaction    = stoneTransaction;
        applicationCache         = new ApplicationCache(activity);
        xmlBuilder               = new XmlBuilder(getContext());
        transactionDAO           = new TransactionDAO(getContext());
        userModel                = stoneTransaction.getUserModel();
        this.pinpadObject        = pinpadObject;

        if(stoneTransaction != null)
            transactionObject        = new TransactionObject(stoneTransaction);

    }

    /**
     * Returns the success flag, which is set true only as the last step of the try block. Any
     * exception is printed and saved through Logger, so the flag keeps the value the base class
     * gave it and errorsList holds whatever code the failing step added.
     */
    @Override
    protected Object doInBackground(Object[] objects) {

        try {
            // With no user, the message depends on whether the session holds user models: pick
            // one, or check why none exists.
            if (userModel == null) {
                errorsList.add(ErrorsEnum.GENERIC_ERROR);
                if (GlobalInformations.sessionApplication.getUserModelList().size() > 0) {
                    throw new Exception("Please, chose one userModel to pass in your stoneTransaction.setUserModel(YOUR_USER)");
                } else {
                    throw new Exception("Your userModel is null, please check that.");
                }
            } else if (stoneTransaction == null) {
                errorsList.add(ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND);
                throw new Exception("Where's your Pinpad? I could not find it.");
            }

            publishProgress("Aguardando o cartão..");

            // The streams must be wired before runInternalsValidations, because its display check
            // already sends a command to the pinpad.
            commandWriter = new CommandWriter(pinpadObject.getInputStream(), pinpadObject.getOutPutStream(), null);
            commandReader = new CommandReader(getContext(), pinpadObject.getInputStream(), pinpadObject.getOutPutStream());

            runInternalsValidations();

            // sendGcrCommand also stores its request in gcrRequestCommand. The PIN and chip
            // commands below read their amount from that request, so this call must come first.
            gcrResponseCommand = sendGcrCommand();
            gcrSecondTrail = gcrResponseCommand.getSecondTrack().split("=");

            publishProgress("Aguardando a senha..");

            // Chip and contactless card types go through GOC, which returns EMV data. A swiped
            // card goes through GPN only when the card read says a PIN is needed. Any other case
            // reaches the database step with no PIN command.
            if (gcrResponseCommand.getCardType() == EMV_ICC || gcrResponseCommand.getCardType() == EMV_CTLS) {
                gocResponseCommand = callGocCommand(gcrRequestCommand.getAmount());

            } else if ((gcrResponseCommand.getEntryMode() == EntryMode.MAGNETIC_STRIPE) && (isRequiredPin())) {
                gpnResponseCommand = callGpnCommand(gcrRequestCommand.getAmount());
            } else if ((gcrResponseCommand.getEntryMode() == EntryMode.CHIP_N_PIN) && (isRequiredPin())) {
                if (applicationCache.readArchiveFromCache("targe.txt") == null) {
                    errorsList.add(ErrorsEnum.PASS_TARGE_WITH_CHIP);
                    applicationCache.saveObject("targe.txt", "PassTargeWithChip");
                    throw new CommandResponseException("User is trying to pass stripe on a card that possiu chip");
                }
                applicationCache.deleteFile("targe.txt");
                gpnResponseCommand = callGpnCommand(gcrRequestCommand.getAmount());
            }

            // The insert must come before reading the last id, so the id belongs to this row;
            // later updates rely on that id.
            transactionDAO.insert(transactionObject);
            transactionObject.setIdFromBase(transactionDAO.getLastTransactionId());

            transactionObject.setUserModelSale(stoneTransaction.getUserModel().getMerchantSak());
            transactionObject.setInstalmentTransaction(stoneTransaction.getInstalmentTransactionEnum());
            transactionObject.setTypeOfTransaction(stoneTransaction.getTypeOfTransaction());
            transactionObject.setCardHolderNumber(gcrSecondTrail[0]);
            transactionObject.setRequestId(stoneTransaction.getRequestId());

            // This update stores the card and sale fields. The time and date set just after it are
            // only persisted by the next update.
            transactionDAO.update(transactionObject);
            transactionObject.setTime(GlobalInformations.FORMAT_HOUR.format(new Date()));
            transactionObject.setDate(GlobalInformations.FORMAT_DATE.format(new Date()));

            // Only the chip flow carries EMV data, so the value of tag 9F26 is stored only when
            // GOC ran.
            if (gocResponseCommand != null) {
                transactionObject.setCardHolderName(gcrResponseCommand.getCardHolderName());
                transactionObject.setArcq(getArqc(gocResponseCommand.getEmvData()));
            } else
                transactionObject.setCardHolderName(gcrResponseCommand.getCardHolderName());

            transactionObject.setCardBrand(getCardBrand(gcrSecondTrail[0]));

            if (stoneTransaction.getEmailClient() != null) {
                if (stoneTransaction.getEmailClient().getSendTo() != null)
                    transactionObject.setEmailSent(stoneTransaction.getEmailClient().getSendTo());
            }

            transactionDAO.update(transactionObject);

            publishProgress("Enviando transação, por favor, aguarde..");

            // The count is taken after the insert, so it includes the current sale.
            xmlBuilder.setTotalOfTransactionsInBase(transactionDAO.getTransactionCount());
            // Built from whichever of the GOC and GPN responses exist; the other one is passed as
            // null.
            AcceptorAuthorisationRequest acceptorAuthorisationRequest = xmlBuilder.createAuthorisationRequest(gcrResponseCommand, gocResponseCommand, gpnResponseCommand, stoneTransaction, userModel);
            // Instalment type and initiator key are read back from the built request, so the
            // record matches what is sent.
            transactionObject.setInstalmentType(acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().getRecurringTransaction().getInstalmentType());
            transactionObject.setInitiatorTransactionKey(acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getInitiatorTransactionIdentification());
            //if have shortName, we need to pass this data to xml
            if (stoneTransaction.getShortName() != null)
                acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getMerchant().getIdentification().setShortName(stoneTransaction.getShortName());

            String xml = xmlBuilder.serializeObject(new Class[]{AcceptorAuthorisationRequest.class}, acceptorAuthorisationRequest);

            ConnectionPost connectionPost = new ConnectionPost(getActivity());
            stopWatch.startCount();
            // Developer users go to the sandbox endpoint and all others to the second endpoint.
            // The returned body is parsed as the authorisation response XML.
            String auth = Stone.isDeveloper(userModel) ? connectionPost.execute("https://sandbox-auth.payments.example/Authorize", xml) : connectionPost.execute("https://micropos.payments.example/Authorize", xml);
            transactionObject.setTimeToPassTransaction(stopWatch.stopCountAndGetTime());
            AcceptorAuthorisationResponse acceptorAuthorisationResponse = (AcceptorAuthorisationResponse) xmlBuilder.deserializeXml(new Class[]{AcceptorAuthorisationResponse.class}, auth);

            // A null parse result and an acceptor rejection both end the sale. A rejection is
            // first stored as REJECTED, so the row does not keep its earlier state.
            if (acceptorAuthorisationResponse == null) {
                errorsList.add(ErrorsEnum.NULL_RESPONSE);
                throw new Exception("Authorize response is null");
            } else if (acceptorAuthorisationResponse.getAcceptorRejection() != null) {
                transactionObject.setTransactionStatus(TransactionStatusEnum.REJECTED);
                transactionDAO.update(transactionObject);
                errorsList.add(ErrorsEnum.ACCEPTOR_REJECTION);
                throw new Exception("Transaction rejected");
            }

            // Only the first action's message is kept, for getMessageFromAuthorize.
            if (acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransactionResponse().getAction() != null)
                messageFromAuthorize = acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransactionResponse().getAction().get(0).getMessageToPresent().getMessageContent();

            transactionObject.setRecipientTransactionIdentification(acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransaction().getRecipientTransactionIdentification());
            transactionObject.setAuthorizationCode(acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransactionResponse().getAuthorisationResult().getAuthorisationCode());
            transactionObject.setIccRelatedData(acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransaction().getTransactionDetails().getIccRelatedData());
            transactionObject.setTransactionReference(acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransaction().getTransactionIdentification().getTransactionReference());
            // The AID is found in the cached AID table by the record index the card read returned.
            transactionObject.setAid(getAidFromRecidx(gcrResponseCommand.getRecidx()));

            //its used to show the status on the message
            getTransactionStatus(acceptorAuthorisationResponse);

            // getTransactionStatus has already set the action code, and callFncCommand sends that
            // code to the card as the authorisation response code, so the two calls must stay in
            // this order.
            if (gocResponseCommand != null) {

                callFncCommand(acceptorAuthorisationResponse, gocRequestCommand);

                if (fncResponseCommand == null) {
                    if (transactionObject.getActionCode().equals("00") || transactionObject.getActionCode().equals("10")) {
                        feedbackMessage = "TRANSAC NEGADA";
                    } else feedbackMessage = "TRANSAC APROVADA";

                    errorsList.add(ErrorsEnum.ERROR_RESPONSE_COMMAND);
                    throw new Exception("Your FNC response is null");
                } else if (fncResponseCommand.getStatus() == 0x00) {
                    switch (fncResponseCommand.getDecision()) {
                        case 0x00:
                            feedbackMessage = "TRANSAC APROVADA";
                            break;
                        case 0x01:
                            feedbackMessage = "TRANSAC NEGADA PELO CARTAO";
                            break;
                        case 0x02:
                            feedbackMessage = "TRANSAC NEGADA PELA REDE";
                            break;
                    }
                } else switch (fncResponseCommand.getStatus()) {
                    case 0x43:
                        feedbackMessage = "CARTAO ESTA INVALIDADO";
                        break;
                    case 0x44:
                        feedbackMessage = "ICC COM PROBLEMAS";
                        break;
                }
            }

            // Once this point is reached, the pinpad gets exactly one RMC message to end the
            // dialogue. The reply is read to keep requests and replies in step but is not
            // inspected.
            if (feedbackMessage != null) {
                RmcRequestCommand rmcRequestCommand = new RmcRequestCommand();
                rmcRequestCommand.setMessage(feedbackMessage);
                commandWriter.writeRequest(rmcRequestCommand);
                RmcResponseCommand rmcResponseCommand = (RmcResponseCommand)commandReader.getResponse();
            } else {
                RmcRequestCommand rmcRequestCommand = new RmcRequestCommand();
                rmcRequestCommand.setMessage("RETIRE O CARTAO");
                commandWriter.writeRequest(rmcRequestCommand);
                RmcResponseCommand rmcResponseCommand = (RmcResponseCommand)commandReader.getResponse();
            }

            // For the brand returned for prefix 6, the 9F26 value is also stored as Cne, but only
            // when the chip flow ran.
            if (CardBrandEnum.TICKET.equals(transactionObject.getCardBrand()) && gocResponseCommand != null)
                transactionObject.setCne(getArqc(gocResponseCommand.getEmvData()));


            // Persists everything set since the last update, including the FNC-stage data and the
            // Cne value.
            transactionDAO.update(transactionObject);

            success = true;
        } catch (UnknownHostException e) {
            errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR);
            e.printStackTrace();
            Logger.saveStackTrace(getContext(), e);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.saveStackTrace(getContext(), e);
        }
        return success;
    }

    /**
     * Closes the DAO after the base class handles the result.
     */
    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        transactionDAO.close();
    }

    /**
     * Maps the response by its enum ordinal, so the result depends on that enum's declaration
     * order: 0 declined (action code "05"), 1 approved ("00"), 2 partly approved ("10"), 3
     * technical error ("05"). Any other ordinal only sets "Desconhecido" and leaves status and
     * action code unchanged. The record is updated in every case.
     */
    private void getTransactionStatus(AcceptorAuthorisationResponse acceptorAuthorisationResponse) {
        switch (acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransactionResponse().getAuthorisationResult().getResponseToAuthorisation().getResponse().ordinal()) {
            case 0:
                statusAsString = "Negado";
                transactionObject.setTransactionStatus(TransactionStatusEnum.DECLINED);
                transactionObject.setActionCode("05");
                break;
            case 1:
                statusAsString = "Aprovado";
                transactionObject.setTransactionStatus(TransactionStatusEnum.APPROVED);
                transactionObject.setActionCode("00");
                break;
            case 2:
                statusAsString = "Parcialmente aprovado";
                transactionObject.setTransactionStatus(TransactionStatusEnum.PARTIAL_APPROVED);
                transactionObject.setActionCode("10");
                break;
            case 3:
                statusAsString = "Erro técnico";
                transactionObject.setTransactionStatus(TransactionStatusEnum.TECHNICAL_ERROR);
                transactionObject.setActionCode("05");
                break;
            default:
                statusAsString = "Desconhecido";
                break;
        }
        transactionDAO.update(transactionObject);
    }

    /**
     * Asks the pinpad for a PIN on a swiped card, with the amount as prompt. A failed status is
     * passed to discoverError for an error code, then raised as CommandResponseException.
     */
    private GpnResponseCommand callGpnCommand(Long amount) throws CommandResponseException {
        GpnRequestCommand gpnRequestCommand = new GpnRequestCommand();
        gpnRequestCommand.setMethod((long) 3);
        gpnRequestCommand.setKeydix((long) 16);
        gpnRequestCommand.setWkenc("00000000000000000000000000000000");
        gpnRequestCommand.setPan(gcrSecondTrail[0]);

        String value = "";
        // Amounts of up to seven digits get the "VALOR:" label, with the amount right-aligned in
        // 10 characters. Example: 1500 cents formats as "15,00", padded to "     15,00", giving
        // "VALOR:     15,00senha:", so the amount part spans 16 characters. Longer amounts drop
        // the label and are padded on the right to 16.
        if (amount.toString().length() <= 7)
            value = "VALOR:" + padLeft(getValue(amount), ' ', 10) + "senha:";
        else
            value = padRight(getValue(amount), ' ', 16) + "senha:";


        gpnRequestCommand.entreisList.add(new GpnEntry((long) 4, (long) 12, value));
        commandWriter.writeRequest(gpnRequestCommand);
        gpnResponseCommand =
                (GpnResponseCommand) commandReader.getResponse();

        if (!gpnResponseCommand.sucessInRequest()) {
            discoverError(gpnResponseCommand.getStatus());
            throw new CommandResponseException("You got error: " + gpnResponseCommand.getStatus() + " in your request. Check the documentation for more details.");
        }

        return gpnResponseCommand;
    }

    /**
     * Starts the chip flow: shows "R$" plus the trimmed amount with a "PIN:" prompt. Request and
     * response are kept in fields for the FNC step. The acquirer index comes from
     * gcrRequestCommand, so sendGcrCommand must have run.
     */
    private GocResponseCommand callGocCommand(Long amount) throws CommandResponseException {
        gocRequestCommand = new GocRequestCommand();
        gocRequestCommand.setAcrprPinMsg("R$" + getValue(amount).trim());
        gocRequestCommand.setAcrprPinMsg2("PIN:");
        gocRequestCommand.setAcrprBypassPin(false);
        gocRequestCommand.setCashback((long) 0);
        gocRequestCommand.setConnect(false);
        gocRequestCommand.setExclist(false);
        gocRequestCommand.setFlrlimit("0");
        gocRequestCommand.setKeydix((long) 16);
        gocRequestCommand.setMethod((long) 3);
        gocRequestCommand.setMtpbrs(0);
        gocRequestCommand.setRiskman(false);
        gocRequestCommand.setTags1("5F2A82959A9C9F029F109F1A9F269F279F349F369F339F379F1E9F0B");
        gocRequestCommand.setTpbrs(0);
        gocRequestCommand.setTvbrs("0");
        gocRequestCommand.setWkenc("0");
        gocRequestCommand.setAmount(amount);
        // The acquirer index that sendGcrCommand set as the string "16" is parsed back to an int
        // here.
        gocRequestCommand.setGcrAcqidx(Integer.parseInt(gcrRequestCommand.getAcqidxreq()));
        commandWriter.writeRequest(gocRequestCommand);
        gocResponseCommand =
                (GocResponseCommand) commandReader.getResponse();

        if (!gocResponseCommand.sucessInRequest()) {
            discoverError(gocResponseCommand.getStatus());
            throw new CommandResponseException("You got error: " + gocResponseCommand.getStatus() + " in your request. Check the documentation for more details.");
        }

        return gocResponseCommand;
    }


    /**
     * Completes the chip flow with the authorisation outcome. When the response carries ICC data,
     * that data is sent together with the GOC tag list; otherwise both are sent empty.
     * doInBackground reads the fncResponseCommand field rather than the return value.
     */
    private FncResponseCommand callFncCommand(AcceptorAuthorisationResponse acceptorAuthorisationResponse, GocRequestCommand gocRequestCommand) throws CommandResponseException {
        FncRequestCommand fncRequestCommand = new FncRequestCommand();
        String binData = acceptorAuthorisationResponse.getData().getAuthorisationResponse().getTransaction().getTransactionDetails().getIccRelatedData();

        if (binData != null) {
            fncRequestCommand.setTags(gocRequestCommand.getTags1());
            fncRequestCommand.setIssuerDataEmv(binData);
        } else {
            fncRequestCommand.setTags("");
            fncRequestCommand.setIssuerDataEmv("");
        }
        fncRequestCommand.setCommunicationStatus("0");
        fncRequestCommand.setAuthorizationResponseCode(transactionObject.getActionCode());
        commandWriter.writeRequest(fncRequestCommand);
        fncResponseCommand =
                (FncResponseCommand) commandReader.getResponse();

        if (!fncResponseCommand.sucessInRequest()) {
            discoverError(fncResponseCommand.getStatus());
            throw new CommandResponseException("You got error: " + fncResponseCommand.getStatus() + " in your request. Check the documentation for more details.");
        }

        return fncResponseCommand;
    }

    /**
     * The request is stored in the field before it is written, so later commands can read its
     * amount and acquirer index. Locals named like the fields shadow them inside this method.
     */
    private GcrResponseCommand sendGcrCommand() throws CommandResponseException {
        GcrRequestCommand gcrRequestCommand = new GcrRequestCommand();
        gcrRequestCommand.setAcqidxreq("16");
        // runInternalsValidations has left the amount as plain digits for Long.parseLong.
        gcrRequestCommand.setAmount(Long.parseLong(stoneTransaction.getAmount()));
        if (stoneTransaction.getTypeOfTransaction() == TypeOfTransactionEnum.CREDIT)
            gcrRequestCommand.setApptypreq("1");
        else
            gcrRequestCommand.setApptypreq("2");
        this.gcrRequestCommand = gcrRequestCommand;
        commandWriter.writeRequest(gcrRequestCommand);
        GcrResponseCommand gcrResponseCommand = (GcrResponseCommand) commandReader.getResponse();

        if (!gcrResponseCommand.sucessInRequest()) {
            discoverError(gcrResponseCommand.getStatus());
            throw new CommandResponseException("You got error: " + gcrResponseCommand.getStatus() + " in your request. Check the documentation for more details.");
        }

        return gcrResponseCommand;
    }

    /**
     * Checks run in order and the first failure wins: activation data in the cache, AID/CAPK
     * tables, user, pinpad list, a display round trip, then the amount. The amount is normalised
     * last and written back to both the transaction and the record.
     */
    private void runInternalsValidations() throws ValidationException {

        if (applicationCache.readArchiveFromCache("merchant_info.txt") == null) {
            errorsList.add(ErrorsEnum.NO_ACTIVE_APPLICATION);
            throw new ValidationException(" If you don't run ActiveApplicationProvider.\nRun to active your application and can pass transactions.");
        } else if (!(applicationCache.checkIfHasTables())) {
            errorsList.add(ErrorsEnum.TABLES_NOT_FOUND);
            throw new ValidationException("Tables AID or CAPK not found.\nTo download tables, run the DownloadTablesProvider.");
        } else if (userModel == null) {
            errorsList.add(ErrorsEnum.UNKNOWN_TYPE_OF_USER);
            throw new ValidationException("Maybe you forgot to call StoneStart");
        } else if (GlobalInformations.getPinpadListSize() == null) {
            errorsList.add(ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND);
            throw new ValidationException("Connection not found with Pinpad. Try call BluetoothConnectionProvider.");
        }
        // The display command doubles as a liveness test with a temporarily changed read timeout.
        // Any exception here, including the ValidationException thrown inside, clears the global
        // pinpad list and is rethrown as a connection error.
        try {
            DspRequestCommand dspRequestCommand = new DspRequestCommand();
            dspRequestCommand.setMessage("PROCESSANDO..");
            commandWriter.writeRequest(dspRequestCommand);
            commandReader.changeDefaultTimeOutReader(300);
            DspResponseCommand dspResponseCommand = (DspResponseCommand) commandReader.getResponse();
            commandReader.returnToDefaultTimeOut();

            if (!dspResponseCommand.sucessInRequest())
                throw new ValidationException("Connection not found with Pinpad. Try call BluetoothConnectionProvider.");


        } catch (Exception e) {
            GlobalInformations.removeAllPinpadsFromList();
            errorsList.add(ErrorsEnum.PINPAD_CONNECTION_NOT_FOUND);
            throw new ValidationException("Connection not found with Pinpad. Try call BluetoothConnectionProvider.");
        }

        if (stoneTransaction.getAmount() == null) {
            errorsList.add(ErrorsEnum.INVALID_AMOUNT);
            throw new ValidationException("Your amount in StoneTransaction is null");
        } else {
            // Example: "1.234,56" becomes "123456" and "10,50" becomes "1050", but "12" stays
            // "12", which is 12 cents, so separators decide the scale. Empty or zero input such as
            // "0,00" is rejected. Integer.parseInt limits the value to int range; a longer digit
            // string throws NumberFormatException out of this method.
            String amount = stoneTransaction.getAmount().trim().replace("R$", "").replace(",", "").replace(".", "");
            if (amount.equals("") || (Integer.parseInt(amount) == 0)) {
                errorsList.add(ErrorsEnum.INVALID_AMOUNT);
                throw new ValidationException("Your amount in StoneTransaction is " + stoneTransaction.getAmount() + ". This isn't a valid value.");
            }
            // The pinpad, the acceptor and the stored record take the stripped digits (cents).
            stoneTransaction.setAmount(amount);
            transactionObject.setAmount(amount);
        }
    }

    /**
     * Returns null until sendGcrCommand has run.
     */
    public GcrRequestCommand getGcrRequestCommand() {
        return gcrRequestCommand;
    }

    /**
     * Formats cents as a currency string with an empty symbol, '.' for grouping and ',' for
     * decimals. Example: 123456 becomes 1234.56, then "1.234,56" when the default locale's
     * currency uses two fraction digits. Pattern and fraction digits come from getCurrencyInstance
     * for the default locale.
     */
    public static String getValue(Long valueInCents) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormatSymbols.setMonetaryDecimalSeparator(',');
        ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

        // Dividing by 100 turns cents into the major unit; the toString and parseDouble round trip
        // gives the same number as the long.
        Double valueInDouble = Double.parseDouble(valueInCents.toString()) / 100;

        // Some locales put a no-break space after the empty symbol; the pinpad takes ASCII only.
        return numberFormat.format(valueInDouble).replace('\u00A0', ' ');
    }

    /**
     * Prepends until the length reaches size; a string already at or over size is returned
     * unchanged.
     */
    private String padLeft(String original, char pChar, int size) {
        while (original.length() < size) {
            original = pChar + original;
        }
        return original;
    }

    /**
     * Appends until the length reaches size; a longer string is returned unchanged.
     */
    private String padRight(String original, char pChar, int size) {
        while (original.length() < size) {
            original += pChar;
        }
        return original;
    }

    /**
     * Reads only the first character; a non-digit throws NumberFormatException.
     */
    private boolean isEmv(String trail) {
        int typeCard = Integer.parseInt(trail.substring(0, 1));
        return typeCard == 2 || typeCard == 6;
    }

    /**
     * Reads the PIN flag from the last card response, so it only has a value after sendGcrCommand.
     */
    private boolean isRequiredPin() {
        return gcrResponseCommand.needPassword();
    }

    /**
     * Needs at least four characters, since all four prefixes are cut before any test. Prefixes
     * are checked in order and compared as strings, which for equal-length digit strings matches
     * numeric order, so "54" falls within "51" to "58". A matched prefix also needs that branch's
     * length, or the method reaches the final return null. Only an unmatched prefix yields
     * UNKNOWN, and prefix 6 matches at any length.
     */
    private CardBrandEnum getCardBrand(String trail) {
        String first1digits = trail.substring(0, 1);
        String first2digits = trail.substring(0, 2);
        String first3digits = trail.substring(0, 3);
        String first4digits = trail.substring(0, 4);

        if (first1digits.equals("4")) {
            if (trail.length() == 13 || trail.length() == 16)
                return CardBrandEnum.VISA;
        } else if (first2digits.compareTo("51") >= 0 && first2digits.compareTo("58") <= 0) {
            if (trail.length() == 16)
                return CardBrandEnum.MASTERCARD;
        } else if (first2digits.equals("34") || first2digits.equals("37")) {
            if (trail.length() == 15)
                return CardBrandEnum.AMERICAN_EXPRESS;
        } else if (first4digits.equals("2014") || first4digits.equals("2149")) {
            if (trail.length() == 15)
                return CardBrandEnum.EN_ROUTE;
        } else if (first2digits.equals("36") || first2digits.equals("38") || (first3digits.compareTo("300") >= 0 && first3digits.compareTo("305") <= 0)) {
            if (trail.length() == 14)
                return CardBrandEnum.DINERS_CLUB;
        } else if (first1digits.equals("6"))
            return CardBrandEnum.TICKET;
        else
            return CardBrandEnum.UNKNOWN;
        return null;
    }

    public String getMessageFromAuthorize() {
        return messageFromAuthorize;
    }

    public String getStatusAsString() {
        return statusAsString;
    }

    /**
     * Parses the cached AID table on every call and returns the application id of the first entry
     * whose record index equals recidx, or null when none matches.
     */
    private String getAidFromRecidx(int recidx) {
        XmlBuilder xmlBuilder1 = new XmlBuilder(getContext());
        String aids = applicationCache.readArchiveFromCache("aid.txt");
        AidTable aidTable = (AidTable) xmlBuilder1.deserializeXml(new Class[]{AidTable.class}, aids);

        for (Aid aidsItem : aidTable.aids) {
            if (Integer.parseInt(aidsItem.getRecidx()) == recidx)
                return aidsItem.getApplicationId();
        }
        return null;
    }

    /**
     * Parses a hex string of BER-TLV items into a map and returns tag 9F26. Each byte is two hex
     * characters. Example: "9F2608" followed by 16 hex digits yields tag "9F26", length 8, and
     * those 16 digits as the value. Keys keep the input's letter case, so the lookup matches only
     * uppercase hex; a repeated tag keeps its last value.
     */
    private String getArqc(String tlvEmvData) {

        // Null or odd-length input is rejected up front, because every byte needs two characters.
        if ((tlvEmvData == null) || (tlvEmvData.length() % 2) != 0) {
            throw new RuntimeException("Invalid tlv, null or odd length");
        }

        Map<String, String> tlvMap = new HashMap<>();

        int index = 0;
        while (index < tlvEmvData.length()) {
            String tag;
            int plainTag;
            int length;
            String hex;

            try {
                tag = tlvEmvData.substring(index, index += 2);
                plainTag = Integer.parseInt(tag, 16);
                // A first tag byte with all five low bits set reads one more byte into the tag;
                // only one extra byte is ever read.
                if ((plainTag & 0x1F) == 0x1F) {
                    String hex2 = tlvEmvData.substring(index, index += 2);
                    tag += hex2;
                }

                hex = tlvEmvData.substring(index, index += 2);
                length = Integer.parseInt(hex, 16);
                // A length byte above 127 holds in its low bits the count of following length
                // bytes. Example: "8190" gives one more byte, 0x90, so the value spans 144 bytes,
                // which is 288 characters.
                if (length > 127) {
                    int moreBytes = length - 128;
                    hex = tlvEmvData.substring(index, index += (moreBytes * 2));
                    length = Integer.parseInt(hex, 16);
                }
                tlvMap.put(tag, (tlvEmvData.substring(index, index += (length * 2))));

            } catch (NumberFormatException ex) {
                throw new RuntimeException("Error parsing number", ex);
            } catch (IndexOutOfBoundsException ex) {
                throw new RuntimeException("Error processing field", ex);
            }
        }


        // Tag 9F26 must be present; otherwise get returns null and toString throws.
        return tlvMap.get("9F26").toString();
    }
    /**
     * Reads the status from the record: set by getTransactionStatus after authorisation, or
     * REJECTED on an acceptor rejection.
     */
    public TransactionStatusEnum getTransactionStatus() { return transactionObject.getTransactionStatus(); }

    /**
     * Shows a message and reads the display reply only to keep requests and replies paired.
     */
    private void writePinpadDisplay (String message) {
        DspRequestCommand dspRequestCommand = new DspRequestCommand();
        dspRequestCommand.setMessage(message);
        commandWriter.writeRequest(dspRequestCommand);
        DspResponseCommand dspResponseCommand = (DspResponseCommand)commandReader.getResponse();
    }

}
