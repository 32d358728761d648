/*
 * Supplies a JavaMail session with one user name and password, built once in the constructor and
 * returned unchanged for every authentication request.
 */
package com.MelriFen.CMP.Alerts;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class SMTPAuthenticator extends Authenticator
{
	private PasswordAuthentication authentic;
   
    public SMTPAuthenticator(String user, String pass)
    {
		authentic = new PasswordAuthentication(user, pass);
    }
   
   	public PasswordAuthentication getPasswordAuthentication()
   	{
      	return authentic;
   	}
  }
