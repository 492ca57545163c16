/*
 * Sends one HTML e-mail over SMTP with JavaMail. The constructor stores the credentials,
 * recipient, subject and body. send runs generateAndSendEmail and prints any exception's stack
 * trace instead of throwing it. generateAndSendEmail sets port 587, authentication and STARTTLS,
 * builds a session and a message held in static fields, then connects and sends. main builds and
 * sends one message from fixed literals.
 */
package util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class GMail {

	/**
	 * These are static, so the last properties, session and message built are shared by all
	 * instances.
	 */
	static Properties mailServerProperties;
	static Session getMailSession;
	static MimeMessage generateMailMessage;

	public String recipientAddress = "";
	public String user = "";
	public String password = "";

	public String subject = "";
	public String emailBody = "";

	public static void main(String args[]) throws AddressException, MessagingException {

		String recipientAddress = "recipient@mail.example";
		String user = "YOUR_USER";
		String password = "YOUR_PASSWORD";

		String subject = "Aggiornamento";
		String emailBody = "Questa è una <b>Mail</b> di aggiornamento.";

		GMail M = new GMail(user, password, recipientAddress, subject, emailBody);
		M.send();
	}

	/**
	 * Costruttore GMail
	 * 
	 * @param _recipient
	 */
	public GMail(String _user, String _psw, String _recipient, String _subject, String _body) {
		this.user = _user;
		this.password = _psw;
		this.recipientAddress = _recipient;
		this.subject = _subject;
		this.emailBody = _body;
	}

	public void send() {
		// A failure is printed, not rethrown, so callers cannot tell that a send failed.
		try {
			generateAndSendEmail();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void generateAndSendEmail() throws AddressException, MessagingException {

		// Step1
		System.out.println("===> SETUP MAIL SERVER PROPERTIES...");
		// getProperties returns the live JVM properties, so these settings stay in effect for all
		// later code in the process.
		mailServerProperties = System.getProperties();
		mailServerProperties.put("mail.smtp.port", "587");
		mailServerProperties.put("mail.smtp.auth", "true");
		mailServerProperties.put("mail.smtp.starttls.enable", "true");
		System.out.println("===> Mail server properties successfully setted.");

		// Step2
		System.out.println("===> GET MAIL SESSION...");
		// getDefaultInstance gives one JVM-wide session; after the first call, later calls get
		// that same session back, built from the first call's properties.
		getMailSession = Session.getDefaultInstance(mailServerProperties, null);
		generateMailMessage = new MimeMessage(getMailSession);

		generateMailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(this.recipientAddress));
		generateMailMessage.setSubject(this.subject);

		// The body is sent as HTML, so markup in emailBody is rendered.
		generateMailMessage.setContent(emailBody, "text/html");

		System.out.println("===> Mail session successfully created.");

		// Step3
		System.out.println("===> GET SESSION AND SEND EMAIL...");
		Transport transport = getMailSession.getTransport("smtp");
		// The host comes from mail.smtp.host when set, otherwise smtp.gmail.com; user and password
		// authenticate the connection.
		transport.connect(mailServerProperties.getProperty("mail.smtp.host", "smtp.gmail.com"), this.user, this.password);

		try {
			transport.sendMessage(generateMailMessage, generateMailMessage.getAllRecipients());
		} finally {
			// Closes the connection even when sending throws.
			transport.close();
		}
		System.out.println("===> Email correclty sent.");
	}

}
