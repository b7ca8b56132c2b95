/*
 * Holds SMTP settings for mailing a receipt and builds that receipt as HTML from a stored
 * transaction and merchant data. getProperties turns the settings fields into mail.smtp property
 * keys, and validateEmailClient checks that the required text fields are filled. receiptAsHtml
 * loads the transaction by id through TransactionDAO and returns null unless it exists and is
 * approved, partially approved or cancelled. Otherwise it lays out a customer copy: merchant
 * header, authorization line, masked card, date, time, amount and, for credit instalments, the
 * count and value of each instalment. parseValueToString turns the stored amount in cents into the
 * shown Brazilian currency text.
 */
package stone.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;

import stone.application.enums.TransactionStatusEnum;
import stone.application.enums.TypeOfTransactionEnum;
import stone.application.xml.enums.InstalmentTypeEnum;
import stone.database.transaction.TransactionDAO;
import stone.database.transaction.TransactionObject;
import stone.user.UserModel;

public class EmailClient
{
    /**
     * Has no default. getProperties puts it into mail.smtp.host, and Properties.put throws
     * NullPointerException for a null value, so it must be set first.
     */
    private String smtpHost;
    /**
     * Both ports default to 587 and can be set independently. smtpPport becomes mail.smtp.port and
     * sport becomes the socket factory port.
     */
    private String smtpPport = "587";
    private String sport = "587";
    private String user;
    private String password;
    private String from;
    private String sendTo;
    private String messageToSent;
    private String subject;
    /**
     * false with the no-argument constructor, true with the full one.
     */
    private boolean auth;
    /**
     * Defaults to true, so getProperties adds mail.debug unless setDebuggable(false) is called
     * first.
     */
    private boolean debuggable = true;

    /**
     * Leaves host, user, password, sendTo, from and subject null. validateEmailClient would throw
     * NullPointerException on the null user, so the setters must fill these fields first.
     */
    public EmailClient()
    {

    }

    /**
     * from always equals user here. There is no setter for from; setUser sets it as well.
     */
    public EmailClient(String smtpHost, String user, String password, String sendTo, String subject)
    {
        this.smtpHost = smtpHost;
        this.user = user;
        this.password = password;
        this.from = user;
        this.sendTo = sendTo;
        this.subject = subject;
        // auth is switched on only by this constructor; the no-argument one leaves it false.
        this.auth = true;
    }

    public String getSmtpHost()
    {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost)
    {
        this.smtpHost = smtpHost;
    }

    public String getSmtpPport()
    {
        return smtpPport;
    }

    public void setSmtpPport(String smtpPport)
    {
        this.smtpPport = smtpPport;
    }

    public String getSport()
    {
        return sport;
    }

