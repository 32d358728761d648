package com.MelriFen.CMP.Alerts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * <p>The <code>ActionsConfig</code> class is used to create different modules
 * that enable users to alter or interact with the settings for the specified
 * actions, i.e. Email Alerts or Sounds Alerts.</p>
 */

public class ActionsConfig extends JPanel {

  JFrame actionsFrame = null;
  JTabbedPane tabbedPane = null;
  JPanel emailPanel = null;
  JPanel soundsPanel = null;
  JPanel buttonPanel = null;
  JLabel password_label = null;
  JLabel username_label = null;
  JTextField username = null;
  JPasswordField password = null;
  JCheckBox authenticate = null;
  JTextField noTimes = null;
  JFileChooser chooser = null;
  JTextField fileChosen = null;
  JTextField smtpServer = null;
  JTextField toAddr = null;
  JTextField fromAddr = null;
  JTextField subject = null;
  JTextField soundsDescription = null;

  File file = new File("");
  String choosertitle;
  MimeMessage message = null;
  String smtpHost;
  String fromAddress;
  String toAddress;
  String msg_subject;
  String msg_username;
  String msg_password;
  boolean editMode = false;
  AlertConfigurator config = null;
  boolean useAuth;
  JCheckBox emailBox = null;
  JCheckBox soundsBox = null;
  boolean soundsAlert;
  boolean emailAlert;
  MyFilter filter = null;
  JDialog customDialog;

  //variables used as the default values for the Sounds Alert
  String sDescription;
  File fileToPlay = null;
  int numberTimes = 1;

  // variables used as the default values for the Email Alert
  String to_address;
  String from_address;
  String subj;
  String smtp;
  boolean auth_val;
  String user;
  char[] passwd;

  /**
   * <p>Constructor.  Only sets up the panel layout; the alert editor
   * dialog is created by <code>init</code>.</p>
   * @param soundsAlertOn Boolean value specifying whether or not to setup
   * the "Sounds Alert" panel
   * @param emailAlertOn Boolean value specifying whether or not to setup
   * the "Email Alert" panel
   * @param editActionMode Boolean value specifying the mode for which to put
   * the alert dialog, edit mode or create mode
   * @param eBox The Email Alert checkbox in the Add Alert module
   * @param sBox The Sounds Alert checkbox in the Add Alert module
   */
  public ActionsConfig(boolean soundsAlertOn, boolean emailAlertOn,
    boolean editActionMode,JCheckBox eBox, JCheckBox sBox) throws Exception {
    super(new GridLayout(1, 1));
  }

  /**
   * <p>Purpose:  Used to create a new alert editor dialog box<br>
   * Calls To: setupEmailPanel(), setupSoundsPanel(), setupButtonPanel()</p>
   * @param soundsAlertOn Boolean value specifying whether or not to setup
   * the "Sounds Alert" panel
   * @param emailAlertOn Boolean value specifying whether or not to setup
   * the "Email Alert" panel
   * @param editActionMode Boolean value specifying the mode for which to put
   * the alert dialog, edit mode or create mode
   * @param eBox The Email Alert checkbox in the Add Alert module
   * @param sBox The Sounds Alert checkbox in the Add Alert module
   */
  public void init(boolean soundsAlertOn, boolean emailAlertOn,
      boolean editActionMode, JCheckBox eBox, JCheckBox sBox) throws Exception {
    // Both init overloads begin with the same resets. The sounds flag follows soundsAlertOn, the
    // email flag returns to false on every open, and the sound defaults are copied into the fields
    // from fileToPlay, which starts as null, and numberTimes, which starts as 1.
    useAuth = false;
    emailBox = eBox;
    soundsBox = sBox;
    setSoundsAlertValue(soundsAlertOn);
    setEmailAlertValue(false);
    setFileChosen(fileToPlay);
    setNoTimes(numberTimes);

    // The dialog is modal, so show blocks the caller until OK or Cancel disposes it. Callers can
    // read the getters only once init has returned and the dialog is closed.
    customDialog = new JDialog(actionsFrame, "Alert Editor", true);
    editMode = editActionMode;
    actionsFrame = new JFrame("Alert Editor");
    // The requested bounds are replaced by pack below, which sizes the dialog to the tabs and the
    // buttons. Only the 300,300 position is kept.
    customDialog.setBounds(300, 300, 1000, 600);
    customDialog.getContentPane().setLayout(new BorderLayout());
    customDialog.setResizable(false);

    tabbedPane = new JTabbedPane();

    // if emailAlertOn is "true", then add the email alert panel
    if (emailAlertOn) {
      setupEmailPanel();
      tabbedPane.addTab("Email Alert", emailPanel);
    }

    // if soundsAlertOn is "true", then add the sounds alert panel
    if (soundsAlertOn) {
      setupSoundsPanel();
      tabbedPane.addTab("Sounds Alert", soundsPanel);
    }

    setupButtonPanel();

    customDialog.getContentPane().add(tabbedPane, BorderLayout.CENTER);
    customDialog.getContentPane().add(buttonPanel, BorderLayout.EAST);
    customDialog.pack();
    customDialog.show();
  }

