/*
 * Holds one entry of a radio status list: a radio, a transparent network or a GateNET, with its
 * names, network and unit numbers, response status and polling flag. toString builds the display
 * label for each type, and compareTo orders entries by network and then by unit.
 */
package com.MelriFen.CMP;

class RadioStatusNode implements Comparable
{
  /**
   * Any type other than 'G' or 'N' is labelled as a radio by toString. For 'G' and 'N', unit and
   * netw hold the counts shown in the label.
   */
  public char ObjType        = 'R';  // 'R' - radio, 'N' - network, 'G' - GateNET
  public String ObjName      = "";
  public String DisplayName  = "";
  public int netw            = 0;
  public int unit            = 0;
  public int status          = 0;
  public int polling         = 1; // 1 - enabled, 0 - disabled

  /**
   * A null is stored as an empty string so that toString can call length() without a null check.
   */
  public void setObjName(String s)
  {
    ObjName = s;
    if (s == null)
      ObjName = "";
  }

  public void setDisplayName(String s)
  {
    DisplayName = s;
    if (s == null)
      DisplayName = "";
  }

  public String toString()
  {
  	String retString = new String();
  	if (ObjType == 'G')
  		retString = "GateNET " + DisplayName + " [" + ObjName + "]" + 
  			" - " + Integer.toString(unit) + " radios on " + Integer.toString(netw) + " networks";
  	else if (ObjType == 'N')
  		retString = "Transparent Network [" + netw + "] " + DisplayName + " - " + Integer.toString(unit) + " radios";
  	else
  	{
  	    if (DisplayName.length() > 0)
  	        retString = "Unit " + Integer.toString(unit) + ": " + DisplayName + " [" + ObjName + "]";
		else
			retString = "Unit " + Integer.toString(unit) + " [" + ObjName + "]";
			
	    // Disabled polling takes precedence, so a radio that is both disabled and has status 1
	    // shows only "<polling disabled>".
	    if (polling == 0) 
	        retString += " <polling disabled>";
	    else if (status == 1) 
	        retString += " Not Responding";
  	}
  	
    return retString;
  }

  public int compareTo(Object compObj) 
  {
  	// Any other kind of object sorts after this one. For example, network 2 unit 5 against network
  	// 2 unit 7 gives -1.
  	if (!(compObj instanceof RadioStatusNode))
  		return 1;
  		
  	RadioStatusNode rsn = (RadioStatusNode)compObj;
  	
    if (this.netw > rsn.netw) 
    	return 1;
	else if (this.netw < rsn.netw) 
		return -1;
    else 
    {
      if (this.unit > rsn.unit) 
          return 1;
      else if (this.unit < rsn.unit) 
          return -1;
      else 
          return 0;
    }
  }

}
