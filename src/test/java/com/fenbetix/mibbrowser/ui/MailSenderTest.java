package com.fenbetix.mibbrowser.ui;

import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.button;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.closed;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.menu;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.setText;
import static com.fenbetix.mibbrowser.ui.BrowserConfigFixture.useConfig;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.click;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.closeMessage;
import static com.fenbetix.mibbrowser.ui.ToolsTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fenbetix.util.PasswordCipher;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Options > SMTP and MailSender against a real SMTP server on 127.0.0.1:22025; nothing listens on
 * 22999.
 */
public class MailSenderTest
{
    /**
     * A new server is made for each test, so getReceivedMessages holds only the mail sent during
     * that test.
     */
    GreenMail smtp;

    @Before
    public void startServer()
    {
        smtp = new GreenMail(new ServerSetup(22025, "127.0.0.1", "smtp"));
        smtp.start();
        smtp.setUser("alerts@example.com", "bob", "secret");
    }

    @After
    public void stopServer()
    {
        smtp.stop();
    }

    @Test
    public void smtpTabStoresEncryptedPasswordsAndSendsATestMail() throws Exception
    {
        File file = useConfig("");
        OptionsDialog d = OptionsDialogTest.open();
        SmtpPanel p = (SmtpPanel) BrowserConfigFixture.find(d, SmtpPanel.class);
        // Index 0 of each field array is the primary server's row.
        setText(p.hostFields[0], "127.0.0.1:22025");
        setText(p.fromFields[0], "alerts@example.com");
        setText(p.userFields[0], "bob");
        setText(p.passwordFields[0], "secret");
        click(p.applyButton);
        ToolsTestSupport.flush();
        // A config is built again from the file that Apply wrote, before the stored SMTP values
        // are read.
        new BrowserConfig(file.getPath());
        String stored = BrowserConfig.getSMTPInfoByMap().getProperty("primaryPassword");
        // The stored password is not the plain text, but it decrypts to the plain text with a
        // PasswordCipher keyed "community".
        assertFalse("secret".equals(stored));
        assertEquals("secret", new PasswordCipher("community").decrypt(stored));
        assertEquals("127.0.0.1:22025", BrowserConfig.getSMTPInfoByMap().getProperty("primaryHost"));

        // The test button asks for a recipient in an input box. closeMessage then waits up to 30
        // seconds for the result message.
        click(p.testButtons[0]);
        final JDialog ask = waitForDialog(javax.swing.JOptionPane.class, 5000);
        setText((JTextField) BrowserConfigFixture.find(ask, JTextField.class), "ops@example.com");
        click(button(ask, "OK"));
        closed(ask);
        assertEquals("The test mail has been sent.", closeMessage(30000));
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        assertEquals("Test Email Server", smtp.getReceivedMessages()[0].getSubject());
        click(button(d, "Cancel"));
    }

    @Test
    public void sendMailsFallsBackToTheSecondaryServer() throws Exception
    {
        // Encrypted with the same key that the tab was shown above to use for the stored password.
        String pwd = new PasswordCipher("community").encrypt("secret");
        useConfig("<smtp primaryHost=\"127.0.0.1:22999\" primaryFrom=\"alerts@example.com\" primaryUser=\"bob\""
                + " primaryPassword=\"" + pwd + "\" secondaryHost=\"127.0.0.1:22025\" secondaryFrom=\"\"/>");
        // The arguments are the subject, body, recipient list, attachment bytes and body format.
        // Port 22999 fails, so the mail must arrive through the secondary server.
        ResultValue r = MailSender.sendMails("Report", "<b>all well</b>", new String[] {"ops@example.com"},
                "PDF-BYTES".getBytes(), MailSender.HTML);
        assertEquals(Boolean.TRUE, r.getValue());
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage m = smtp.getReceivedMessages()[0];
        // a blank secondary sender is the primary one
        assertEquals("alerts@example.com", m.getFrom()[0].toString());
        // the attachment is zipped once: Report.pdf holds the bytes given
        Multipart parts = (Multipart) m.getContent();
        // Part 1 of the multipart is the attachment, read here as a zip stream.
        ZipInputStream zip = new ZipInputStream((InputStream) parts.getBodyPart(1).getContent());
        assertEquals("Report.pdf", zip.getNextEntry().getName());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Reads the entry one byte at a time until read returns -1 at its end.
        for (int b; (b = zip.read()) >= 0;)
            data.write(b);
        assertEquals("PDF-BYTES", data.toString());

        // with no secondary server the first error is the answer
        useConfig("<smtp primaryHost=\"127.0.0.1:22999\" primaryFrom=\"alerts@example.com\"/>");
        // There is no attachment and no secondary server. The result is FALSE, and its error text
        // holds no CRLF line break.
        r = MailSender.sendMails("Report", "text", new String[] {"ops@example.com"}, null, MailSender.PLAIN_TEXT);
        assertEquals(Boolean.FALSE, r.getValue());
        assertFalse(r.getErrorMessage().indexOf("\r\n") >= 0);
    }

    @Test
    public void theZipIsMixedBesideTheBodyAndAFailedRetryIsReported() throws Exception
    {
        String pwd = new PasswordCipher("community").encrypt("secret");
        useConfig("<smtp primaryHost=\"127.0.0.1:22025\" primaryFrom=\"alerts@example.com\" primaryUser=\"bob\""
                + " primaryPassword=\"" + pwd + "\"/>");
        ResultValue r = MailSender.sendMails("Report", "<b>all well</b>", new String[] {"ops@example.com"},
                "PDF-BYTES".getBytes(), MailSender.HTML);
        assertEquals(Boolean.TRUE, r.getValue());
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage m = smtp.getReceivedMessages()[0];
        // The top level is multipart/mixed: part 0 is the multipart/alternative body and part 1 is
        // the file attachment.zip.
        assertTrue(m.getContentType(), m.getContentType().startsWith("multipart/mixed"));
        Multipart parts = (Multipart) m.getContent();
        assertTrue(parts.getBodyPart(0).getContentType().startsWith("multipart/alternative"));
        assertEquals("attachment.zip", parts.getBodyPart(1).getFileName());

        // the primary server is down and the first address is mistyped: only the second gets it
        useConfig("<smtp primaryHost=\"127.0.0.1:22999\" primaryFrom=\"alerts@example.com\" primaryUser=\"bob\""
                + " primaryPassword=\"" + pwd + "\" secondaryHost=\"127.0.0.1:22025\" secondaryFrom=\"\"/>");
        // "ops@" is not a full address. The result is FALSE, yet the server's count rises from 1,
        // the mail of the first send, to 2.
        r = MailSender.sendMails("Report", "text", new String[] {"ops@", "ops@example.com"}, null, MailSender.PLAIN_TEXT);
        assertEquals(Boolean.FALSE, r.getValue());
        assertTrue(smtp.waitForIncomingEmail(5000, 2));
    }
}
