/*
 * Turns card-reader results and transaction or cancellation objects into the nested request
 * objects of the authorisation protocol, and converts those objects to and from XML through
 * XStream. createAuthorisationRequest merges three pinpad command responses with the transaction
 * and user data, and relies on private helpers to map card types, account types, instalment plans
 * and PIN data into protocol enums and sub-objects. createCancellationRequest builds the smaller
 * cancellation message from one StoneCancellation. The only state kept between calls is the
 * context and a transaction counter, which must be set through setTotalOfTransactionsInBase before
 * an authorisation so that a generated initiator identifier carries the intended count.
 */
package stone.providers;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import stone.application.enums.InstalmentTransactionEnum;
import stone.application.xml.classes.AcceptorAuthorisationRequest;
import stone.application.xml.classes.AcceptorAuthorisationRequestData;
import stone.application.xml.classes.AcceptorCancellationAdvice;
import stone.application.xml.classes.AcceptorCancellationAdviceData;
import stone.application.xml.classes.AuthenticationData;
import stone.application.xml.classes.AuthorisationRequestData;
import stone.application.xml.classes.CancellationAdviceData;
import stone.application.xml.classes.CardData;
import stone.application.xml.classes.CardholderIdentificationData;
import stone.application.xml.classes.CardholderOnLinePINData;
import stone.application.xml.classes.ContextData;
import stone.application.xml.classes.EncryptedContentData;
import stone.application.xml.classes.EncryptedPINBlockData;
import stone.application.xml.classes.EnvelopedDataData;
import stone.application.xml.classes.Enviroment;
import stone.application.xml.classes.GenericIdentification;
import stone.application.xml.classes.Header;
import stone.application.xml.classes.KekData;
import stone.application.xml.classes.KekIdentificationData;
import stone.application.xml.classes.MerchantData;
import stone.application.xml.classes.OriginalTransactionData;
import stone.application.xml.classes.PaymentContextData;
import stone.application.xml.classes.PlainCardData;
import stone.application.xml.classes.PoiData;
import stone.application.xml.classes.RecipientData;
import stone.application.xml.classes.RecurringTransactionData;
import stone.application.xml.classes.SaleContextData;
import stone.application.xml.classes.TrackData;
import stone.application.xml.classes.TransactionData;
import stone.application.xml.classes.TransactionDetailsData;
import stone.application.xml.classes.TransactionIdentificationData;
import stone.application.xml.enums.AccountTypeEnum;
import stone.application.xml.enums.AuthenticationMethodCodeEnum;
import stone.application.xml.enums.ContentTypeEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.application.xml.enums.MessageFunctionCodeEnum;
import stone.application.xml.enums.PoiCardDataReadingCodeEnum;
import stone.application.xml.enums.TransactionTypeEnum;
import stone.providers.commands.goc.GocResponseCommand;
import stone.providers.commands.gpn.GpnResponseCommand;
import stone.user.UserModel;
import stone.utils.GlobalInformations;
import stone.utils.Logger;
import stone.utils.StoneCancellation;
import stone.utils.StoneTransaction;

/**
 * Each builder holds one Android context, used for the telephony service and for saving stack
 * traces when identifier generation fails.
 */
public class XmlBuilder {

	private Context context;
	/**
	 * Starts at 0 and changes only through setTotalOfTransactionsInBase; initrTxIdGenerator writes
	 * it into the generated identifier as a zero-padded four-digit block.
	 */
	private long totalOfTransactionsInBase;
	
	public XmlBuilder(Context context) {
        this.context = context;
	}

	/**
	 * A fresh XStream is built on every call, so the caller must pass every annotated class the
	 * XML can contain; the result is an untyped Object that the caller casts to the expected root
	 * class.
	 */
	public Object deserializeXml(Class klasses[], String xml) {
		XStream xstream = new XStream(new DomDriver());
		xstream.processAnnotations(klasses);
		return xstream.fromXML(xml);
	}
	
