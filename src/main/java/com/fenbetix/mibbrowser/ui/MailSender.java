/*
 * Sends e-mail through one of two configured SMTP servers, keeping one shared JavaMail session in
 * a static field. sendMails joins the recipients and checks that the shared session still matches
 * the current primary or secondary settings, rebuilding it from the primary settings otherwise. It
 * then sends one message to all recipients. If that send fails, it drops the session and sends to
 * each address separately through the other server via sendSingleMail. initSession builds sessions
 * from the settings arrays read by getPrimarySmtpSettings and getSecondarySmtpSettings, and a PDF
 * attachment is first zipped through a temporary file, while sendTestEmail works apart from all of
 * this with its own session built from the given values.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.PasswordCipher;
import com.fenbetix.util.TextUtil;
import com.fenbetix.util.Validator;

public class MailSender {

    /**
     * Session shared by all callers; it is read and replaced only through the synchronized
     * getSession and setSession, and is rebuilt whenever detectSessionKind or a failed send
     * discards it.
     */
    private static Session session;
    /**
     * Values for the type argument of sendMails, which appends the UTF-8 charset to whichever is
     * given.
     */
    public final static String PLAIN_TEXT = "text/plain";
    public final static String HTML = "text/html";
    /**
     * Temporary zip file in the application home directory; zipPdf also synchronizes on this
     * string so only one caller at a time writes and reads the file.
     */
    private static final String reportZipPath = AppSettings.getAppHomeDirectory() + File.separator + "Report.zip";

    // Builds a comma-separated list; an address that occurs again later is only added at its last occurrence.
    private static String joinAddresses(String[] addresses) {
        StringBuffer sb = new StringBuffer();
        // Example: {"a","b","a"} skips the first "a" because a later one matches, giving "b,a,";
        // every kept address is followed by a comma, including the last, and an empty array gives
        // "".
        for (int i = 0; i < addresses.length; i++) {
            boolean match = false;
            for (int j = i + 1; j < addresses.length && !match; j++) {
                match = addresses[i].equals(addresses[j]);
            }
            if (match == false)
                sb.append(addresses[i]).append(",");
        }
        return sb.toString();
    }


    /**
     * Returns TRUE only if the first send succeeds or every per-address retry succeeds; mails must
     * be non-null, and attachmentData may be null for a message without attachment.
     */
    public static ResultValue sendMails(String subject, String body, String[] mails, byte[] attachmentData, String type) {
        String list = joinAddresses(mails);
        // The charset is appended here so the HTML part below is declared as UTF-8, e.g.
        // "text/html" becomes "text/html; charset=UTF-8".
        type = type + "; charset=UTF-8";


        ResultValue result = new ResultValue(Boolean.TRUE);
        // init stays true while the session in use is built from the primary settings and becomes
        // false only when the kept session matches the secondary ones; the fallback below picks
        // the other server from it.
        boolean init = true;
        try {
            // No session yet: build one from the primary settings; a missing primary host returns
            // its failure at once.
            if (getSession() == null) {
                result = initSession(true);
                if (result.getValue().equals(Boolean.FALSE)) {
                    return result;
                }
            } else {
                // Settings are read afresh on each call, so a kept session is reused only while it
                // still matches them.
                String sessionKind = detectSessionKind(getSession());
                boolean initSession = false;

                if (sessionKind.trim().equals("primary")) {
                    initSession = false;
                    init = true;
                } else if (sessionKind.trim().equals("secondary")) {
                    initSession = false;
                    init = false;
                } else if (sessionKind.trim().equals("new")) {
                    initSession = true;
                    // Discard the stale session before rebuilding it from the primary settings.
                    setSession(null);
                    result = initSession(initSession);
                    if (result.getValue().equals(Boolean.FALSE)) {
                        return result;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception here, including one raised while reading the settings, fails the whole
            // call before any send is tried.
            ErrorLogger.error("Init email session failed", e);
            e.printStackTrace();
            result.setValue(Boolean.FALSE);
            result.setErrorMessage("Init email session failed" + e.getMessage());
            return result;
        }

        Session session = null;
        Transport transport = null;
        try {
            // The shared field is read once into this local, and only the local is used for the
            // rest of the send.
            session = getSession();
            if (session == null) {
                ErrorLogger.error("no available email session");
                result.setValue(Boolean.FALSE);
                result.setErrorMessage("no available email session. ");
                return result;
            }

            MimeMessage msg = new MimeMessage(session);
            // The sender comes from the session properties set by createSmtpProperties, so it
            // belongs to the server the session was built for.
            msg.setFrom(new InternetAddress(session.getProperty("mail.smtp.from")));


            // parse splits the comma-separated list from joinAddresses into separate addresses.
            InternetAddress[] address = InternetAddress.parse(list);
            msg.setRecipients(Message.RecipientType.TO, address);

            // Newlines are replaced so the subject stays a single header line.
            if (subject != null)
                subject = subject.replace('\n', ' ');
            msg.setSubject(subject, "UTF-8");
            msg.setSentDate(new Date());

            // The alternative part holds plain-text and HTML renderings of the same body; under
            // MIME rules a reader prefers the last part it can show, here the HTML one.
            MimeMultipart multipart = new MimeMultipart("alternative");

            BodyPart textPart = new MimeBodyPart();
            // The plain rendering is derived from body by TextUtil.getPlainText, while body itself
            // goes into the second part with the caller's type.
            textPart.setContent(TextUtil.getPlainText(body), "text/plain");
            multipart.addBodyPart(textPart);

            BodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(body, type);
            multipart.addBodyPart(htmlPart);

            if (attachmentData != null) {
                // zipPdf returns null on any error, and the message is then sent without an
                // attachment.
                // The caller's bytes stay as they are, so a retry zips them only once.
                byte[] zipData = zipPdf(attachmentData);
                if (zipData != null) {
                    // The two renderings stay one alternative part, and the zip is mixed in
                    // beside it.
                    BodyPart bodyPart = new MimeBodyPart();
                    bodyPart.setContent(multipart);
                    multipart = new MimeMultipart("mixed");
                    multipart.addBodyPart(bodyPart);
                    BodyPart attachement = new MimeBodyPart();
                    attachement.setDataHandler(new DataHandler(new ByteArrayDataSource(zipData, "application/octet-stream")));
                    attachement.setFileName("attachment.zip");
                    attachement.setHeader("Content-ID", "ZIP");
                    multipart.addBodyPart(attachement);
                }
                msg.setContent(multipart);
            } else {
                msg.setContent(multipart);
            }


            // A transport is opened for each send; with auth the host, user and password stored in
            // the session properties are passed explicitly, otherwise connect relies on the
            // session properties alone.
            transport = session.getTransport("smtp");
            Properties config = session.getProperties();
            if ("true".equals(config.getProperty("mail.smtp.auth"))) {
                transport.connect(config.getProperty("mail.smtp.host"), config.getProperty("mail.smtp.user"), config.getProperty("mail.smtp.password"));
            } else {
                transport.connect();
            }
            transport.sendMessage(msg, msg.getAllRecipients());
            transport.close();
        } catch (Exception e) {
            // Any failure of the first send, address parsing included, falls back to per-address
            // retries when a secondary server is configured; without one the exception message is
            // returned as is.
            ErrorLogger.error("send mail error smtp:", e);
            e.printStackTrace();
            if (getSecondarySmtpSettings() == null) {
                result.setValue(Boolean.FALSE);
                result.setErrorMessage(e.getMessage());
                return result;
            }
            // Drop the shared session so sendSingleMail builds a fresh one for the server it is
            // asked to use.
            setSession(null);

            // retry each address on its own through the other server
            ResultValue single;
            // init true means the failed session was the primary one, so each retry passes false
            // to use the secondary server; otherwise the retries go to the primary.
            if (init) {
                for (int l = 0; l < mails.length; l++) {
                    single = sendSingleMail(subject, body, mails[l], attachmentData, type, false);
                    if (single.getValue().equals(Boolean.FALSE))
                        result = single;
                }
            } else {
                for (int l = 0; l < mails.length; l++) {
                    single = sendSingleMail(subject, body, mails[l], attachmentData, type, true);
                    if (single.getValue().equals(Boolean.FALSE))
                        result = single;
                }
            }
            // Any single send that failed makes the whole a failure; the last failure is reported.
            if (result.getValue().equals(Boolean.TRUE)) {
                return result;
            } else {
                result.setValue(Boolean.FALSE);
                // Example: a first error "E1" and a retry failing with "E2" give the message
                // "E1\r\nE2".
                result.setErrorMessage(e.getMessage() + "\r\n" + result.getErrorMessage());
                return result;
            }

        }
        // Reached only when the first send succeeded.
        return result;
    }

    // Tells whether the session still matches the primary or the secondary SMTP settings ("primary", "secondary"),
    // or has to be created anew ("new").
    private static String detectSessionKind(Session session) {
        // Host and sender are compared after trimming, the password exactly; any changed value
        // makes the kept session "new".
        String sessionKind = "";
        Properties config = session.getProperties();
        String[] primary = getPrimarySmtpSettings();
        String[] secondary = getSecondarySmtpSettings();

        if (config.getProperty("mail.smtp.host").trim().equals(primary[0].trim())) {
            if (config.getProperty("mail.smtp.from").trim().equals(primary[1].trim())) {
                // A user key exists only when the session was built with a non-empty user, so such
                // a session matches only settings with a non-blank user, and one without matches
                // only settings whose user is null or blank.
                if (config.containsKey("mail.smtp.user")) {
                    if (primary[2] != null) {
                        if (!primary[2].trim().equals("")) {
                            if (config.getProperty("mail.smtp.user").trim().equals(primary[2].trim())) {
                                if (config.getProperty("mail.smtp.password").equals(primary[3])) {
                                    sessionKind = "primary";
                                } else sessionKind = "new";
                            } else sessionKind = "new";
                        } else sessionKind = "new";
                    } else sessionKind = "new";
                } else {
                    if (primary[2] != null) {
                        if (primary[2].trim().equals("")) {
                            sessionKind = "primary";
                        } else sessionKind = "new";
                    } else sessionKind = "primary";
                }
            } else sessionKind = "new";
        } else {
            // A session not on the primary host can match only secondary settings that exist and
            // have a non-blank host.
            if (secondary == null) {
                sessionKind = "new";
            } else if (secondary[0].trim().length() == 0) {
                sessionKind = "new";
            } else if (config.getProperty("mail.smtp.host").trim().equals(secondary[0].trim())) {
                if (config.getProperty("mail.smtp.from").trim().equals(secondary[1].trim())) {
                    if (config.containsKey("mail.smtp.user")) {
                        if (secondary[2] != null) {
                            if (!secondary[2].trim().equals("")) {
                                if (config.getProperty("mail.smtp.user").trim().equals(secondary[2].trim())) {
                                    if (config.getProperty("mail.smtp.password").equals(secondary[3])) {
                                        sessionKind = "secondary";
                                    } else sessionKind = "new";
                                } else sessionKind = "new";
                            } else sessionKind = "new";
                        } else sessionKind = "new";
                    } else {
                        if (secondary[2] != null) {
                            if (secondary[2].trim().length() == 0) {
                                sessionKind = "secondary";
                            } else sessionKind = "new";
                        } else sessionKind = "secondary";
                    }
                } else sessionKind = "new";
            } else sessionKind = "new";
        }
        return sessionKind;
    }

    /**
     * Synchronized on the class so reads and replacements of the shared session are seen
     * consistently across threads.
     */
    private synchronized static Session getSession() {
        return session;
    }

    /**
     * Replacing the session with null makes the next sendMails call build a new one.
     */
    private synchronized static void setSession(Session sessionValue) {
        session = sessionValue;
    }

    /**
     * Sends to one address through a session freshly built from the primary (primary true) or
     * secondary settings, which also replaces the shared session; failures are returned in the
     * result rather than thrown.
     */
    private static ResultValue sendSingleMail(String subject, String body, String mail, byte[] attachmentData, String type, boolean primary) {
        type = type + "; charset=UTF-8";

        ResultValue result = initSession(primary);
        if (result.getValue().equals(Boolean.FALSE)) {
            return result;
        }
        Session session = null;
        Transport transport = null;
        try {
            session = getSession();
            if (session == null) {
                ErrorLogger.error("no available email session");
                result.setValue(Boolean.FALSE);
                result.setErrorMessage("no available email session");
                return result;
            }

            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(session.getProperty("mail.smtp.from")));
            // A single address is parsed here, so a malformed one fails only this recipient.
            InternetAddress address = new InternetAddress(mail);
            msg.setRecipient(Message.RecipientType.TO, address);


            if (subject != null)
                subject = subject.replace('\n', ' ');
            msg.setSubject(subject, "UTF-8");
            msg.setSentDate(new Date());
            msg.setText(body);

            // A mixed multipart with the body in the given type first and the zip after it; unlike
            // sendMails there is no plain-text alternative.
            MimeMultipart multiPart = new MimeMultipart();

            BodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(body, type);
            multiPart.addBodyPart(htmlPart);

            // zipPdf returns null when attachmentData is null, so no attachment part is added
            // then.
            byte[] zipData = zipPdf(attachmentData);
            if (zipData != null) {
                BodyPart pdfAttachment = new MimeBodyPart();
                pdfAttachment.setDataHandler(new DataHandler(new ByteArrayDataSource(zipData, "application/octet-stream")));
                // The zip is named after the newline-free subject, e.g. subject "Daily" gives
                // "Daily.zip".
                pdfAttachment.setFileName(subject + ".zip");
                pdfAttachment.setHeader("Content-ID", "ZIP");
                multiPart.addBodyPart(pdfAttachment);
            }

            msg.setContent(multiPart);
            transport = session.getTransport("smtp");
            Properties config = session.getProperties();
            if ("true".equals(config.getProperty("mail.smtp.auth"))) {
                transport.connect(config.getProperty("mail.smtp.host"), config.getProperty("mail.smtp.user"), config.getProperty("mail.smtp.password"));
            } else {
                transport.connect();
            }
            transport.sendMessage(msg, msg.getAllRecipients());
            transport.close();
        } catch (Exception e) {
            ErrorLogger.error("send mail error:", e);
            e.printStackTrace();
            result.setValue(Boolean.FALSE);
            result.setErrorMessage(e.getMessage());
        }
        return result;
    }

    /**
     * Builds a new session from the primary or secondary settings and stores it as the shared one;
     * returns FALSE with a message when those settings are absent (null or blank host) or creation
     * throws, and then the shared session is left unchanged.
     */
    private static ResultValue initSession(boolean primary) {
        ResultValue result = new ResultValue(Boolean.TRUE);
        if (primary) {
            Properties config = new Properties();
            String[] primarySmtp = getPrimarySmtpSettings();
            if (primarySmtp == null) {
                result.setValue(Boolean.FALSE);
                result.setErrorMessage(" Smtp Server 1 has not been initialized. ");
                return result;
            }
            config = createSmtpProperties(primarySmtp[0], primarySmtp[1], primarySmtp[2], primarySmtp[3]);
            try {
                setSession(Session.getInstance(config, null));
            } catch (Exception e) {
                ErrorLogger.error("smtp configuration error:", e);
                e.printStackTrace();
                result.setValue(Boolean.FALSE);
                result.setErrorMessage(e.getMessage());
                return result;
            }
        } else {
            Properties config = new Properties();
            String[] secondSmtp = getSecondarySmtpSettings();
            if (secondSmtp == null) {
                result.setValue(Boolean.FALSE);
                result.setErrorMessage(" Smtp Server 2 has not been initialized. ");
                return result;
            }
            config = createSmtpProperties(secondSmtp[0], secondSmtp[1], secondSmtp[2], secondSmtp[3]);

            try {
                setSession(Session.getInstance(config, null));
            } catch (Exception e) {
                ErrorLogger.error("smtp configuration error:", e);
                e.printStackTrace();
                result.setValue(Boolean.FALSE);
                result.setErrorMessage(e.getMessage());
                return result;
            }
        }
        return result;
    }

    /**
     * Authentication is turned on only for a non-empty user; user and password are kept in the
     * properties so the senders can read them back for connect, and mail.smtp.timeout is the
     * socket read timeout in milliseconds.
     */
    private static Properties createSmtpProperties(String host, String from, String user, String password) {
        Properties props = new Properties();
        putHost(props, host);
        props.put("mail.smtp.timeout", "30000");
        props.put("mail.smtp.from", from);
        if (user != null && user.length() > 0) {
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.user", user);
            props.put("mail.smtp.password", password);
        } else {
            props.put("mail.smtp.auth", "false");
        }
        return props;
    }

    /**
     * A host given as "host:port" sets the SMTP port too; otherwise the port is the default 25.
     */
    private static void putHost(Properties props, String host) {
        // Example: "relay:2525" stores port "2525" and host "relay"; ":25", with the colon first,
        // and a value with two colons such as "fe80::1" are stored whole as the host.
        int colon = host.indexOf(':');
        if (colon > 0 && host.indexOf(':', colon + 1) < 0) {
            props.put("mail.smtp.port", host.substring(colon + 1).trim());
            host = host.substring(0, colon);
        }
        props.put("mail.smtp.host", host);
    }

    /**
     * Zips attachmentData as one entry named Report.pdf by writing the shared temporary file and
     * reading it back; null input gives null, and exceptions are logged, not thrown.
     */
    private static byte[] zipPdf(byte[] attachmentData) {
        byte[] b = null;
        if (attachmentData != null) {
            // Locking on the path constant keeps concurrent calls from overwriting each other's
            // file before it is read back.
            synchronized (reportZipPath) {
                try {
                    ErrorLogger.info("create zipfile...................");
                    File file = new File(reportZipPath);
                    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
                    zos.putNextEntry(new ZipEntry("Report.pdf"));
                    zos.write(attachmentData);
                    zos.flush();
                    zos.close();

                    FileInputStream fin = new FileInputStream(file);
                    b = new byte[fin.available()];
                    fin.read(b);
                    fin.close();
                    // The file is removed once its bytes are in memory, so it exists only during a
                    // call.
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception exc) {
                    ErrorLogger.error(exc);
                    exc.printStackTrace();
                }
            }
        }
        return b;
    }

    /**
     * Returns {host, from, user, password} from BrowserConfig, or null when the host is missing or
     * blank; the host is kept untrimmed and a non-empty password is decrypted with PasswordCipher.
     */
    private static String[] getPrimarySmtpSettings() {
        Properties properties = BrowserConfig.getSMTPInfoByMap();
        String[] primarySmtpInfo = new String[4];
        primarySmtpInfo[0] = properties.getProperty("primaryHost");
        String host = primarySmtpInfo[0];
        if (host == null) {
            return null;
        } else {
            host = primarySmtpInfo[0].trim();
            if (host.length() == 0) {
                return null;
            }
        }

        primarySmtpInfo[1] = properties.getProperty("primaryFrom");
        String from = primarySmtpInfo[1];
        // A sender that is not a full address gets "@" plus the host, e.g. "alerts" with host
        // "relay" becomes "alerts@relay".
        if (!Validator.isEmail(from)) {
            primarySmtpInfo[1] = primarySmtpInfo[1] + "@" + primarySmtpInfo[0];
        }

        primarySmtpInfo[2] = properties.getProperty("primaryUser");
        String password = properties.getProperty("primaryPassword");
        if (password.length() == 0) {
            primarySmtpInfo[3] = password;
        } else {
            primarySmtpInfo[3] = (new PasswordCipher("community")).decrypt(password);
        }
        return primarySmtpInfo;
    }

    /**
     * Same layout as getPrimarySmtpSettings; a null result is what sendMails takes as having no
     * fallback server.
     */
    private static String[] getSecondarySmtpSettings() {
        Properties properties = BrowserConfig.getSMTPInfoByMap();
        String[] secondarySmtpInfo = new String[4];
        secondarySmtpInfo[0] = properties.getProperty("secondaryHost");
        String host = secondarySmtpInfo[0];
        // A missing or blank host means there is no secondary server, as for the primary one.
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        secondarySmtpInfo[1] = properties.getProperty("secondaryFrom").toString();
        String from = secondarySmtpInfo[1];
        // A blank sender falls back to the primary sender and account.
        String secondaryFrom = secondarySmtpInfo[1].trim();
        boolean isEmail = Validator.isEmail(from);
        // The "@host" completion applies only to a non-blank sender; a blank one is handled below.
        if (!isEmail && secondaryFrom.length() > 0) {
            secondarySmtpInfo[1] = secondarySmtpInfo[1] + "@" + secondarySmtpInfo[0];
        }
        if (secondaryFrom.length() == 0) {
            // The primary sender is taken as stored, without the "@host" completion of
            // getPrimarySmtpSettings, while the host stays the secondary one.
            secondarySmtpInfo[1] = properties.getProperty("primaryFrom").toString();
            secondarySmtpInfo[2] = properties.getProperty("primaryUser").toString();
            String password = properties.getProperty("primaryPassword").toString();
            if (password.length() == 0) {
                secondarySmtpInfo[3] = password;
            } else {
                secondarySmtpInfo[3] = (new PasswordCipher("community")).decrypt(password);
            }
            return secondarySmtpInfo;
        }
        secondarySmtpInfo[2] = properties.getProperty("secondaryUser").toString();
        String password = properties.getProperty("secondaryPassword").toString();
        if (password.length() == 0) {
            secondarySmtpInfo[3] = password;
        } else {
            secondarySmtpInfo[3] = (new PasswordCipher("community")).decrypt(password);
        }

        return secondarySmtpInfo;
    }

    /**
     * Tries the given server values with a throwaway session that leaves the shared one alone;
     * toMails may hold several comma-separated addresses, and failures come back as FALSE with the
     * exception message instead of going to ErrorLogger.
     */
    public static ResultValue sendTestEmail(String host, String toMails, String fromAddr, String userName, String password) {
        Properties props = new Properties();
        putHost(props, host);
        // connectiontimeout limits the connection attempt and timeout each read, both to 30
        // seconds.
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");
        Session session = Session.getInstance(props, null);
        try {
            InternetAddress[] address = InternetAddress.parse(toMails);
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(fromAddr));
            msg.setRecipients(Message.RecipientType.TO, address);
            msg.setSubject("Test Email Server", "UTF-8");
            msg.setText("Just a test, please ignore.", "UTF-8");

            boolean auth = false;
            // With a user, connect gets the host, user and password; without one, connect uses the
            // session properties only and does not log in.
            if (userName != null && userName.length() > 0) {
                auth = true;
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.user", userName);
                props.put("mail.smtp.password", password);
            }
            Transport trans = session.getTransport("smtp");
            if (!auth) {
                trans.connect();
            } else {
                trans.connect(props.getProperty("mail.smtp.host"), userName, password);
            }
            trans.sendMessage(msg, msg.getAllRecipients());
            trans.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return new ResultValue(Boolean.FALSE, ex.getMessage());
        }

        return new ResultValue(Boolean.TRUE);
    }

}
