package org.obnomex.util.middle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.obnomex.util.logging.PdbLogger;

public class Emailer {
	
    /**
     * Sends an HTML email, using the port from the "smtpPort" property
     * (25 if not set).
     * 
     * @param smtpHost -
     *            SMTP server name
     * @param from -
     *            email of the sender
     * @param to -
     *            email of the one we're sending this to; several may be
     *            separated by commas
     * @param subject -
     *            subject of the email
     * @param content -
     *            HTML body of the email
     * @throws AddressException -
     *             if any address format is not correct
     * @throws MessagingException - if there is any other error    
     **/
    public static void send(String smtpHost, String from, String to, String subject, String content) throws AddressException, MessagingException {
    	// A missing or empty "smtpPort" falls back to 25; a non-numeric value throws
    	// NumberFormatException.
    	String smtpPort = PdbProperties.get("smtpPort");
    	if (smtpPort == null || smtpPort.length() == 0) smtpPort = "25";
    	int port = Integer.parseInt(smtpPort);
    	Emailer.send(smtpHost, port, from, to, subject, content);
    }

    public static void send(String smtpHost, int smtpPort, String from, String to, String subject, String content) throws AddressException, MessagingException {
        Properties props = new Properties();

        // Authentication and the smtps transport are used only when both username and password are
        // non-empty; otherwise plain smtp is used without login.
        boolean auth = false;
        String smtpUsername = PdbProperties.get("smtpUsername");
        String smtpPassword = PdbProperties.get("smtpPassword");
        if (smtpUsername != null && smtpPassword != null && smtpUsername.length() > 0 && smtpPassword.length() > 0) {
        	auth = true;
        	props.put("mail.smtps.auth", "true");
        	props.put("mail.smtps.host", smtpHost);
            props.put("mail.smtps.port", smtpPort + "");
        } else {
        	props.put("mail.smtp.host", smtpHost);
        	props.put("mail.smtp.port", smtpPort + "");
        }

        // getInstance creates a new session for each call, so the properties passed on each
        // call are the ones in force.
        Session session = Session.getInstance(props, null);
        Message msg = new MimeMessage(session);
        
        msg.setFrom(new InternetAddress(from));
        // A comma at index 0 is not treated as a separator, and the whole string is parsed as one
        // address.
        if (to.indexOf(',') > 0) {
        	// "a@x, b@y" gives two TO recipients after trimming; an empty piece from ",," makes
        	// InternetAddress fail.
        	String[] recipients = to.split(",");
            msg.setRecipient(Message.RecipientType.TO, new InternetAddress(recipients[0].trim()));
        	for (int i = 1; i < recipients.length; ++i) {
                msg.addRecipient(Message.RecipientType.TO, new InternetAddress(recipients[i].trim()));
        	}
        } else {
            msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
        }
        msg.setSubject(subject);
        
        
        msg.setContent(content, "text/html");
        
        if (auth) {
            // The authenticated transport must be connected and closed here; on an exception,
            // close is skipped.
            Transport tr = session.getTransport("smtps");
            tr.connect(smtpHost, smtpUsername, smtpPassword);
            tr.sendMessage(msg, msg.getAllRecipients());
            tr.close();
        } else {
            Transport.send(msg);
        }
    }
    
    public static void main(String[] args) throws Exception {
    	Emailer.send("mailserver.example", 25, "sender@mailserver.example", "sender@mailserver.example", 
    			"Error during weekly update!", "Oh my Gosh!!!");
    }
    
    /**
     * Parallel lists: entry i of subjectList goes with entry i of bodyList, and both are filled
     * only under the Emailer.class lock.
     */
    protected static List subjectList = new ArrayList();
    protected static List bodyList = new ArrayList();
    
    public static void sendEmailFailureMessage(String subject, String body) {
    	synchronized (Emailer.class) {
    		subjectList.add(subject);
    		bodyList.add(body);
    	}
    }
    
    /**
     * Every queued failure goes into one message; the queues are never cleared, so a second flush
     * sends the same entries again.
     */
    public static void flushEmailFailureQueue() {
    	synchronized (Emailer.class) {
    		StringBuffer sb = new StringBuffer();
    		
    		Iterator it = subjectList.iterator();
            Iterator bit = bodyList.iterator();
    		
    		int i = 0;
    		while (it.hasNext()) {
    			++i;
    			sb.append("\n\n--------------------------------------------------------------------\n\n");
    			sb.append(it.next());
    			sb.append('\n');
    			sb.append(bit.next());
    		}
    		
    		// With no queued entries, a report is still sent with a placeholder line.
    		if (i == 0) {
    			sb.append("\n\n");
    			sb.append("There were no errors in the load!  Inconceivable!");
    			sb.append("\n\n");
    		}
			sb.append("\n\n--------------------------------------------------------------------\n\n");
			
			// Sending happens while the lock is held, so callers that queue failures wait until
			// the mail is sent.
			sendEmailFailureMessageImmediately("Problems with load", sb.toString());
    	}
    }
    
    /**
     * Sends an email to the address in the "notificationEmail" property, so
     * that someone can watch for problems during the loads
     * 
     * @param subject -
     *            subject of the email
     * @param body -
     *            body of the email
     */
    public static void sendEmailFailureMessageImmediately(String subject, String body) { 
        String mailServer = PdbProperties.get("mailServer");
        if (mailServer == null || mailServer.length() == 0) mailServer = "mailserver.example";
        String notificationEmail = PdbProperties.get("notificationEmail");
        // No "notificationEmail" property means nothing is sent; send failures are logged and
        // never reach the caller.
        if (notificationEmail != null) {
	        try {
				Emailer.send(mailServer, "sender@mailserver.example", notificationEmail, subject, '\n' + body);
			} catch (Exception e1) { PdbLogger.ignoringError(e1); }
        }
    } 
    
    public static void sendNotificationEmail(String to, String subject, String body) { 
    	// This reads "smtpServer" whereas the failure path reads "mailServer"; both fall back to
    	// the same host.
    	String mailServer = PdbProperties.get("smtpServer");
        if (mailServer == null || mailServer.length() == 0) mailServer = "mailserver.example";
        if (to != null) {
            try {
                Emailer.send(mailServer, "notifications@mailserver.example", to, subject, '\n' + body); 
            } catch (Exception e1) { PdbLogger.ignoringError(e1); }
        }
    }    
}