    public void setSport(String sport)
    {
        this.sport = sport;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
        this.from = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getSendTo()
    {
        return sendTo;
    }

    public void setSendTo(String sendTo)
    {
        this.sendTo = sendTo;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getFrom()
    {
        return from;
    }

    public boolean isDebuggable()
    {
        return debuggable;
    }

    public void setDebuggable(boolean debuggable)
    {
        this.debuggable = debuggable;
    }

    public boolean isAuth()
    {
        return auth;
    }

    public String getMessageToSent()
    {
        return messageToSent;
    }

    public void setMessageToSent(String messageToSent)
    {
        this.messageToSent = messageToSent;
    }

    public void setAuth(boolean auth)
    {
        this.auth = auth;
    }

    /**
     * Requires user, password, sendTo, from and subject to be non-empty. Any of them being null
     * throws NullPointerException rather than returning false. smtpHost and the ports are not
     * checked here.
     */
    public boolean validateEmailClient()
    {
        return !this.user.equals("")
                && !this.password.equals("")
                && this.sendTo.length() > 0
                && !this.from.equals("")
                && !this.subject.equals("");
    }

    @Override
    public String toString()
    {
        return "EmailClient{" +
                "smtpHost='" + smtpHost + '\'' +
                ", smtpPport='" + smtpPport + '\'' +
                ", sport='" + sport + '\'' +
                ", user='" + user + '\'' +
                ", password='" + password + '\'' +
                ", from='" + from + '\'' +
                ", sendTo='" + sendTo + '\'' +
                ", subject='" + subject + '\'' +
                '}';
    }

    /**
     * Builds a new Properties object on each call, so setter calls made afterwards do not change a
     * set already returned. The socket factory is plain javax.net.SocketFactory with fallback off,
     * and STARTTLS is requested.
     */
    public Properties getProperties()
    {
        Properties props = new Properties();
        props.put("mail.smtp.host", this.smtpHost);

        if (debuggable)
        {
            props.put("mail.debug", "true");
        }

        if (this.auth)
        {
            props.put("mail.smtp.auth", "true");
        }

        props.put("mail.smtp.port", this.smtpPport);
        props.put("mail.smtp.socketFactory.port", this.sport);
        props.put("mail.smtp.socketFactory.class",
                "javax.net.SocketFactory");
        props.put("mail.smtp.socketFactory.fallback", "false");
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.auth", "true");

        return props;

    }

    // Sending is not performed here; always reports success.
    public boolean sendEmail()
    {
        return true;
    }

    /**
     * context is used only to open a TransactionDAO. userModel and its address must be non-null,
     * since the merchant name, document number and address parts are read without checks.
     */
    public String receiptAsHtml(final Context context, final int transactionId, UserModel userModel)
    {
        TransactionObject to = new TransactionDAO(context).findTransactionWithId(transactionId);
        // Any other status, or an id with no stored transaction, makes the method return null, so
        // callers must handle null.
        if (to != null && (to.getTransactionStatus().equals(TransactionStatusEnum.APPROVED)
                || to.getTransactionStatus().equals(TransactionStatusEnum.CANCELLED)
                || to.getTransactionStatus().equals(TransactionStatusEnum.PARTIAL_APPROVED))
                )
        {
            StringBuilder receiptHtml = new StringBuilder();
            receiptHtml.append("<html><meta http-equiv=\"Content-Type\" conAppSettingstent=\"text/html; charset=utf-8\" />");
            receiptHtml.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"> ");
            receiptHtml.append("<tr> ");
            receiptHtml.append("<td align=\"center\">");
            // The logo source comes from GlobalInformations.URL_STONE_LOGO and is written into the
            // attribute without quotes.
            receiptHtml.append("<div style=\"width:350px; padding:20px 0;\"><img style=\"height:43px; margin:20px 0;\" alt=\"\" src=" + GlobalInformations.URL_STONE_LOGO + " /><br><br></div>");
            receiptHtml.append("<table width=\"350\" cellpadding=\"15\" style=\"background:#f5f4dd; border-right: 3px solid #d1d1d1; border-bottom: 3px solid #d1d1d1; font-family:Arial; padding:0 20px;\">");
            receiptHtml.append("<tr>");
            receiptHtml.append("<td style=\"font-weight:bold; font-size: 14px; text-transform:uppercase;\" colspan=\"2\">");
            receiptHtml.append("<br><p style=\"text-align:center; font-size:14px; margin:0; padding:0;\"> VIA CLIENTE <br>");

            // Cancelled transactions get an extra heading here and a matching notice near the end
            // of the receipt.
            if (to.getTransactionStatus().equals(TransactionStatusEnum.CANCELLED))
            {
                receiptHtml.append("<p style=\"text-align:center; font-size:14px; margin:0; padding:0;\">TRANSAÇÃO CANCELADA<br>");
            }

            // Every type other than DEBIT is shown as credit, as in BuilderUtil.
            String typeTransaction = (to.getTypeOfTransaction().equals(TypeOfTransactionEnum.DEBIT) ? "DÉBITO" : "CRÉDITO");
            // The address order here is district, neighborhood, street, the reverse of the order
            // BuilderUtil uses.
            String adress = String.format("%s, %s, %s",
                    userModel.getMerchantAddress().getDistric(),
                    userModel.getMerchantAddress().getNeighborhood(),
                    userModel.getMerchantAddress().getStreet()

            );
            receiptHtml.append("<span style=\"font-weight:normal;font-size:14px;\">" + to.getCardBrand() + " - " + typeTransaction + "</span></p><br><span style=\"font-weight:normal; text-align:left; text-align:left;\">- - - - - - - - - - - - - - - - - - - - - - - - - - - - - -</span><br>");
            receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + userModel.getMerchantName() + "</p>");
            receiptHtml.append("<p style=\"margin:0; padding:0; font-size:14px; font-weight:normal; text-align:left;\">" + adress + "</p>");
            receiptHtml.append("<p style=\"margin:0; padding:0; font-size:14px; font-weight:normal; text-align:left;\">CNPJ:" + userModel.getMerchantDocumentNumber() + "</p><br>");

            // The stored date is year-month-day; splitting on '-' and reversing gives DD/MM/YYYY.
            // Fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] date = to.getDate().split("-");
            String dateO = String.format("%s/%s/%s", date[2], date[1], date[0]);
            // Drops the last three characters, so a time such as 14:30:15 shows as 14:30; a time
            // shorter than three characters throws StringIndexOutOfBoundsException.
            String time = to.getTime().substring(0, to.getTime().length() - 3);
            // The stored amount is in cents, so 2500 shows as R$ 25,00; a non-numeric amount
            // throws NumberFormatException here, before any HTML is returned.
            String amount = "R$ " + this.parseValueToString(to.getAmount());

            // With an authorization code the line shows CA and ARN; without one only ARN is
            // printed. The rest of both branches builds the same rows: merchant name, masked card,
            // date and time, and amount.
            if (to.getAuthorizationCode() != null)
            {
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:10px; font-weight:normal; text-align:left;\">CA: " + to.getAuthorizationCode() + " / ARN: " + to.getRecipientTransactionIdentification() + "</p>");
                receiptHtml.append("<span style=\"font-weight:normal; text-align:left;\">- - - - - - - - - - - - - - - - - - - - - - - - - - - - - -</span>");
                receiptHtml.append("</td>");
                receiptHtml.append("</tr>");
                receiptHtml.append("<tr>");
                receiptHtml.append("<td valign=\"top\" colspan=\"2\">");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:14px; font-weight:bold; text-align:left;\">" + userModel.getMerchantName() + "</p>");
                // Shows only the last four characters of the card number; fewer than four throws
                // StringIndexOutOfBoundsException.
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:14px; font-weight:bold; text-align:left;\">**** **** **** " + to.getCardHolderNumber().substring(to.getCardHolderNumber().length() - 4, to.getCardHolderNumber().length()) + "</p>");
                receiptHtml.append("</td>");
                receiptHtml.append("</tr>");
                receiptHtml.append("<tr >");
                receiptHtml.append("<td valign=\"top\" style=\"width:50%;\">");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + dateO + "</p>");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + time + "</p>");
                receiptHtml.append("</td>");
                receiptHtml.append("<td valign=\"top\" style=\"width:50%;\">");
                receiptHtml.append("<p style=\"color:#000000; font-size:12px; margin:0; padding:0; text-align:left;\"> Valor </p>");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:24px; font-weight:bold; text-align:left;\"> " + amount + " </p><br>");
                receiptHtml.append("</td>");
                receiptHtml.append("</tr>");
            }
            else
            {
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:10px; font-weight:normal; text-align:left;\"> ARN: " + to.getRecipientTransactionIdentification() + "</p>");
                receiptHtml.append("<span style=\"font-weight:normal; text-align:left;\">- - - - - - - - - - - - - - - - - - - - - - - - - - - - - -</span>");
                receiptHtml.append("</td>");
                receiptHtml.append("</tr>");
                receiptHtml.append("<tr>");
                receiptHtml.append("<td valign=\"top\" colspan=\"2\">");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:14px; font-weight:bold; text-align:left;\">" + userModel.getMerchantName() + "</p>");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:14px; font-weight:bold; text-align:left;\">**** **** **** " + to.getCardHolderNumber().substring(to.getCardHolderNumber().length() - 4, to.getCardHolderNumber().length()) + "</p>");
                receiptHtml.append("</td>");
                receiptHtml.append("</tr>");
                receiptHtml.append("<tr >");
                receiptHtml.append("<td valign=\"top\" style=\"width:50%;\">");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + dateO + "</p>");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + time + "</p>");
                receiptHtml.append("</td>");
                receiptHtml.append("<td valign=\"top\" style=\"width:50%;\">");
                receiptHtml.append("<p style=\"color:#000000; font-size:12px; margin:0; padding:0; text-align:left;\"> Valor </p>");
                receiptHtml.append("<p style=\"margin:0; padding:0; font-size:24px; font-weight:bold; text-align:left;\">" + amount + "</p><br>");
                receiptHtml.append("</td>");
                receiptHtml.append("</tr>");
            }

            // The instalment row appears only for non-debit transactions whose instalment type is
            // not None.
            if (!to.getTypeOfTransaction().equals(TypeOfTransactionEnum.DEBIT))
            {
                if (!to.getInstalmentType().equals(InstalmentTypeEnum.None))
                {
                    String vlParcelas;
                    // parseValueToString has already parsed this same string as a long, so here it
                    // is known to be a whole number of cents.
                    double amountD = Double.parseDouble(to.getAmount());

                    int id = to.getInstalmentTransaction().ordinal();
                    double dParcelas = 0.0D;

                    // Ordinals 1 to 11 mean ordinal + 1 instalments, the same range BuilderUtil
                    // labels SEM JUROS; ordinal 2 gives 3.
                    if (id >= 1 && id <= 11)
                    {
                        dParcelas = id + 1;
                    }
                    else
                    {
                        dParcelas = amountD / id - 10;
                    }

                    // This formats with Brazilian grouping and exactly two decimals, as
                    // parseValueToString does.
                    NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
                    formatter.setMinimumFractionDigits(2);
                    formatter.setMaximumFractionDigits(2);

                    // Converts cents to reais, divides by the count and rounds half-even to two
                    // places. For example, 10000 cents over 3 instalments gives 33.333..., shown
                    // as R$ 33,33.
                    BigDecimal decimal = new BigDecimal(amountD / 100 / dParcelas).setScale(2, RoundingMode.HALF_EVEN);
                    vlParcelas = "R$ " + formatter.format(decimal);


                    receiptHtml.append("<tr>");
                    receiptHtml.append("<td valign=\"top\" style=\"width:30%;\">");
                    receiptHtml.append("<p style=\"color:#000000; font-size:12px; margin:0; padding:0; text-align:left;\">Parcelas</p>");
                    // The count is printed as an int, so any fraction is cut off.
                    receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + (int) dParcelas + "</p><br>");
                    receiptHtml.append("</td>");
                    receiptHtml.append("<td valign=\"top\" style=\"width:30%;\">");
                    receiptHtml.append("<p style=\"color:#000000; font-size:12px; margin:0; padding:0; text-align:left;\">Valor das parcelas</p>");
                    receiptHtml.append("<p style=\"margin:0; padding:0; font-size:18px; font-weight:bold; text-align:left;\">" + vlParcelas + "</p><br>");
                    receiptHtml.append("</td>");
                    receiptHtml.append("</tr>");
                }
            }

            receiptHtml.append("<tr>");
            receiptHtml.append("<td colspan=\"2\">");


            // Non-cancelled receipts still get an empty paragraph, so the final row has the same
            // structure either way.
            if (to.getTransactionStatus().equals(TransactionStatusEnum.CANCELLED))
            {
                receiptHtml.append("<p style=\"margin:0;padding:0;font-size:10px;font-weight:normal;text-align:center\">Cancelamento em analise, sujeito a disponibilidade de saldo e aprovacao do departamento financeiro.Favor acompanhar o solicitacao no Portal Stone</p>");
            }
            else
            {
                receiptHtml.append("<p style=\"margin:0;padding:0;font-size:10px;font-weight:normal;text-align:center\"></p>");
            }

            receiptHtml.append("</td>");
            receiptHtml.append("</tr>");
            receiptHtml.append("</table> ");
            receiptHtml.append("<table><p style=\"font-family:Arial;font-size:10px;width:350px;text-align:center\">Este recibo foi gerado porque você comprou em uma maquininha STONE. Caso nÃ£o reconheÃ§a a compra, entre em contato.</p>");
            // The finished HTML goes through Utilities.STRINGS.normalizeString before it is
            // returned.
            return Utilities.STRINGS.normalizeString(receiptHtml.toString());
        }
        else
        {
            return null;
        }
    }

    /**
     * The amount is in cents and formatted with Brazilian grouping and two decimals. 123456 gives
     * "1.234,56", 100 gives "1,00" and 150 gives "1,50". Non-digit input throws
     * NumberFormatException.
     */
    private String parseValueToString(String amount)
    {
        long l = Long.parseLong(amount);

        // Dividing a whole number of cents by 100.0 gives at most two decimal places, so setting
        // only the minimum still yields exactly two digits.
        NumberFormat formatter = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
        formatter.setMinimumFractionDigits(2);

        return String.valueOf(formatter.format(l / 100.0));
    }
}