	/**
	 * Uses the same per-call XStream setup as deserializeXml, so the same class array should be
	 * passed for a round trip to produce matching element names.
	 */
	public String serializeObject(Class klasses[], Object object) {
		XStream xstream = new XStream(new DomDriver());
		xstream.processAnnotations(klasses);
		String xml = xstream.toXML(object);
		
		// The serialized text is returned in every case; this guard only decides whether the class
		// name and XML length are written to the log, and it requires a non-empty pinpad list and
		// a first user whose code matches.
		if (GlobalInformations.sessionApplication.getUserModelList() != null && GlobalInformations.getPinpadListSize() != null && GlobalInformations.getPinpadListSize() > 0 && GlobalInformations.getUserModel(0).getUserCode() == 1908)
		Log.d("XmlBuilder", object.getClass().getSimpleName() + " serialized, length " + xml.length());

		return xml;
	}

	public Context getContext() {
		return context;
	}
	
	/**
	 * Builds the request top-down, creating each nested object before its getters are chained, so
	 * reordering a set call before its parent's creation throws NullPointerException.
	 * gcrResponseCommand is always required; gocResponseCommand decides between the chip path,
	 * with EMV data, app type and card sequence number, and the path that reads PIN data from
	 * gpnResponseCommand.
	 */
	public AcceptorAuthorisationRequest createAuthorisationRequest(GcrResponseCommand gcrResponseCommand, GocResponseCommand gocResponseCommand, GpnResponseCommand gpnResponseCommand, StoneTransaction stoneTransaction, UserModel userModel) {
		
		AcceptorAuthorisationRequest acceptorAuthorisationRequest = new AcceptorAuthorisationRequest();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String saleAffiliationKey = null;
		
		// The key chosen here is reused twice, as the merchant identification and as the sale
		// identification when the transaction has no request id.
		if(GlobalInformations.isDeveloper(userModel))
			saleAffiliationKey = "YOUR_DEVELOPER_SALE_AFFILIATION_KEY";
		else
			saleAffiliationKey = userModel.getMerchantSak();
		
		acceptorAuthorisationRequest.setData(new AcceptorAuthorisationRequestData());
		acceptorAuthorisationRequest.getData().setHeader(new Header());
		acceptorAuthorisationRequest.getData().getHeader().setMessageFunction(MessageFunctionCodeEnum.AuthorisationRequest);
		acceptorAuthorisationRequest.getData().getHeader().setProtocolVersion("2.0");
		
		acceptorAuthorisationRequest.getData().setAuthorisationRequest(new AuthorisationRequestData());
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().setContext(new ContextData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getContext().setPaymentContext(new PaymentContextData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getContext().getPaymentContext().setCardDataEntryMode(getCardType(gcrResponseCommand.getCardType()));
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getContext().setSaleContext(new SaleContextData());
		
		// A request id on the transaction takes priority; only when it is null does the sale
		// identification fall back to the sale affiliation key.
		if(stoneTransaction.getRequestId() == null)
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getContext().getSaleContext().setSaleIdentification(saleAffiliationKey);
		else
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getContext().getSaleContext().setSaleIdentification(stoneTransaction.getRequestId());
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().setEnvironment(new Enviroment());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().setCard(new CardData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().setPlainCardData(new PlainCardData());
		
		// The PAN is the part of track 2 before the first '=': a track "1111=2222" gives "1111".
		// getSecondTrack() is dereferenced here, before the emptiness check further down, so a
		// null track 2 ends the method at this line.
		String pan = gcrResponseCommand.getSecondTrack().split("=")[0];
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().setPan(pan);
		
		// The expiry date is formatted as "yyyy-MM"; when the reader gave none, the current month
		// is sent in its place.
		if (gcrResponseCommand.getExpirationDate() != null) {
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().setExpiryDate(sdf.format(gcrResponseCommand.getExpirationDate()));
		} else {
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().setExpiryDate(sdf.format(new Date()));
		}
		
		// Tracks are added in order 1, 2, 3, and a null or blank track is skipped, so the list
		// holds between zero and three entries.
		if (gcrResponseCommand.getFirstTrack() != null && !gcrResponseCommand.getFirstTrack().trim().equals("")) {
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().getTrackData().add(createTrackData(1, gcrResponseCommand.getFirstTrack()));
		}
		
		if (gcrResponseCommand.getSecondTrack() != null && !gcrResponseCommand.getSecondTrack().trim().equals("")) {
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().getTrackData().add(createTrackData(2, gcrResponseCommand.getSecondTrack()));
		}
		
		if (gcrResponseCommand.getThirdTrack() != null && !gcrResponseCommand.getThirdTrack().trim().equals("")) {
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().getTrackData().add(createTrackData(3, gcrResponseCommand.getThirdTrack()));
		}
		
		String pinBlk = null;
		String keySerialNumber = null;
		String emvData = null;

		// When a GOC response exists it alone decides the PIN data, and it supplies a PIN block
		// only when it reports online PIN; the GPN response is read only when there is no GOC
		// response. If neither supplies values, both stay null and the cardholder is marked as
		// offline PIN.
		if(gocResponseCommand != null) {
			if (gocResponseCommand.isPinOnline()) {
				pinBlk = gocResponseCommand.getPinBlk();
				keySerialNumber = gocResponseCommand.getKeySerialNumber();
			}
		} else {
			if(gpnResponseCommand != null) {
				pinBlk = gpnResponseCommand.getPinBlk();
				keySerialNumber = gpnResponseCommand.getKeySerialNumber();
			}
		}
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().setCardholderIdentification(generateCardholderIdentificationData(pinBlk, keySerialNumber));

		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().setMerchant(new MerchantData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getMerchant().setIdentification(new GenericIdentification());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getMerchant().getIdentification().setIdentification(saleAffiliationKey);
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().setPoi(new PoiData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getPoi().setSystemName("Android=SDK_V2_BUILD_10");

		acceptorAuthorisationRequest.getData().getAuthorisationRequest().setTransaction(new TransactionData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().setTransactionCapture(stoneTransaction.isCapture());	
		
		// An initiator key set on the transaction is sent unchanged; only a missing one triggers
		// generation, which depends on the pinpad list, the device id and
		// totalOfTransactionsInBase.
		String chvKey = stoneTransaction.getInitiatorTransactionKey();
		
		if (chvKey == null)
			chvKey = initrTxIdGenerator();
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().setInitiatorTransactionIdentification(chvKey);

		TransactionTypeEnum transactionTypeEnum = null;

		// With a GOC response the transaction type comes from the reader's app type; without one
		// it is looked up from a fixed value. getAccountType throws for any type other than the
		// four credit or debit cases.
		if (gocResponseCommand != null)	{
			transactionTypeEnum = TransactionTypeEnum.getByValue(gcrResponseCommand.getAppType());
		} else {
			transactionTypeEnum = TransactionTypeEnum.getByValue(2);
		}

		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().setTransactionDetails(new TransactionDetailsData());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().setAccountType(getAccountType(transactionTypeEnum));
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().setCurrency(986);

		// EMV data is only available on the GOC path; otherwise the ICC-related field is set to
		// null.
		if (gocResponseCommand != null)
			emvData = gocResponseCommand.getEmvData();		

		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().setIccRelatedData(emvData);
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().setTotalAmount(stoneTransaction.getAmount());
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().setRecurringTransaction(new RecurringTransactionData());
		// Both instalment fields come from the ordinal of the same enum value, so reordering
		// InstalmentTransactionEnum changes the plan type and the payment count sent.
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().getRecurringTransaction().setInstalmentType(getTypeOfInstallment(stoneTransaction.getInstalmentTransactionEnum()));
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionDetails().getRecurringTransaction().setTotalNumberOfPayments(getNumberOfInstalments(stoneTransaction.getInstalmentTransactionEnum()));
		
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().setTransactionIdentification(new TransactionIdentificationData());

		// Date and time are formatted separately by the GlobalInformations formatters and joined
		// with a literal "T".
		String transactionDateTime = GlobalInformations.FORMAT_DATE.format(new Date())+"T"+GlobalInformations.FORMAT_HOUR.format(new Date());
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionIdentification().setTransactionDateTime(transactionDateTime);
		// A random UUID with its hyphens removed gives a 32-character hexadecimal reference that
		// differs on every request.
		acceptorAuthorisationRequest.getData().getAuthorisationRequest().getTransaction().getTransactionIdentification().setTransactionReference(UUID.randomUUID().toString().replace("-", ""));

		// The card sequence number is sent only on the GOC path, as the decimal text of the
		// reader's PAN sequence number.
		if (gocResponseCommand != null)
			acceptorAuthorisationRequest.getData().getAuthorisationRequest().getEnvironment().getCard().getPlainCardData().setCardSequenceNumber(String.valueOf(gcrResponseCommand.getPanSequenceNumber()));
				
		return acceptorAuthorisationRequest;
	}
	
	/**
	 * Unlike an authorisation, the cancellation takes every variable value from the
	 * StoneCancellation; nothing is generated except the fixed capture flag and reference.
	 */
	public AcceptorCancellationAdvice createCancellationRequest(StoneCancellation stoneCancellation) {
		AcceptorCancellationAdvice acceptorCancellationAdvice = new AcceptorCancellationAdvice();
		
		acceptorCancellationAdvice.setData(new AcceptorCancellationAdviceData());
		acceptorCancellationAdvice.getData().setHeader(new Header());
		acceptorCancellationAdvice.getData().getHeader().setMessageFunction(MessageFunctionCodeEnum.CancellationRequest);
		
		acceptorCancellationAdvice.getData().getHeader().setProtocolVersion("2.0");
		
		acceptorCancellationAdvice.getData().setAcceptorCancellationAdvice(new CancellationAdviceData());
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().setEnvironment(new Enviroment());
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getEnvironment().setMerchant(new MerchantData());		
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getEnvironment().getMerchant().setIdentification(new GenericIdentification());
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getEnvironment().getMerchant().getIdentification().setIdentification(stoneCancellation.getSaleAffiliationKey());
		
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().setTransaction(new TransactionData());
		// Capture is always true here, whatever the original transaction used.
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().setTransactionCapture(true);
		
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().setOriginalTransaction(new OriginalTransactionData());
		// The original transaction is identified only through its recipient transaction
		// identification, so that value must already be on the cancellation.
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().getOriginalTransaction().setRecipientTransactionIdentification(stoneCancellation.getRecipientTransactionIdentification());

		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().setTransactionDetails(new TransactionDetailsData());
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().getTransactionDetails().setCurrency(986);
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().getTransactionDetails().setTotalAmount(stoneCancellation.getAmount());

		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().setTransactionIdentification(new TransactionIdentificationData());
		// The date and time are copied from the cancellation object rather than taken from the
		// current clock.
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().getTransactionIdentification().setTransactionDateTime(stoneCancellation.getTransactionDateTime());
		acceptorCancellationAdvice.getData().getAcceptorCancellationAdvice().getTransaction().getTransactionIdentification().setTransactionReference("0000");
		
		return acceptorCancellationAdvice;
		
	}
	
	/***
	 * Pega quantidade de parcelas pelo enum
	 * @param stoneTransactionEnum InstallmentTransationEnum
	 * @return int
	 */
	private int getNumberOfInstalments(InstalmentTransactionEnum stoneTransactionEnum) {
		// Maps the ordinal to a payment count: ordinal 0 gives 0, ordinals 1 to 11 give ordinal+1
		// (1 gives 2, 11 gives 12), and any higher ordinal gives ordinal-10 (12 gives 2, 21 gives
		// 11).
		int number = 0;
		
		if (stoneTransactionEnum.ordinal() == 0)
			number = 0;
		else if (stoneTransactionEnum.ordinal() >= 1 && stoneTransactionEnum.ordinal() <= 11)
			number = stoneTransactionEnum.ordinal() + 1;
		else
			number = (stoneTransactionEnum.ordinal() - 10);
			
		return number;
	}
	
	/***
	 * Pega o tipo de parcelamento do enum
	 * @param stoneTransactionEnum InstallmentTransationEnum
	 * @return InstalmentTypeEnum
	 */
	private InstalmentTypeEnum getTypeOfInstallment(InstalmentTransactionEnum stoneTransactionEnum) {
		// Uses the same ordinal ranges as getNumberOfInstalments: 0 means None, 1 to 11 mean
		// Merchant and anything above means Issuer, so the two methods must be changed together.
		InstalmentTypeEnum type = null;
		
		if (stoneTransactionEnum.ordinal() == 0)
			type = InstalmentTypeEnum.None;
		else if (stoneTransactionEnum.ordinal() >= 1 && stoneTransactionEnum.ordinal() <= 11)
			type = InstalmentTypeEnum.Merchant;
		else
			type = InstalmentTypeEnum.Issuer;
			
		return type;
	}
	
	/**
	 * Credit and credit-only map to CreditCard and debit and debit-only map to Checking; a null
	 * typeEnum makes the switch itself throw NullPointerException before the default is reached.
	 */
	private AccountTypeEnum getAccountType(TransactionTypeEnum typeEnum) {
		switch (typeEnum) {
			case CREDIT_ONLY:
				return AccountTypeEnum.CreditCard;
			case CREDIT:
				return AccountTypeEnum.CreditCard;
			case DEBIT_ONLY:
				return AccountTypeEnum.Checking;
			case DEBIT:
				return AccountTypeEnum.Checking;
			default:
				throw new RuntimeException("Unknown AccountType: " + typeEnum);
		}
	}

	private CardholderIdentificationData generateCardholderIdentificationData(String pinBlk, String keySerialNumber) {
		CardholderIdentificationData cardholderIdentificationData = new CardholderIdentificationData();

		cardholderIdentificationData.setAuthentication(new AuthenticationData());
		// Offline PIN is chosen only when both values are null; if just one is present the online
		// PIN branch runs and the missing value becomes null in the PIN block.
		if (keySerialNumber == null && pinBlk == null) {
			cardholderIdentificationData.getAuthentication().setAuthenticationMethod(AuthenticationMethodCodeEnum.OfflinePIN);
		} else {
			cardholderIdentificationData.getAuthentication().setAuthenticationMethod(AuthenticationMethodCodeEnum.OnLinePIN);
			cardholderIdentificationData.getAuthentication().setCardholderOnLinePIN(new CardholderOnLinePINData());
			cardholderIdentificationData.getAuthentication().getCardholderOnLinePIN().setEncryptedPINBlock(createEncryptedPINBlockData(pinBlk, keySerialNumber));
		}

		return cardholderIdentificationData;
	}
	
	/**
	 * The PIN block goes into the encrypted-content field unchanged, and the key serial number is
	 * split into two 10-character halves for the key-encryption-key element.
	 */
	private EncryptedPINBlockData createEncryptedPINBlockData(String pinBlk, String keySerialNumber) {
		EncryptedPINBlockData encryptedPINBlock = new EncryptedPINBlockData();
		encryptedPINBlock.setContentType(ContentTypeEnum.EncryptedData);
		encryptedPINBlock.setEnvelopedData(new EnvelopedDataData());
		encryptedPINBlock.getEnvelopedData().setEncryptedContent(new EncryptedContentData());
		encryptedPINBlock.getEnvelopedData().getEncryptedContent().setEncryptedData(pinBlk);
		encryptedPINBlock.getEnvelopedData().setRecipient(new RecipientData());
		encryptedPINBlock.getEnvelopedData().getRecipient().setKEK(new KekData());
		// The first ten characters become the derivation identification and characters 10 to 19
		// the encrypted key, so a non-null serial number shorter than 20 characters throws
		// StringIndexOutOfBoundsException.
		encryptedPINBlock.getEnvelopedData().getRecipient().getKEK().setEncryptedKey((keySerialNumber == null)? null : keySerialNumber.substring(10, 20));
		encryptedPINBlock.getEnvelopedData().getRecipient().getKEK().setKekIdentification(new KekIdentificationData());
		encryptedPINBlock.getEnvelopedData().getRecipient().getKEK().getKekIdentification().setDerivationIdentification((keySerialNumber != null)? keySerialNumber.substring(0, 10) : null);

		return encryptedPINBlock;
	}

	/**
	 * Only codes 0, 3, 5 and 6 are accepted; any other reader card type aborts the whole request
	 * with a RuntimeException.
	 */
	private PoiCardDataReadingCodeEnum getCardType(int type) {
		switch (type) {
			case 0:
				return PoiCardDataReadingCodeEnum.MagneticStripe;
				
			case 3:
				return PoiCardDataReadingCodeEnum.ICC;
				
			case 5:
				return PoiCardDataReadingCodeEnum.ProximityReader;
			
			case 6:
				return PoiCardDataReadingCodeEnum.EMVProximityReader;
	
			default:
				throw new RuntimeException("CardType desconhecido: " + type);
		}
	}

	private TrackData createTrackData(int trackNumber, String trackValue) {
		TrackData trackData = new TrackData();

		trackData.setTrackNumber(trackNumber);
		trackData.setTrackValue(trackValue);

		return trackData;
	}

	/**
	 * Call before createAuthorisationRequest so that a generated initiator identifier carries the
	 * intended count rather than a stale or zero value.
	 */
	public void setTotalOfTransactionsInBase(long totalOfTransactionsInBase) {
		this.totalOfTransactionsInBase = totalOfTransactionsInBase;
	}

	/**
	 * Builds the identifier as: digits of the first pinpad name, "-", the last digit of the year,
	 * the day of year padded to three digits, the transaction counter padded to four, the last
	 * three characters of the device id and a four-digit random number. A pinpad named "AB12", day
	 * 45 and counter 7 start the value as "12-" + year digit + "045" + "0007".
	 */
	private String initrTxIdGenerator() {
		StringBuffer initiatorId = new StringBuffer();

		TelephonyManager TelephonyMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE); 
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

		Random random = new Random();

		try {
			String pinpadName = new String(GlobalInformations.getPinpadFromListAt(0).getName());
			// The pattern removes everything except digits and dots, so a name without digits
			// contributes only the "-".
			initiatorId.append(pinpadName.replaceAll("[^\\d.]", "") + "-");
			// Characters 3 to 4 of a four-digit "yyyy" year are its last digit.
			initiatorId.append(sdf.format(new Date()).substring(3, 4));
			initiatorId.append(String.format("%03d", calendar.get(Calendar.DAY_OF_YEAR)));
			// %04d pads but does not truncate, so a counter above 9999 makes this block, and the
			// whole identifier, longer.
			initiatorId.append(String.format("%04d", totalOfTransactionsInBase));
			// getDeviceId() is called three times; a null result or an id shorter than three
			// characters throws here and is caught below.
			initiatorId.append(TelephonyMgr.getDeviceId().substring(TelephonyMgr.getDeviceId().length() - 3, TelephonyMgr.getDeviceId().length()));
			// nextInt(9999) yields 0 to 9998, padded to exactly four digits.
			initiatorId.append(String.format("%04d", random.nextInt(9999 - 0) + 0));

		} catch (Exception ex) {
			// After a failure the identifier holds only the blocks appended before the exception,
			// and is empty if the pinpad lookup failed; that partial value is still returned and
			// used as the initiator identification.
			ex.printStackTrace();
			Logger.saveStackTrace(getContext(), ex);
		}

		return initiatorId.toString();
	}
	
}