  /**
   * <p>Purpose:  Used to pull an alert editor dialog box along with the currently
   * selected alert's information.<br>
   * Calls To: setupEmailPanel(), setupSoundsPanel(), setupButtonPanel()</p>
   * @param soundsAlertOn Boolean value specifying whether or not to setup
   * the "Sounds Alert" panel
   * @param emailAlertOn Boolean value specifying whether or not to setup
   * the "Email Alert" panel
   * @param editActionMode Boolean value specifying the mode for which to put
   * the alert dialog, edit mode or create mode
   * @param eBox The Email Alert checkbox in the Add Alert module
   * @param sBox The Sounds Alert checkbox in the Add Alert module
   * @param emailConfig Vector containing the configuration information specific
   * to an Email Alert
   * @param soundConfig Vector containing the configuration information specific
   * to a Sounds Alert
   */
  public void init(boolean soundsAlertOn, boolean emailAlertOn,
      boolean editActionMode, JCheckBox eBox, JCheckBox sBox,
      Vector emailConfig, Vector soundConfig) throws Exception {

    useAuth = false;
    emailBox = eBox;
    soundsBox = sBox;
    setSoundsAlertValue(soundsAlertOn);
    setEmailAlertValue(false);
    setFileChosen(fileToPlay);
    setNoTimes(numberTimes);

    customDialog = new JDialog(actionsFrame, "Alert Editor", true);
    editMode = editActionMode;
    actionsFrame = new JFrame("Alert Editor");
    customDialog.setBounds(300, 300, 1000, 600);
    customDialog.getContentPane().setLayout(new BorderLayout());
    customDialog.setResizable(false);
    tabbedPane = new JTabbedPane();

    //if emailAlertOn is "true", then create the email alerts panel.
    if (emailAlertOn) {
      setupEmailPanel();
      tabbedPane.addTab("Email Alert", emailPanel);

      //grab the current values for the email alert from Vector emailConfig
      toAddr.setText((String) emailConfig.elementAt(1));
      fromAddr.setText((String) emailConfig.elementAt(2));
      subject.setText((String) emailConfig.elementAt(3));
      smtpServer.setText((String) emailConfig.elementAt(4));

      // Element 5 must be exactly the string "Yes" to restore the credentials; any other value,
      // including "No", clears the username and password fields and leaves authentication off.
      if (emailConfig.elementAt(5).equals("Yes")) {
        authenticate.setSelected(true);
        username.setText((String) emailConfig.elementAt(6));
        password.setText((String) emailConfig.elementAt(7));
        // setSelected fires no action event, so the fields are enabled here as a click would.
        authenticate_actionPerformed(null);
      }
      else {
        authenticate.setSelected(false);
        username.setText("");
        password.setText("");
      }
    }

    //if soundsAlertOn is "true", then create the sound alerts panel.
    if (soundsAlertOn) {
      setupSoundsPanel();
      tabbedPane.addTab("Sounds Alert", soundsPanel);

      //grab the current values for the sounds alert from Vector soundConfig
      soundsDescription.setText((String) soundConfig.elementAt(1));
      // The count is shown as stored, without parsing, so a bad value is only caught when OK runs
      // validateNoTimes or when Test checks for "0" or an empty field.
      noTimes.setText((String) soundConfig.elementAt(2));
      // Only the displayed path is restored; Test plays the file this field names.
      fileChosen.setText((String) soundConfig.elementAt(3));
    }

    setupButtonPanel();

    customDialog.getContentPane().add(tabbedPane, BorderLayout.CENTER);
    customDialog.getContentPane().add(buttonPanel, BorderLayout.EAST);
    customDialog.pack();
    customDialog.show();
  }

