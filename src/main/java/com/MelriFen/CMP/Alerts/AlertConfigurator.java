/*
 * Builds and runs a modal dialog that defines one alert: a description, a source IP, a trap filter
 * (generic type, enterprise, trap, varbind text) and whether the sound and email actions run. The
 * enterprise and trap lists are filled from the server through the graph view's command dispatcher
 * as the generic and enterprise selections change. The email and sound settings are edited through
 * one shared ActionsConfig object. On OK the alert goes to the server as up to four commands, each
 * marked add or edit by the editMode flag, and a new alert is also inserted into the table of the
 * static AlertsManager. When built from an existing alert's data, the dialog is prefilled from
 * that vector in the same eight-field order that OK writes.
 */
package com.MelriFen.CMP.Alerts;

import com.MelriFen.CMP.MDSCMPGraphApplet;
import com.MelriFen.CMP.MDSCMPGraphView;
import com.MelriFen.CMP.User.MDSCMPUserMaintenanceDlg;
import com.MelriFen.MDS.MDSCommandAttributes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class AlertConfigurator
{
  /**
   * Never shown itself; it only owns the modal dialog, so disposing it on OK or Cancel also closes
   * customDialog.
   */
  JFrame configFrame = null;
  
  JPanel topPanel = null;
  JPanel centerPanel = null;
  JPanel bottomPanel = null;
  JLabel enterprise_label = null;
  JComboBox enter_cb = null;
  JComboBox gen_cb = null;
  JLabel gen_label = null;
  JPanel center1 = null;
  JPanel center2 = null;
  JPanel center3 = null;
  JPanel center4 = null;
  
  JCheckBox emailBox = null;
  JCheckBox soundsBox = null;
  JTable    myTable     = null;
/**
 * Static, so every instance shares it and each constructor replaces it; addToMaster inserts new
 * rows into its table model.
 */
public static AlertsManager manager = null;

  JTextField desc = null;
  JTextField ipAddr = null;
  JTextField var_box = null;
  
  /**
   * Set only by the checkbox listeners and the Edit Alert button; OK writes the email or sound
   * settings only when the matching flag is true.
   */
  boolean emailAlert;
  boolean soundsAlert;
  String  emailAlertText;
  String  soundsAlertText;

  JList traps = null;
  JList enterprises = null;
  
  JButton editAlertButton = null;
  
  /**
   * Passed to ActionsConfig.init as its edit flag; false until Edit Alert is pressed, then true
   * for the rest of this dialog. It is separate from editMode.
   */
  boolean    editActionMode = false;
  ActionsConfig actions;
  JDialog    customDialog;
  String     dbQuery;
  /**
   * Existing alert fields in the order OK writes them: 0 description, 1 source IP, 2 one-based
   * generic number, 3 enterprise, 4 trap, 5 varbind match, 6 sounds Yes/No, 7 email Yes/No. Empty
   * for a new alert.
   */
  Vector     configData = new Vector();
  /**
   * When true, every write command goes out with sub-command 1 instead of 0 and addToMaster adds
   * no row; only the four-argument constructor sets it.
   */
  boolean    editMode = false;
  private MDSCMPGraphView gView;

  /**
   * Positions matter: getGeneric stores the one-based index, so linkDown is saved as 3 and -All-
   * as 8, and the edit path turns that number back into this entry.
   */
  Object[] generic_items = {"coldStart", "warmStart", "linkDown", "linkUp", "authenticationFailure", "egpNeighborLoss", "enterpriseSpecific", "-All-"};
  /**
   * Used for a new alert: the editMode field stays false and configData stays empty, while the
   * argument only reaches createGUI. The call does not return until the modal dialog is closed,
   * since createGUI ends by showing it.
   */
  public AlertConfigurator(AlertsManager myManager, boolean editMode, MDSCMPGraphView gv)
  {
    gView = gv;
    configFrame = new JFrame("Alert Configuration");

    topPanel    = new JPanel();
    centerPanel = new JPanel();
    bottomPanel = new JPanel();

    emailAlert = false;
    soundsAlert = false;
    emailAlertText = "";
    soundsAlertText = "";
    
    manager = myManager;
    // Modal and owned by configFrame, so it blocks the calling thread while open and closes
    // together with the frame.
    customDialog = new JDialog(configFrame,"Alert Configuration", true ); 
    try
    {
      // Created once per dialog; the checkbox and Edit Alert listeners reinitialise this same
      // object, and the write methods read the entered email and sound settings back from it.
      actions = new ActionsConfig(false, false, false, null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      // Any exception while building, including one from reading configData by index, is only
      // printed; the constructor still returns normally.
      createGUI(editMode);
    }catch (Exception c)
    {
      c.printStackTrace();
    }
  }
  
  /*
   * Allow the ability to modify an event.
   */
  public AlertConfigurator(AlertsManager myManager,
                           boolean editMode,
                           MDSCMPGraphView gv,
                           Vector   configurationData)
  {
    gView = gv;
    // The vector is read by index in createGUI, so it must hold all eight fields in the order
    // listed at configData.
    configData = configurationData;
    
    // This flag is used to indicate that the configuration is an edit of 
    // of an existing script. It will be used in the handling of each command:
    // Alert Cfg, Email/Sounds Configurations    
    this.editMode = editMode;
    
    configFrame = new JFrame("Alert Configuration");

    topPanel    = new JPanel();
    centerPanel = new JPanel();
    bottomPanel = new JPanel();

    emailAlert = false;
    soundsAlert = false;
    emailAlertText = "";
    soundsAlertText = "";
    
    manager = myManager;
    customDialog = new JDialog(configFrame,"Alert Configuration", true ); 
    try
    {
      actions = new ActionsConfig(false, false, false, null, null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      createGUI(editMode);
    }catch (Exception c)
    {
      c.printStackTrace();
    }
  }

  /**
   * Lays the widgets out into top, center and bottom panels, prefills them from configData when
   * editMode is true, wires the listeners, then packs and shows the modal dialog, so it returns
   * only after the dialog is closed.
   */
  public void createGUI(boolean editMode) throws Exception
  {
    // description panel

    JLabel desc_label = new JLabel("Alert Description: ");    
    desc = new JTextField();

    // editMode flag for button behavior..
    if ( editMode )
         desc.setText((String)configData.elementAt(0));
     
    // Source IP Panel
    JLabel ip_label = new JLabel("Source IP Address: ");
    ip_label.setMinimumSize(new Dimension(200, 50));
    ip_label.setMaximumSize(new Dimension(200, 50));
    ip_label.setPreferredSize(new Dimension(200, 50));
    ipAddr = new JTextField("-All-");
      if(editMode)
         ipAddr.setText((String)configData.elementAt(1));

    // Filter Panel
    customDialog.getContentPane().setLayout(new BorderLayout());
    // pack at the end replaces this size with the preferred size, so only the location stays in
    // effect.
    customDialog.setBounds(270,140,300,500);

    // ---- top panel contains description label and textfield
    topPanel.setLayout(new GridBagLayout());
     desc.setPreferredSize(new Dimension(200, 20));
    topPanel.add(desc_label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));
    topPanel.add(desc, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 5, 5, 5), 0, 0));

    
    centerPanel.setLayout(new GridBagLayout());

    center1 = new JPanel();
    center2 = new JPanel();
    center3 = new JPanel();
    center4 = new JPanel();

    // ---- center panel contains all RadioButtons, ComboBoxes, Textfields
    // contains ipaddr tfield and label
    center1.setLayout(new GridBagLayout());

     ipAddr.setPreferredSize(new Dimension(200, 20));
     center1.add(ip_label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
     center1.add(ipAddr, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // contains all generic codes
    gen_label = new JLabel("Generic: ");
     gen_cb = new JComboBox(generic_items);
     gen_cb.setMaximumSize(new Dimension(250, 20));
     gen_cb.setMinimumSize(new Dimension(250, 20));
     gen_cb.setPreferredSize(new Dimension(250, 20));
     // This selection happens before genericListener is attached below, so building a new dialog
     // makes no server call for the enterprise list.
     gen_cb.setSelectedItem("-All-");
    
    // Every selection on the generic box, even re-selecting the same item, fires this and rebuilds
    // the enterprise list through setEnterpriseValue.
    ActionListener genericListener = new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setEnterpriseValue(gen_cb.getSelectedItem());
      }
    };
    gen_cb.addActionListener(genericListener);
    center2.setLayout(new GridBagLayout());
    center2.add(gen_label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    center2.add(gen_cb, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
   
    // contains all enterprise field codes
    enterprise_label = new JLabel("Enterprise: ");
    String[] enter_items = {"-All-"};
    enter_cb = new JComboBox(enter_items);
     enter_cb.setEnabled(true);
     enter_cb.setSelectedItem("-All-");
     enter_cb.setMaximumSize(new Dimension(250, 20));
     enter_cb.setMinimumSize(new Dimension(250, 20));
     enter_cb.setPreferredSize(new Dimension(250, 20));
     
    ActionListener enterpriseListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // removeAllItems in setEnterpriseValue can fire this listener while the box is empty; the
        // null check skips the trap lookup then.
        if ( enter_cb.getSelectedItem() != null)
             setTrapValue((String)enter_cb.getSelectedItem());     
      }
    };
    enter_cb.addActionListener(enterpriseListener);
    center2.add(enterprise_label, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    center2.add(enter_cb, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
  
    //contains all trap field codes
    String[] list_data = { "-All-" };
    JLabel traps_label = new JLabel("Traps: ");
    traps = new JList(list_data);
    traps.setVisibleRowCount(4);
    // The prototype string fixes the cell width and height, so long trap names do not resize the
    // list.
    traps.setPrototypeCellValue("Index 1234567890abc");
    traps.setSelectedValue("-All-", true);
    // Single selection, so getTraps returns one value.
    traps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane scrollingList = new JScrollPane(traps);
        
     scrollingList.setMinimumSize(new Dimension(250, 100));
     scrollingList.setMaximumSize(new Dimension(250, 100));
     scrollingList.setPreferredSize(new Dimension(250, 100));
    Border loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    TitledBorder titledBorder = BorderFactory.createTitledBorder(loweredetched);
    center2.setBorder(titledBorder);
    
    center2.add(traps_label, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 1), 0, 0));
    center2.add(scrollingList, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 1, 5, 5), 0, 0));
    
    //contains the match in varbinds fields
    JLabel var_label = new JLabel("Match in VarBinds: ");
    var_box = new JTextField();
      if(editMode)
        var_box.setText((String)configData.elementAt(5));
      else
        var_box.setText("");
        
      var_box.setPreferredSize(new Dimension(200, 20));

    center3.add(var_label, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 1, 5, 1), 0, 0));
    center3.add(var_box, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 1, 5, 1), 0, 0));

    // Order matters: selecting the generic item fires genericListener, which clears and refills
    // the enterprise box, so the enterprise can only be selected afterwards; setTrapValue must
    // then fill the trap list before element 4 can be selected from it.
    if ( editMode )
    {
      // Element 2 is the 1-based position written by getGeneric, so 1..8 selects generic_items[0..7].
      int nGen = Integer.parseInt(""+configData.elementAt(2)) - 1;
      
      System.out.println( nGen );
      
      gen_cb.setSelectedItem( generic_items[ nGen ] );
    }
   
    if ( editMode )
    {
      // If the stored enterprise is not in the refilled box, the non-editable box keeps its
      // current selection, -All-.
      enter_cb.setSelectedItem(configData.elementAt(3));
      setTrapValue((String)enter_cb.getSelectedItem());
    }
    
    if ( editMode )
      traps.setSelectedValue(configData.elementAt(4), true);

    // sound file chooser, action to occur;
    soundsBox = new JCheckBox("Sounds");
    soundsBox.setSelected(false);
    
      if(editMode)
      {
        // The flag is stored as "Yes" or "No" (setSoundsText); only "Yes" selects the box.
        if(configData.elementAt(6).equals("Yes"))
         soundsBox.setSelected(true);
        else
         soundsBox.setSelected(false);
      }
    
    emailBox = new JCheckBox("Email");
    emailBox.setSelected(false);
    
      if(editMode)
      {
        if(configData.elementAt(7).equals("Yes"))
         emailBox.setSelected(true);
        else
         emailBox.setSelected(false);
      }
   
    // Ticking Sounds initialises the shared ActionsConfig for sound settings only, with the
    // current editActionMode; unticking just clears soundsAlert. Programmatic setSelected calls,
    // as in the configData prefill and setSoundsBox, fire no ActionEvent and so never reach this
    // listener.
    ActionListener soundsListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          if(soundsBox.isSelected())
          {
            actions.init(true, false, getEditMode(), emailBox, soundsBox);
            System.out.println("email box = " + emailBox.isSelected());
            System.out.println("soundsBox = " + soundsBox.isSelected());
            soundsAlert = true;
          }
          else
            soundsAlert = false;
        }
        catch (Exception j)
        {
          j.printStackTrace();
        }
      }
    };
    soundsBox.addActionListener(soundsListener);

    // Actions label, email, sounds box
    ActionListener emailListener = new ActionListener()
    {
      // Mirror of the sounds listener: ticking initialises ActionsConfig for email only and sets
      // emailAlert; unticking clears it.
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          if(emailBox.isSelected())
          {
            actions.init(false, true, getEditMode(), emailBox, soundsBox);
            System.out.println("email box = " + emailBox.isSelected());
            System.out.println("soundsBox = " + soundsBox.isSelected());
            emailAlert = true;
          }
          else
            emailAlert = false;
        }
        catch (Exception j)
        {
          j.printStackTrace();
        }
      }
    };
      emailBox.addActionListener(emailListener);
    
    editAlertButton = new JButton("Edit Alert");

    // Sounds and Email checkBoxes...
    center4.setLayout( new FlowLayout() );
    center4.add(emailBox);
    center4.add(soundsBox);
    center4.add(editAlertButton);

    //establish the listener for all edit alert buttons....
    
    //listener for editAlertButton
    ActionListener editAlertListener = new ActionListener()
    {
      // Acts only when at least one action box is ticked. It loads the stored email and sound
      // settings for the current description from the server, hands them to ActionsConfig with the
      // edit flag set, and makes emailAlert and soundsAlert match the boxes so that OK rewrites
      // those settings.
      public void actionPerformed(ActionEvent e)
      {
        if(soundsBox.isSelected() || emailBox.isSelected())
        {
          try
          {
            setEditMode(true);  // This part of the program is being viewed as an edit action, so flag the ActionsColnfig class.
          
            // First must retrieve the information from the database so that
            // the databsse may be edited...
            Vector emailConfig = getEmailConfig();
            Vector soundConfig = getSoundConfig();
            actions.init(soundsBox.isSelected(),
                           emailBox.isSelected(),
                                 getEditMode(), 
                                   emailBox,
                                     soundsBox,
                                       emailConfig,
                                        soundConfig);
            emailAlert = emailBox.isSelected();
            soundsAlert = soundsBox.isSelected();
          }catch(Exception r)
          {
            r.printStackTrace();
          }
        }
     }
  };
  editAlertButton.addActionListener(editAlertListener);

  // actions border
  Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
  TitledBorder actionsBorder = BorderFactory.createTitledBorder(etched, "Actions");
  center4.setBorder(actionsBorder);
  
  centerPanel.add(center1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 20, 0));
  centerPanel.add(center2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 45, 0));
  centerPanel.add(center3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 20, 0));
  centerPanel.add(center4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 80, 0));  
  
  loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
  titledBorder = BorderFactory.createTitledBorder(loweredetched, "Trap Details");
  centerPanel.setBorder(titledBorder);
    
  JButton ok_button = new JButton("OK");
  JButton cancel_button = new JButton("Cancel");
    
  bottomPanel.setLayout(new FlowLayout());
    
  bottomPanel.add(cancel_button);
  bottomPanel.add(ok_button);
  
    //listener for ok_button
  ActionListener okListener = new ActionListener()
  {
    // A blank description keeps the dialog open with an error. Otherwise it builds the three-field
    // table row and the eight-field configuration record, sends the alert name and then the
    // configuration, then the email and sound settings when their flags are set, adds the row for
    // a new alert and closes. Each write shows its own error dialog; a failed write stops neither
    // the later ones nor the close.
    public void actionPerformed(ActionEvent e)
    {
      if (getDescription().equals("") )
      {
        JOptionPane.showMessageDialog(null, "You must enter a description for this alert notification.", "Error", JOptionPane.ERROR_MESSAGE);
      }
      else
      {
        // Write this data to the database by sending messages to server.
        emailAlertText = setEmailText(emailBox.isSelected());
        soundsAlertText = setSoundsText(soundsBox.isSelected());
        Vector myNewData = new Vector();  // This will be the data displayed in the jTable
        
        myNewData.addElement(getDescription());
        myNewData.addElement(soundsAlertText);
        myNewData.addElement(emailAlertText);
        Vector alertConfigData = new Vector();  // This data will stored in the alertconfigdb.
        alertConfigData.addElement(getDescription());
        alertConfigData.addElement(getSourceIPAddr());
        alertConfigData.addElement(getGeneric());
        alertConfigData.addElement(getEnterprise());
        alertConfigData.addElement(getTraps());
        alertConfigData.addElement(getVarBindsMatch());
        alertConfigData.addElement(soundsAlertText);
        alertConfigData.addElement(emailAlertText);
        
        System.out.println("myNewData:" + myNewData);
        System.out.println("AlertConfigData:" + alertConfigData);
        
        writeAlertDetailsToDatabase(myNewData);  // write alert name to ALERT db
        writeToAlertConfigDB(alertConfigData);   // write rest of information to ALERTCFG db
        
        if(emailAlert)
          writeEmailConfigToDatabase();
          
        if(soundsAlert)
          writeSoundConfigToDatabase();
        
        // This has to be called if it is a new Alert being added to the Database
        addToMaster(myNewData);  // add information for to Main alert viewer
        // Disposing the owning frame also disposes customDialog, which ends the modal show() in
        // createGUI.
        configFrame.dispose();
      }
    }
  };
  ok_button.addActionListener(okListener);
  
  ActionListener cancelListener = new ActionListener()
  {
    public void actionPerformed( ActionEvent e )
    {
      // Nothing is sent to the server on Cancel; closing the frame closes the dialog as on OK.
      configFrame.dispose();
    } 
  };
  cancel_button.addActionListener(cancelListener);
  // Pressing Enter in any field of the dialog triggers the OK listener.
  customDialog.getRootPane().setDefaultButton(ok_button);
  
  customDialog.getContentPane().add(topPanel, BorderLayout.NORTH);
  customDialog.getContentPane().add(centerPanel, BorderLayout.CENTER);
  customDialog.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
 
  WindowAdapter myListener = new WindowAdapter()
  {
    public void windowClosing( WindowEvent e )
    {
      customDialog.dispose();
    }
  };
  
  customDialog.pack();
  // Blocks here until the dialog is disposed, since it is modal.
  customDialog.show();
  }
  
  /**
   *  Interface for adding Alert info to table model for alerts to
   *  be displayed in MAIN area
   */
  public void addToMaster(Vector myNewData)
  {
    // Edits leave the table untouched; a new alert goes into the first empty row reported by the
    // manager.
    if(editMode==false)
    {
      int nextEmptyRow;
      nextEmptyRow = manager.findNextEmptyRow();
      manager.getTableModel().insertRow(nextEmptyRow, myNewData);
    }
  }
  
  /**
   * Collects the email settings from ActionsConfig into an eight-field vector (alert description,
   * to, from, subject, SMTP server, authentication mode, username, password) and sends it as
   * command 64. When authentication is No the username is sent as none. Returns the reply code,
   * where 1 means success; any other code is shown in an error dialog first.
   */
  public int writeEmailConfigToDatabase()
  {
    String alertDesc = getDescription();
    
    String toAddress = actions.getToAddr();
    String fromAddress = actions.getFromAddr();
    String subject     = actions.getSubj();
    String SMTP_Server = actions.getSMTP();
    String authMode    = actions.getAuthenticationValue();
    String username    = actions.getUsername();
    String passwd      = new String(actions.getPassword());
    
    if ( authMode.equals( "No" ) ) 
         username = "none";
    
    Vector emailConfiguration = new Vector();
    emailConfiguration.add( alertDesc );  // descritpion of alert
    emailConfiguration.add( toAddress );
    emailConfiguration.add( fromAddress);
    emailConfiguration.add( subject );
    emailConfiguration.add( SMTP_Server );
    emailConfiguration.add( authMode );
    emailConfiguration.add( username );
    emailConfiguration.add( passwd );
          
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 64;
      
    System.out.println("editMode=" + editMode);
    
    if(editMode)
      cmd.nSubCommand = 1;  // send minor command to indicate edit mode
    else
      cmd.nSubCommand = 0;  // send minor command to indicate add mode
      
    cmd.sIO = emailConfiguration;
    cmd.nReturnID = 1;
      
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
      
    if ( reply.nReturnID != 1 )
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                         "Writing alert information to database.",
                                         JOptionPane.ERROR_MESSAGE );

  return reply.nReturnID;    
  } 
   
  /**
   * Sends the sound settings as command 65: alert description, sound description, play count boxed
   * as Integer, and the chosen file. The add/edit sub-command and return-code handling match the
   * email write.
   */
  public int writeSoundConfigToDatabase()
  {
    String alertDesc = getDescription();
    String description = actions.getSoundsDescription(); 
    int noTimesToPlay = actions.getNoTimes();
    String soundFile = actions.getFileChosen();
    
    Vector soundsConfiguration = new Vector();
    soundsConfiguration.add(alertDesc);
    soundsConfiguration.add(description);
    soundsConfiguration.add(new Integer(noTimesToPlay));
    soundsConfiguration.add(soundFile);
      
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    cmd.nCommandID = 65;
    
    System.out.println("editMode=" + editMode);
    
    if(editMode)
      cmd.nSubCommand = 1;  // send minor command to indicate edit mode
    else
      cmd.nSubCommand = 0;  // send minor command to indicate add mode
      
    cmd.sIO = soundsConfiguration;
    // The request goes out with return code 1; a reply carrying anything other than 1 counts as a
    // failure below.
    cmd.nReturnID = 1;
      
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
      
    if ( reply.nReturnID != 1 )
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                         "Writing alert information to database.",
                                         JOptionPane.ERROR_MESSAGE );

  return reply.nReturnID;    
  
  }
  
  // Now write rest of data to configuration database
  public int writeToAlertConfigDB(Vector data)
  {
    // write information from keyboard to database
 
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Command 71 carries the eight-field record built by the OK listener, marked as edit or add by
    // the sub-command.
    cmd.nCommandID = 71;
    
    System.out.println("editMode=" + editMode);
    
    if(editMode)
      cmd.nSubCommand = 1;  // send minor command to indicate edit mode
    else
      cmd.nSubCommand = 0;  // send minor command to indicate add mode
      
    cmd.sIO = data;
    cmd.nReturnID = 1;
      
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
      
    if ( reply.nReturnID != 1 )
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                             "Alert Configuration",
                                              JOptionPane.ERROR_MESSAGE );

    return reply.nReturnID;    
  }
  
  // Now write info to ALERTS db.
  public int writeAlertDetailsToDatabase(Vector data)
  {
    // write information from keyboard to database

    MDSCommandAttributes cmd = new MDSCommandAttributes();
    // Command 66 carries the table row: description, sounds Yes/No, email Yes/No.
    cmd.nCommandID = 66;
    cmd.sIO = data;
    cmd.nReturnID = 1;      
  
    // Set minor command to indicate if we are editing the db that was 
    // originally sent to us., or if not.
    if(editMode)
      cmd.nSubCommand = 1;  // send non-zero to indicate a true edit action... 
    else
      cmd.nSubCommand = 0;  // send minor command to indicate add mode
      
    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
      
    if ( reply.nReturnID != 1 )
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                             "Alert Configuration",
                                             JOptionPane.ERROR_MESSAGE );

    return reply.nReturnID;
  }
  
  /**
   * Maps the checkbox state to the Yes/No text that goes into the table row and the stored record,
   * and that createGUI compares against when prefilling.
   */
  public String setEmailText(boolean emailAlertSet)
  {
    String emailText = "";
    if(emailAlertSet)
      emailText = "Yes";
    else
      emailText = "No";
    return emailText;
  }
  
  /**
   * Same Yes/No mapping for the sounds box.
   */
  public String setSoundsText(boolean soundsAlertSet)
  {
    String soundsText = "";
    if(soundsAlertSet)
      soundsText = "Yes";
    else
      soundsText = "No";
    return soundsText;
  }
  /**
   * listener for generic items
   */
  public void setEnterpriseValue(Object selectedGenericItem)
  {
    // Resets the enterprise box to just -All-; adding -All- to the emptied box selects it, which
    // fires enterpriseListener and resets the trap list too. Only enterpriseSpecific loads the
    // server's enterprise list and keeps the box enabled; any other generic type disables it.
    enter_cb.removeAllItems();
    enter_cb.addItem("-All-");

    if(selectedGenericItem.equals("enterpriseSpecific"))
    {
      enter_cb.setEnabled(true);
      String[] array = getEnterpriseList();
      for(int i = 0; i < array.length;i++)
          enter_cb.addItem(array[i]);
    }
    else
      enter_cb.setEnabled(false);
  }
  /**
   * returns the enterprise list values from the server
   */
  public String[] getEnterpriseList()
  {
    // Command 74 takes no arguments; on success the reply's sIO holds the enterprise names as a
    // String[]. On failure the error is shown and an empty array returned, so the caller's loop
    // adds nothing.
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    String[] retVal;
    cmd.nCommandID            = 74;
    cmd.nReturnID             = 1;

    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                             "Error Getting Enterpise List",
                                             JOptionPane.ERROR_MESSAGE );

        retVal = new String[0];

      return retVal;
    }

     retVal = (String[])reply.sIO;

    return retVal;
  }
  
  /**
   * listener for enterprise items
   */
  public void setTrapValue(String selectedEnterpriseItem)
  {
    // For -All- the list becomes that single entry with no selection, which getTraps reports as
    // -All-. For any other enterprise the server's traps follow a leading -All-: a reply of {a, b}
    // gives {-All-, a, b} with -All- selected without scrolling, and an empty or failed reply
    // leaves only -All-.
    traps.removeAll();
    String[] listData1 = {"-All-"};
    if(selectedEnterpriseItem.equals("-All-"))
    {
      String[] listData = {"-All-"};
      traps.setListData(listData);
    }
    else
    {
      String[] listData = getTrapsList(selectedEnterpriseItem);
      listData1 = new String[listData.length + 1];
      listData1[0] = "-All-";
      for(int i = 1; i <= listData.length ;i++)
          listData1[i] = listData[i-1];
      traps.setListData(listData1);
      traps.setSelectedValue("-All-", false);
    }
  }
  
  /**
   * gets lists of traps where enterprise field matches value
   */
  public String[] getTrapsList(String sEnterprise)
  {
    // Command 75 passes the enterprise in the sUser field and the reply's sIO holds the trap
    // names; a failure shows an error and yields an empty array.
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    String[] retVal;
    cmd.nCommandID            = 75;
    cmd.sUser                 = sEnterprise;
    cmd.nReturnID             = 1;

    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
       MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                            "Error Getting Enterpise List",
                                             JOptionPane.ERROR_MESSAGE );

       retVal = new String[0];

      return retVal;
    }

     retVal = (String[])reply.sIO;

    return retVal;
  }

  public String getDescription()
  {
    return desc.getText();
  }
  
  public String getSourceIPAddr()
  {
    return ipAddr.getText();
  }
    
  /**
   * Turns the selected generic name into its one-based position in generic_items as a string, so
   * authenticationFailure gives 5 and -All- gives 8. Once replaced, the digit string matches no
   * later item, so the rest of the loop leaves it alone.
   */
  public Object getGeneric()
  {
    String sGen = (String)gen_cb.getSelectedItem();
    
    for(int i=0;i<generic_items.length;i++)
        if(sGen.equals(generic_items[i]))
           sGen = ""+(i+1);
    return sGen;
  }
    
  public Object getEnterprise()
  {    
    return enter_cb.getSelectedItem();
  }
    
  public Object getTraps()
  {    
    // No selected row, as after choosing -All- as the enterprise, is reported as -All-.
    if(traps.getSelectedValue()==null)
       return new String("-All-");
    
    return traps.getSelectedValue();
  }
    
  public Object getVarBindsMatch()
  {
    Object retVal = null;
    retVal = var_box.getText();
    if(retVal==null)
      retVal = "-All-";
    return retVal;
  }
  
  /**
   * Changes only the box state; setSelected fires no ActionEvent, so soundsListener does not run
   * and soundsAlert is unchanged.
   */
  public void setSoundsBox(boolean selected)
  {
    if(selected)
      soundsBox.setSelected(true);
    else
      soundsBox.setSelected(false);
  }
  
  /**
   * Same as setSoundsBox: emailListener does not run and emailAlert keeps its value.
   */
  public void setEmailBox(boolean selected)
  {
    if(selected)
      emailBox.setSelected(true);
    else
      emailBox.setSelected(false);
  }
  
  /**
   * Returns the ActionsConfig edit flag, not the editMode field that picks add or edit for the
   * database writes.
   */
  public boolean getEditMode()
  {
    return editActionMode;
  }
  
  public void setEditMode(boolean value)
  {
    editActionMode = value;
  }
 
  public MDSCMPUserMaintenanceDlg newUserDlg()
  {
    return null;
  }
  
  /**
   * Sets the alert description text and highlights the top panel.
   */
  public void setAlertDescription(String description)
  {
    // The description text is the key sent by getEmailConfig and getSoundConfig and the first
    // field of every write, so changing it changes which alert they address.
    desc.setText(description);
    
    topPanel.setBackground(Color.BLUE);
    topPanel.updateUI();
    
    System.out.println("Set the text of the desc to " + description);
    System.out.println("the text = " + getDescription());
  }
 
  /**
   * Asks the server (command 76) for the stored email settings of the alert named by the current
   * description. On a failed reply the error is shown, but the reply's sIO is still cast and
   * returned, so callers get whatever it holds.
   */
  public Vector getEmailConfig()
  {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    Vector retVal;
    cmd.nCommandID = 76;
    cmd.sUser = getDescription();
    cmd.nReturnID = 1;

    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                             "Error Getting Enterpise List",
                                             JOptionPane.ERROR_MESSAGE );
         
    }

     retVal = (Vector)reply.sIO;

    return retVal;
  }
   
  /**
   * Same lookup as getEmailConfig for the sound settings, using command 77.
   */
  public Vector getSoundConfig()
  {
    MDSCommandAttributes cmd = new MDSCommandAttributes();
    Vector retVal;
    cmd.nCommandID = 77;
    cmd.sUser = getDescription();
    cmd.nReturnID = 1;

    MDSCommandAttributes reply = gView.getCommandDispatcher().dispatchCommand( cmd, gView.getCommandDispatcher().getTopologyPort() );
    if ( reply.nReturnID != 1 )
    {
        MDSCMPGraphApplet.showMessageDialog( reply.sMessage, 
                                             "Error Getting Enterpise List",
                                             JOptionPane.ERROR_MESSAGE );

         
    }

     retVal = (Vector)reply.sIO;

    return retVal;
  }
   
}// end of class
