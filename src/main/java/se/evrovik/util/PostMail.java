/*
 * Sends email through JavaMail. SMTP settings come from one section of an IniFile, and the short
 * send overloads use them. The short overloads fill in empty CC and BCC and pass everything to the
 * eight-argument send or sendWithAttachment. Each send builds a fresh Session from getSession,
 * splits the address lists with decodeAddresses and turns every failure into a RuntimeException.
 * Only send(subject, message) and send(to, subject, message) catch that exception, log it through
 * Dev.error and return false.
 */
package se.evrovik.util;

import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class PostMail
{

	/**
	 * These fields are set once by the constructor. Port and Auth are read by getSession on every
	 * send, even when a caller passes its own host.
	 */
	private String smtpServer = null;
	private String smtpPort = null;
	private String smtpFrom = null;
	private String smtpTo = null;
	private String smtpUser = null;
	private String smtpPass = null;

	/**
	 * JavaMail calls getPasswordAuthentication when the server asks for a login, and it returns
	 * the user and password fixed at construction.
	 */
	private class SMTPAuthenticator extends javax.mail.Authenticator
	{
		private String smtpUser;
		private String smtpPass;

		public SMTPAuthenticator(String user, String pass)
		{
			smtpUser = user;
			smtpPass = pass;
		}

		@Override
		public PasswordAuthentication getPasswordAuthentication()
		{
			return new PasswordAuthentication(smtpUser, smtpPass);
		}
	}

	public PostMail(IniFile ini, String section)
	{
		// Each third argument is the value used when the key is missing from the section.
		smtpServer = ini.getValue(section, "Server", "10.0.1.250");
		smtpPort = ini.getValue(section, "Port", "25");
		smtpFrom = ini.getValue(section, "From", "sender@mailhost.example");
		smtpTo = ini.getValue(section, "To", "recipient@mailhost.example");

		// Expected format: user/password
		String auth = ini.getValue(section, "Auth", null);

		// A missing or empty Auth leaves smtpUser null, so getSession sets up no authentication at
		// all.
		if (auth != null && auth.length() > 0)
		{
			smtpUser = StringUtil.getWord(auth, 1, '/');
			smtpPass = StringUtil.getWord(auth, 2, '/');
		}
	}

	public void send(String host, String from, String to, String subject, String message)
	{
		// The empty CC and BCC strings give zero tokens in decodeAddresses, so no CC or BCC header
		// is set.
		send(host, from, to, "", "", subject, message);
	}


	public void send(String host, String from, String to, String cc, String bcc, String subject, String message)
	{
		// The check is a case-sensitive prefix test for two spellings only. A body starting with
		// "<Html" or with leading whitespace is sent as text/plain. A null message throws
		// NullPointerException here.
		if (!message.startsWith("<html") && !message.startsWith("<HTML"))
			send(host, from, to, cc, bcc, subject, message, "text/plain");
		else
			send(host, from, to, cc, bcc, subject, message, "text/html");
	}

	public void send(String host, String from, String to, String cc, String bcc, String subject, String message, String mimeType)
	{
		Session session = getSession(host);

		try
		{
			Message msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			// An empty or null-free but blank list of To addresses stops the send before any
			// connection. That RuntimeException is not a MessagingException, so it passes through
			// the catch below unwrapped.
			InternetAddress[] addr = decodeAddresses(to);
			if (addr.length > 0)
			{
				msg.setRecipients(Message.RecipientType.TO, addr);
			}
			else
				throw new RuntimeException("No to address in mail.");

			addr = decodeAddresses(cc);
			if (addr.length > 0)
				msg.setRecipients(Message.RecipientType.CC, addr);

			addr = decodeAddresses(bcc);
			if (addr.length > 0)
				msg.setRecipients(Message.RecipientType.BCC, addr);

			msg.setSubject(subject);

			msg.setContent(message, mimeType);

			msg.setSentDate(new java.util.Date());

			Transport.send(msg);
		}
		catch (MessagingException e)
		{
			// JavaMail's checked exception is wrapped so that callers need no throws clause. The
			// original stays attached as the cause.
			throw new RuntimeException("Error sending mail.", e);
		}

	}

	public void sendWithAttachment(String host, String from, String to, String subject, String message, String fileName)
	{
		sendWithAttachment(host, from, to, "", "", subject, message, fileName);
	}

	public void sendWithAttachment(String subject, String message, String fileName)
	{
		// Uses the server, sender and recipient read from the ini section.
		sendWithAttachment(smtpServer, smtpFrom, smtpTo, "", "", subject, message, fileName);
	}

	/**
	 * Returns false instead of throwing for any Exception, including the RuntimeExceptions for a
	 * missing To address or an invalid address.
	 */
	public boolean send(String subject, String message)
	{
		boolean success = true;
		try
		{
			send(smtpServer, smtpFrom, smtpTo, "", "", subject, message);
		}
		catch (Exception e)
		{
			success = false;
			Dev.error("While sending email", e);
		}

		return success;

	}

	/**
	 * Works like send(subject, message) but takes the recipient list from the caller. That list
	 * may hold several addresses separated by ',' or ';'.
	 */
	public boolean send(String to, String subject, String message)
	{
		boolean success = true;
		try
		{
			send(smtpServer, smtpFrom, to, "", "", subject, message);
		}
		catch (Exception e)
		{
			success = false;
			Dev.error("While sending email", e);
		}

		return success;

	}

	/**
	 * The body is always sent as text/plain, even when it starts with "<html". The body and the
	 * optional file go into one multipart message.
	 */
	public void sendWithAttachment(String host, String from, String to, String cc, String bcc, String subject, String message, String filename)
	{
		Session session = getSession(host);

		try
		{
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(from));
			InternetAddress[] addr = decodeAddresses(to);
			if (addr.length > 0)
			{
				msg.setRecipients(Message.RecipientType.TO, addr);
			}
			else
				throw new RuntimeException("No to address in mail.");

			addr = decodeAddresses(cc);
			if (addr.length > 0)
				msg.setRecipients(Message.RecipientType.CC, addr);

			addr = decodeAddresses(bcc);
			if (addr.length > 0)
				msg.setRecipients(Message.RecipientType.BCC, addr);

			msg.setSubject(subject);

			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setContent(message, "text/plain");
			Multipart multipart = new MimeMultipart();

			multipart.addBodyPart(messageBodyPart);

			// A null filename sends a multipart that holds only the text part.
			if (filename != null)
			{
				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(filename);
				messageBodyPart.setDataHandler(new DataHandler(source));
				// The attachment name is the part after the last '/'. For example,
				// "/tmp/report.pdf" becomes "report.pdf". With no '/', lastIndexOf gives -1, so
				// the whole name is kept.
				messageBodyPart.setFileName(filename.substring(filename.lastIndexOf("/") + 1));
				messageBodyPart.setDescription(filename.substring(filename.lastIndexOf("/") + 1));
				multipart.addBodyPart(messageBodyPart);
			}

			msg.setContent(multipart);

			msg.setSentDate(new java.util.Date());

			Transport.send(msg);
		}
		catch (MessagingException e)
		{
			throw new RuntimeException("Error sending mail", e);
		}
	}

	// A session of its own for host, with the Port and Auth settings; the JVM-wide default
	// session would keep the first caller's settings
	private Session getSession(String host)
	{
		java.util.Properties props = new java.util.Properties();
		props.put("mail.smtp.host", host);
		if (smtpPort != null)
			props.put("mail.smtp.port", smtpPort);
		props.put("mail.transport.protocol", "smtp");

		Authenticator auth = null;
		// Authentication is switched on only when a user name was configured. mail.smtp.auth makes
		// JavaMail log in with the authenticator passed below.
		if (smtpUser!=null && smtpUser.length() > 0)
		{
			props.put("mail.smtp.auth", "true");
			auth = new SMTPAuthenticator(smtpUser, smtpPass);
		}

		// Session.getInstance returns a new session for each call. Settings from different hosts
		// therefore never share state.
		return Session.getInstance(props, auth);
	}

	// Splits a list of addresses separated by ',' or ';'
	protected InternetAddress[] decodeAddresses(String address)
	{
		StringTokenizer st = new StringTokenizer(address, ",;");
		int tokens = st.countTokens();
		InternetAddress[] addresses = new InternetAddress[tokens];
		for (int i = 0; i < tokens; i++)
		{
			try
			{
				addresses[i] = new InternetAddress(st.nextToken());
			}
			catch (AddressException e)
			{
				// A single malformed entry rejects the whole list, so nothing is sent.
				throw new RuntimeException("Invalid mail address", e);
			}
		}
		return addresses;
	}

}