  /**
   * <p>Purpose:  Sets up the all of the different buttons for the ActionsConfig
   * class.
   * Called by: init(boolean...)<br>
   * Calls To: getOpenTab(), ok_button_button_actionPerformed(ActionEvent e),
   * cancel_actionPerformed(ActionEvent e), test_button_actionPerformed(ActionEvent e,
   * String openTab)</p>
   * @throws Exception <code>Exception</code>
   */
  public void setupButtonPanel() throws Exception {
    //Button Panel
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());

    //Create the ok_button
    JButton ok_button = new JButton("OK");
    //Create the cancel_button
    JButton cancel_button = new JButton("Cancel");
    //Creat the test_button
    JButton test_button = new JButton("Test");

    //Set the preferred size of the ok_button
    ok_button.setPreferredSize(new Dimension(80,24));
    //Add the ok_button to the button panel
    buttonPanel.add(ok_button, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.NORTHEAST,
                             new Insets(8, 9, 0, 9), 0, 0));
    //Add ActionListener ok_button_button_actionPerformed to ok_button
    ok_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ok_button_button_actionPerformed(e);
      }
    });

    //Set the preferred size of the cancel_button
    cancel_button.setPreferredSize(new Dimension(80,24));
    //Add the cancel_button to the button_panel
    buttonPanel.add(cancel_button, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.NORTHEAST,
                             new Insets(8, 9, 0, 9), 0, 0));
    //Add java.awt.event.ActionListener cancel_actionPerformed to
    //the cancel_button
    cancel_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancel_actionPerformed(e);
      }
    });

    //Set the preferred size of the test_button
    test_button.setPreferredSize(new Dimension(80,24));
    //Add the test_button to the button_panel
    buttonPanel.add(test_button, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.NORTHEAST,
                             new Insets(8, 9, 0, 9), 0, 0));
    //Add java.awt.event.ActionListener test_button_actionPerormed to
    //the test_button
    test_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // The open tab is read when the button is pressed, not when the listener is created, so
          // Test always acts on the tab that is visible at that moment.
          test_button_actionPerformed(e, getOpenTab());
        }
        catch (Exception k) {k.printStackTrace();}
      }
    });
  }

  /**
   * <p>Purpose:  Creates the Email Alert panel, sets up all of the labels and
   * the input fields.
   * Called by: init(boolean...)<br>
   * Calls To: authenticate_actionPerformed(ActionEvent e)</p>
   */
  public void setupEmailPanel() {
    //Emal Panel
    emailPanel = new JPanel();
    emailPanel.setLayout(new GridBagLayout());

    //toAddress label
    JLabel toAddr_label = new JLabel("To Address: ");
    //fromAddress label
    JLabel fromAddr_label = new JLabel("From Address: ");
    //Subject label
    JLabel subject_label = new JLabel("Subject: ");
    //SMTP Server label
    JLabel smtpServer_label = new JLabel("SMTP Server: ");
    //Username label
    username_label = new JLabel("Username: ");
    //Password label
    password_label = new JLabel("Password: ");

    //toAddr JTextField
    toAddr = new JTextField("");
    // The setters only record the value in the default fields, such as to_address. The getters
    // read the text widgets, so the fields and the widgets can disagree.
    setToAddr("");

    //fromAddr JTextField
    fromAddr = new JTextField("");
    setFromAddr("");

    //subject JTextField
    subject = new JTextField("");
    setSubj("");

    //smtp server JTextField
    smtpServer = new JTextField("");
    setSMTP("");

    //username JTextField
    username = new JTextField("");
    setUsername("");

    //password JPasswordField
    password = new JPasswordField("");
    // This captures the field's contents at creation, which are empty. The array is not updated
    // later, so getPassword, which reads the widget, is where the entered value comes from.
    passwd = password.getPassword();

    //Check for using authentication for SMTP server
    authenticate = new JCheckBox("SMTP Server requires authentication", false);
    // The username and password controls below start disabled to match this unticked state.
    // authenticate_actionPerformed keeps them in step from then on.
    authenticate.setSelected(false);
    setAuthenticationValue(false);

    //add toAddr_label to emailPanel
    emailPanel.add(toAddr_label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(14, 9, 0, 9), 0, 0));
    //Set preferred size of toAddr JTextField
    toAddr.setPreferredSize(new Dimension(200,20));
    //add toAddr JTextField to emailPanel
    emailPanel.add(toAddr, new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(13, 2, 2, 16), 0, 0));
    //add fromAddr_label to emailPanel
    emailPanel.add(fromAddr_label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 9, 0, 9), 0, 0));
    //Set preferred size of fromAddr JTextField
    fromAddr.setPreferredSize(new Dimension(200,20));
    //add fromAddr JTextField to emailPanel
    emailPanel.add(fromAddr, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(3, 2, 2, 16), 0, 0));
    //add subject_label to emailPanel
    emailPanel.add(subject_label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 9, 0, 9), 0, 0));
    //Set preferred size of subject JTextField
    subject.setPreferredSize(new Dimension(200,20));
    //add subject JTextField to emailPanel
    emailPanel.add(subject, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(3, 2, 2, 16), 0, 0));
    //add smtpServer_label to emailPanel
    emailPanel.add(smtpServer_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 9, 0, 9), 0, 0));
    //Set preferred size of smtpServer JTextField
    smtpServer.setPreferredSize(new Dimension(200,20));
    //add smtpServer JTextField to emailPanel
    emailPanel.add(smtpServer, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(3, 2, 2, 16), 0, 0));
    //add authenticate checkbox to emailPanel
    emailPanel.add(authenticate, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.0,
                             GridBagConstraints.SOUTHWEST,
                             GridBagConstraints.NONE,
                             new Insets(10, 41, 10, 41), 0, 0));
    //Add java.awt.event.ActionListener authenticate_actionPerformed to
    //the authenticate JCheckBox
    authenticate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        authenticate_actionPerformed(e);
      }
    });

    //Sets the enabled value of the username_label, and username fields
    //to false
    username_label.setEnabled(false);
    //add username_label to emailPanel
    emailPanel.add(username_label, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 9, 0, 9), 0, 0));
    //Set preferred size of username field
    username.setPreferredSize(new Dimension(200,20));
    //Set enabled value of the username field to false
    username.setEnabled(false);
    //add username JTextField to emailPanel
    emailPanel.add(username, new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(3, 2, 2, 16), 0, 0));
    //Sets the enabled value of the password_label, and password fields
    //to false
    password_label.setEnabled(false);
    //add password_label to emailPanel
    emailPanel.add(password_label, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 9, 0, 9), 0, 0));
    //Set preferred size of password field
    password.setPreferredSize(new Dimension(200,20));
    //Set enabled value of the password field to false
    password.setEnabled(false);
    //add password JPasswordField to emailPanel
    emailPanel.add(password, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0,
                             GridBagConstraints.CENTER,
                             GridBagConstraints.HORIZONTAL,
                             new Insets(3, 2, 12, 16), 0, 0));
  }

  /**
   * <p>Purpose:  Creates the Sounds Alert panel, sets up all of the labels and
   * the input fields.
   * Called by: init(boolean...)<br>
   * Calls To: select_file_button_actionPerformed(ActionEvent e)</p>
   */
  public void setupSoundsPanel() {
    //Sounds Panel
    soundsPanel = new JPanel();
    soundsPanel.setLayout(new GridBagLayout());

    //Sounds Description label
    JLabel soundsDescription_label = new JLabel("Alert Description: ");
    //No Times label
    JLabel noTimes_label = new JLabel("Number of Times to Play File: ");

    //description JText field
    soundsDescription = new JTextField("Default");
    setSoundsDescription("Default");

    //noTimes JText Field
    noTimes = new JTextField("1");
    // This records the default count in numberTimes only. The field text "1" above is what
    // getNoTimes parses.
    setNoTimes(1);

    //fileChosen JText Field
    fileChosen = new JTextField("");

    //selectFile Button
    JButton selectFile_button = new JButton("Select File...");
    //make fileChosen field non-editable
    fileChosen.setEditable(false);
    //set background color of fileChosen
    fileChosen.setBackground(Color.white);

    //add soundsDescription_label to soundsPanel
    soundsPanel.add(soundsDescription_label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(12, 25, 0, 1), 89, 0));
    //Set preferred size of soundsDescription field
    soundsDescription.setPreferredSize(new Dimension(200,20));
    //add soundsDescription JTextField to soundsPanel
    soundsPanel.add(soundsDescription, new GridBagConstraints(1, 0, 4, 1, 0.0, 0.0,
                             GridBagConstraints.SOUTHWEST,
                             GridBagConstraints.NONE,
                             new Insets(0, 7, 0, 16), 0, 0));
    //add noTimes_label to soundsPanel
    soundsPanel.add(noTimes_label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 26, 0, 0), 0, 0));
    //Set preferred size of the noTimes field
    noTimes.setPreferredSize(new Dimension(200,20));
    //add noTimes JTextfield to soundsPanel
    soundsPanel.add(noTimes, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0,
                            GridBagConstraints.SOUTHWEST,
                             GridBagConstraints.NONE,
                             new Insets(4, 7, 0, 16), 0, 0));
    //Set preferred size of the fileChosen field
    fileChosen.setPreferredSize(new Dimension(300,20));
    //add fileChosen to soundsPanel
    soundsPanel.add(fileChosen, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.NONE,
                            new Insets(7, 24, 3, 0), 0, 0));
    //Set preferred size of the selectFile_button
    selectFile_button.setPreferredSize(new Dimension(102,24));
    //add selectFile_button to soundsPanel
    soundsPanel.add(selectFile_button, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE,
                             new Insets(21, 4, 15, 1), 0, 0));
    //Add java.awt.event.ActionListener select_file_button_actionPerformed to
    //the selectFile_button
    selectFile_button.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select_file_button_actionPerformed(e);
      }
    });
  }

  /**
   * <p>Purpose:  Determines whether or not the password and username fields
   * should be enabled or disabled.
   * Called by: setupEmailPanel() when the authenticate checkbox is toggled<br>
   * Calls To: none</p>
   */
  void authenticate_actionPerformed(ActionEvent e) {
    // Unticking clears both fields, so turning authentication back on needs the credentials
    // entered again. Ticking the box leaves any existing text in place.
    if (authenticate.isSelected()) {
      password_label.setEnabled(true);
      username_label.setEnabled(true);
      password.setEnabled(true);
      username.setEnabled(true);
      emailPanel.repaint();
    }
    else {
      password_label.setEnabled(false);
      username_label.setEnabled(false);
      password.setEnabled(false);
      username.setEnabled(false);
      password.setText("");
      username.setText("");
      emailPanel.repaint();
    }
  }

  /**
   * <p>Purpose:  Closes the alert editor dialog; when not in edit mode, the
   * checkbox of the alert whose tab is open gets cleared.
   * Called by: setupButtonPanel() when the Cancel button is pressed<br>
   * Calls To: getOpenTab()</p>
   */
  void cancel_actionPerformed(ActionEvent e) {
    //Only change the selections in the actions config box
    //if we are not in edit mode.
    if (!editMode) {
      // When nothing is selected, getOpenTab returns null, and calling equals on it throws a
      // NullPointerException. That can happen if neither tab was added. When not in edit mode,
      // Cancel on a new alert unticks only the checkbox of the open tab, so the other alert type
      // keeps its selection.
      if (getOpenTab().equals("email"))
        emailBox.setSelected(false);
      else if (getOpenTab().equals("sound"))
        soundsBox.setSelected(false);
    }
    customDialog.dispose();
  }

  /**
   * <p>Purpose:  Used to either send a test email or play a sound file. This
   * test verifies that the supplied information for the alert is accurate.
   * Called by: setupButtonPanel() when the Test button is pressed<br>
   * Calls To: sendTestEmail(), playTestSound()</p>
   */
  void test_button_actionPerformed(ActionEvent e, String openTab) throws Exception  {
    // The tab names "email" and "sound" must match the values returned by getOpenTab. Any other
    // value, including null from an empty tab set, throws or does nothing here.
    if (openTab.equals("email"))
      sendTestEmail();
    else if (openTab.equals("sound"))
      playTestSound();
  }

  /**
   * <p>Purpose:  Plays the selected sound file the number of times
   * entered by the user.
   * Called by:  test_button_actionPerformed(ActionEvent e, String openTab)<br>
   * Calls To: MyPlayer(File f, String noTimes)</p>
   */
  private void playTestSound() {
    try {
      // check to make sure that the file chosen has an appropriate
      // file name extension
      if (new MyFilter().accept(new File(fileChosen.getText()))) {
        //if no times field was left blank or is 0, puts a message to the users attention and sets noTimes to 1
        if (noTimes.getText().equals("0") || noTimes.getText().equals("")) {
          JOptionPane.showMessageDialog(null,
            "You must enter a value greater than 0 for the number of times to play the audio file.", "Information",
            JOptionPane.INFORMATION_MESSAGE);
          noTimes.setText("1");
        }
        // The count is passed as text, so MyPlayer gets whatever the field holds after the reset
        // above.
        new MyPlayer(new File(fileChosen.getText()), noTimes.getText());
      }
      else
        JOptionPane.showMessageDialog(null, "Error:  Cannot open specified file.", "Error", JOptionPane.ERROR_MESSAGE);
    }
    catch(NullPointerException npe) {
      JOptionPane.showMessageDialog(null, "Error:  Cannot open specified file.", "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * <p>Purpose:  Sends a test email based on the parameters entered by
   * the user.
   * Called by:  test_button_actionPerformed(ActionEvent e, String openTab)<br>
   * Calls To: sendMessage(boolean auth)</p>
   */
  private void sendTestEmail() throws Exception {
    // The credentials are read only when the checkbox is ticked. Otherwise msg_username and
    // msg_password keep the values from any earlier test, but sendMessage ignores them because
    // useAuth is false.
    if (authenticate.isSelected()) {
      useAuth = true;
      msg_username = username.getText();
      msg_password = new String(password.getPassword());
    }
    else
      useAuth = false;

    smtpHost = smtpServer.getText();
    fromAddress = fromAddr.getText();
    toAddress = toAddr.getText();
    msg_subject = subject.getText();

    // Every failure ends in the same "Connection Failed" dialog. SendFailedException has to be
    // caught before MessagingException because it is a subclass, or the compiler rejects the
    // unreachable catch. Only the general case also prints a stack trace.
    try {
      sendMessage(useAuth);
    }
    catch (SendFailedException sfe) {
      JOptionPane.showMessageDialog(null, "Error: Connection Failed.", "Error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch (MessagingException me) {
      JOptionPane.showMessageDialog(null, "Error: Connection Failed.", "Error",
          JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception p) {
      p.printStackTrace();
      JOptionPane.showMessageDialog(null, "Error: Connection Failed.", "Error",
          JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * <p>Purpose:  Returns a string that represents which alert tab is currently
   * open.
   * Called by: setupButtonPanel(), cancel_actionPerformed(ActionEvent e)<br>
   * Calls To: none</p>
   */
  public String getOpenTab() {
    // The panels are compared by reference with the fields built in setupEmailPanel and
    // setupSoundsPanel. A panel rebuilt after it was added to the tabs no longer matches, and the
    // method returns null.
    String openTab = null;
    if (tabbedPane.getSelectedComponent() == emailPanel)
      openTab = "email";
    else if (tabbedPane.getSelectedComponent() == soundsPanel)
      openTab = "sound";
    return openTab;
  }

  /**
   * <p>Purpose:  Closes the alert editor dialog, first validating the number
   * of times to play the sound file when a sounds alert is set.
   * Called by: setupButtonPanel()<br>
   * Calls To: validateNoTimes()</p>
   */
  void ok_button_button_actionPerformed(ActionEvent e) {
    // The play count is checked only when the sounds tab is shown (init sets soundsAlert).
    if (soundsAlert) {
      // validates the number of times entered by the user to play the audio file
      if (validateNoTimes() == 0)
        customDialog.dispose();
    }
    else {
      customDialog.dispose();
    }
  }

  /**
   * <p>Purpose:  Validates the text input from the user specifying the number
   * of times to play an audio file.
   * Called by:  ok_button_button_actionPerformed(ActionEvent e)<br>
   * Calls To:  getNoTimes()</p>
   * @return int representing an error validating the number of times an
   * audio file should be played
   */
  public int validateNoTimes() {
    int retVal = 0;
    try {
      // The parsed value is thrown away. A call is a check that the text parses as an int, so "0"
      // or negative counts pass.
      getNoTimes();
    }
    catch (Exception p) {
      // A return value of -1 keeps the dialog open so the user can correct the count. A return of
      // 0 lets OK close it.
      retVal = -1;
      JOptionPane.showMessageDialog(null,
        "Invalid entry for the number of times to play the sound file selected, try again.", "Error",
      JOptionPane.ERROR_MESSAGE);
    }
    return retVal;
  }

  /**
   * <p>Purpose:  Uses a file chooser to allow the user to choose
   * an audio file to play.
   * Called by: setupSoundsPanel()<br>
   * Calls To: none</p>
   */
  void select_file_button_actionPerformed(ActionEvent e) {
    chooser = new JFileChooser();
    chooser.setCurrentDirectory(new java.io.File("."));
    chooser.setDialogTitle(choosertitle);
    // Directories can also be chosen. Whether one is accepted depends on MyFilter, which
    // playTestSound consults again before playing.
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    filter = new MyFilter();
    chooser.setFileFilter(filter);

    // A cancelled chooser leaves the previous path and file unchanged, but the chooser and filter
    // have already been replaced by new instances.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      fileChosen.setText(chooser.getSelectedFile().toString());
      file = chooser.getSelectedFile();
    }
    else {
      System.out.println("No Selection ");
    }
  }

  /**
   * <p>Purpose:  Send the test message from the specified information in
   * the e-mail alert form.
   * Called by: sendTestEmail()<br>
   * Calls To: SMTPAuthenticator(String username, String password)</p>
   * @param authorization Boolean indicating whether or not a username and
   * password is required to send mail through the SMTP server.
   */
  public void sendMessage(boolean authorization) throws Exception {
    // Each test builds its own properties, so no setting carries over to the next test.
    Properties props = new Properties();
    Session session = null;
    // The two branches differ only in the auth property and the authenticator. Session.getInstance
    // builds a new session each time, so an edited host or credential takes effect on the next
    // test.
    if (!authorization) {
      props.put("mail.smtp.host", smtpHost);
      session = Session.getInstance(props, null);
    }
    else if (authorization) {
      props.put("mail.smtp.host", smtpHost);
      props.put("mail.smtp.auth", "true");
      session = Session.getInstance(props, new
        SMTPAuthenticator(msg_username, msg_password));
    }
    // Address parsing happens here. An empty or malformed sender or recipient throws an
    // AddressException, a MessagingException, which sendTestEmail reports as a connection failure.
    message = new MimeMessage(session);
    message.setFrom(new InternetAddress(fromAddress));
    message.addRecipient(Message.RecipientType.TO,
                         new InternetAddress(toAddress));
    message.setSubject(msg_subject);

    // sets a string compatible with a text body for the message object
    setMessageContent();

    Transport.send(message);
  }

  /**
   * <p>Purpose:  Sets the specified content for the email message
   * to be sent.
   * Called by: sendMessage(boolean authorization)<br>
   * Calls To: getDateAndTime()</p>
   */
  public void setMessageContent() {
    String text = "MDS NetView Report - " + getDateAndTime();
    text += "\n";
    text += "\n";
    text += "Alert Configuration: Test Email Message.";
    try {
      message.setText(text);
    }
    catch (MessagingException me) {
      me.printStackTrace();
    }
  }

  /**
   * <p>Purpose:  Gets the current date and time.</p>
   * Called by: setMessageContent()<br>
   * Calls To: none
   * @return String representing the current date and time
   */
  public String getDateAndTime() {
    // Example output: "03/07/24,  02:15:09 PM EST". It is a 12-hour clock with a marker, two
    // spaces follow the comma, and the zone is the default time zone of the JVM.
    String format = "MM/dd/yy,  hh:mm:ss aa z";
    Date today = new Date();
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    return formatter.format(today);
  }

  /**
   * <p>Purpose:  Returns a boolean representing whether or not
   * the current panel displayed is the sounds alert panel.
   * Calls To: none</p>
   * @return boolean
   */
  public boolean getSoundsAlertValue() {
    return soundsAlert;
  }

  /**
   * <p>Purpose:  Sets a boolean representing whether or not
   * the sounds alert panel is the current panel displayed
   * Calls To: none</p>
   * @param value boolean
   */
  public void setSoundsAlertValue(boolean value) {
    soundsAlert = value;
  }

  /**
   * <p>Purpose:  Returns a boolean representing whether or not
   * the current panel displayed is the email alert panel.
   * Calls To: none</p>
   * @return boolean
   */
  public boolean getEmailAlertValue() {
    return emailAlert;
  }

  /**
   * <p>Purpose:  Sets a boolean representing whether or not
   * the email alert panel is the current panel displayed
   * Calls To: none</p>
   * @param value boolean
   */
  public void setEmailAlertValue(boolean value) {
    emailAlert = value;
  }

  /**
   * <p>Purpose:  Gets the Sounds Alert description specified
   * by the user.
   * Calls To: none</p>
   * @return String Sounds Alert description
   */
  public String getSoundsDescription() {
    // The description is read from the widget. setSoundsDescription only stores sDescription and
    // does not change the displayed text.
    return soundsDescription.getText();
  }

  /**
   * <p>Purpose:  Sets the Sounds Alert description specified
   * by the user.
   * Calls To: none</p>
   * @param text Sounds Alert description
   */
  public void setSoundsDescription(String text) {
    sDescription = text;
  }

  /**
   * <p>Purpose:  Gets the File chosen by the user to play when the
   * Sounds Alert is violated.
   * Calls To:  none</p>
   * @return String representing the file the user wants to play
   */
  public String getFileChosen() {
    // This returns the displayed path. setFileChosen stores fileToPlay, which nothing on this
    // screen reads back.
    return fileChosen.getText();
  }

  /**
   * <p>Purpose:  Sets the Sounds Alert file to play.
   * Calls To:  none</p>
   * @param f File object
   */
  public void setFileChosen(File f) {
    fileToPlay = f;
  }

  /**
   * <p>Purpose:  Gets the number of times to play the Sounds Alert file
   * when the Sound Alert is violated.
   * Calls To: none</p>
   * @return int representing the number of times to play this alert
   */
  public int getNoTimes() {
    // Leading or trailing spaces, or non-digits, raise a NumberFormatException. validateNoTimes
    // relies on that exception.
    return Integer.parseInt(noTimes.getText());
  }

  /**
   * <p>Purpose:  Sets the number of times to play the Sounds Alert file
   * when the Sound Alert is violated.
   * Calls To: none</p>
   * @param num number of times to play
   */
  public void setNoTimes(int num) {
    numberTimes = num;
  }

  /**
   * <p>Purpose:  Gets the e-mail address to send an alert message.
   * Calls To: none</p>
   * @return String representing the message recipient
   */
  public String getToAddr() {
    return toAddr.getText();
  }

  /**
   * <p>Purpose:  Sets the e-mail address to send an alert message.
   * Calls To: none</p>
   * @param to Recipient of alert message
   */
  public void setToAddr(String to) {
    to_address = to;
  }

  /**
   * <p>Purpose:  Gets the e-mail address from which to send an alert message.
   * Calls To: none</p>
   * @return String representing the message sender
   */
  public String getFromAddr() {
    return fromAddr.getText();
  }

  /**
   * <p>Purpose:  Sets the e-mail address from which to send an alert message.
   * Calls To: none</p>
   * @param from Sender of alert message
   */
  public void setFromAddr(String from) {
    from_address = from;
  }

  /**
   * <p>Purpose:  Gets the subject of the e-mail alert.
   * Calls To:none</p>
   * @return String representing the subject of the e-mail alert
   */
  public String getSubj() {
    return subject.getText();
  }

  /**
   * <p>Purpose:  Sets the subject of the e-mail alert.
   * Calls To: none</p>
   * @param subject message subject
   */
  public void setSubj(String subject) {
    subj = subject;
  }

  /**
   * <p>Purpose:  Gets the SMTP server to use to e-mail an alert.
   * Calls To:none</p>
   * @return String representing the SMTP server
   */
  public String getSMTP() {
    return smtpServer.getText();
  }

  /**
   * <p>Purpose:  Sets the SMTP server to use to e-mail an alert.
   * Calls To: none</p>
   * @param smtp_server SMTP server
   */
  public void setSMTP(String smtp_server) {
    smtp = smtp_server;
  }

  /**
   * <p>Purpose:  Gets a string representing whether the selected
   * SMTP server requires a username and password to send an e-mail.
   * Calls To: none</p>
   * @return String value representing a yes or no value for whether
   * or not the SMTP server requires a user name and password
   */
  public String getAuthenticationValue() {
    // This returns "Yes" or "No", the same strings init compares against element 5 of the email
    // Vector.
    String retVal = "";
    if (!authenticate.isSelected())
      retVal = "No";
    else
      retVal = "Yes";

    return retVal;
  }

  /**
   * <p>Purpose:  Sets a value for whether a password and username are
   * to be used when sending mail.
   * Calls To: none</p>
   * @param auth boolean value where FALSE = Don't use a password
   * and TRUE = user a password
   */
  public void setAuthenticationValue(boolean auth) {
    auth_val = auth;
  }

  /**
   * <p>Purpose:  Gets the username to use to e-mail an alert.
   * Calls To: none</p>
   * @return String representing an e-mail username
   */
  public String getUsername() {
    return username.getText();
  }

  /**
   * <p>Purpose:  Sets the username to use to e-mail an alert.
   * Calls To: none</p>
   * @param un username
   */
  public void setUsername(String un) {
    user = un;
  }

  /**
   * <p>Purpose:  Gets the password for the specified username.
   * Calls To: none</p>
   * @return char[] representing the SMTP server password
   */
  public char[] getPassword() {
    // JPasswordField returns a new array on each call, so a caller can clear it without changing
    // the field.
    return password.getPassword();
  }

  /**
   * <p>Purpose:  Sets the password for the specified username.
   * Calls To: none</p>
   * @param pass char[] representing the password
   */
  public void setPassword(char[] pass) {
    passwd = pass;
  }
}
