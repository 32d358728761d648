package com.MelriFen.CMP.Nodes;

import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoCopyEnvironment;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A class for compound graph nodes
 * This component class supports rectangular nodes with an icon labeled by a text string
 * and an optional input port and an optional output port.
 */
public class MDSCMPNode extends JGoArea {
	/**
	 * Placeholder colour only; initialize replaces it with the label's background, which severity
	 * 0 restores.
	 */
	public Color origColor = new Color(3);
	/**
	 * Icon first, then label and ports; layoutChildren needs them all before the node is placed at
	 * loc.
	 */
	public void initialize(Point loc, Dimension size, JGoObject icon, String labeltext, boolean hasinport, boolean hasoutport) {
		setSelectable(false); // dragging sensitive area barely inside node will drag node or select children
		setGrabChildSelection(true);  // if node is ever selected, mouse down always selects children instead
		setDraggable(true);
		setResizable(false);
		set4ResizeHandles(true);
				
		myIcon = icon;
		if (myIcon != null) {
			myIcon.setBoundingRect(loc, size);
			myIcon.setSelectable(false);
			addObjectAtHead(myIcon);
		}
		if (labeltext != null) {
			myLabel = new MDSCMPNodeLabel(labeltext, this);
			// Background is saved before any alarm colouring so setAlarmLevel(0) can restore it.
			origColor = myLabel.getBkColor();
		}
		if (hasinport) {
			myInputPort = new MDSCMPNodePort(true, this);
		}
		if (hasoutport) {
			myOutputPort = new MDSCMPNodePort(false, this);
		}
		layoutChildren();
		setTopLeft(loc);
	}
	/**
	 * The icon goes in at the head and the rest at the tail, keeping the icon drawn beneath the
	 * label and ports in the copy.
	 */
	public void copyChildren(JGoArea newarea, JGoCopyEnvironment env) {
		com.MelriFen.CMP.Nodes.MDSCMPNode newobj = (com.MelriFen.CMP.Nodes.MDSCMPNode) newarea;
		
		if (myIcon != null) {
			newobj.myIcon = myIcon.copyObject(env);
			newobj.addObjectAtHead(newobj.myIcon);
		}
		if (myLabel != null) {
			newobj.myLabel = (JGoText) myLabel.copyObject(env);
			newobj.addObjectAtTail(newobj.myLabel);
		}
		if (myInputPort != null) {
			newobj.myInputPort = (JGoPort) myInputPort.copyObject(env);
			newobj.addObjectAtTail(newobj.myInputPort);
		}
		if (myOutputPort != null) {
			newobj.myOutputPort = (JGoPort) myOutputPort.copyObject(env);
			newobj.addObjectAtTail(newobj.myOutputPort);
		}
	}
	/**
	 * Icon sits top-centre and is centred vertically in the height left after the label; e.g.
	 * height 50, label 14, icon 20 moves the icon down 8. The label goes under the icon and the
	 * ports on its left and right.
	 */
	public void layoutChildren() {
		// take the label height into account when centering the icon vertically
		if (myIcon != null) {
			myIcon.setSpotLocation(2, this, 2);
			int iconspace = getHeight();
			if (myLabel != null)
				iconspace -= myLabel.getHeight();
				
			if ( iconspace > myIcon.getHeight() )
				myIcon.setTop( myIcon.getTop() + (iconspace - myIcon.getHeight()) / 2);
		}
		if (myLabel != null) {
			if (myIcon != null)
				myLabel.setSpotLocation(2, myIcon, 6);
			else
				myLabel.setSpotLocation(6, this, 6);
		}
		if (myInputPort != null) {
			if (myIcon != null)
				myInputPort.setSpotLocation(4, myIcon, 8);
			else
				myInputPort.setSpotLocation(8, this, 8);
		}
		if (myOutputPort != null) {
			if (myIcon != null)
				myOutputPort.setSpotLocation(8, myIcon, 4);
			else
				myOutputPort.setSpotLocation(4, this, 4);
		}
	}

	//---- JGoArea sizing support
	
	public void geometryChange(Rectangle prevRect)
	{
		// Only a size change re-fits the icon; a pure move is left to the superclass.
		if (getWidth() != prevRect.width || getHeight() != prevRect.height) {
			setIconSize();
			layoutChildren();
		} else {
			super.geometryChange(prevRect);
		}
	}
	protected void setIconSize() {
		if (myIcon != null) {
			// determine the preferred size of the icon
			int oldw = myIcon.getWidth();
			int oldh = myIcon.getHeight();
			// Guards against dividing by zero for an icon with no width yet.
			if (oldw <= 0)
				oldw = 1;
			double ratio = (double) oldh / oldw;
			// determine how big the icon area should be, subtracting ports and label
			int iconw = getWidth();
			int iconh = getHeight();
			if (myInputPort != null)
				iconw -= myInputPort.getWidth();
			if (myOutputPort != null)
				iconw -= myOutputPort.getWidth();
			if (myLabel != null)
				iconh -= myLabel.getHeight();
			// Shrinks along one axis to keep the icon's aspect; e.g. a 40x20 icon in a 50x36 area
			// gives ratio 0.5 below 0.72, so it becomes 50x25.
			double maxratio = (double) iconh / iconw;
			// adjust maximum so icon keeps its preferred ratio
			if (ratio < maxratio)
				iconh = (int)Math.rint(ratio * iconw);
			else
				iconw = (int)Math.rint(iconh / ratio);
			// set the size of the icon
			myIcon.setSize(iconw, iconh);
			// But don't move it!  layoutChildren() looks after locating icon
		}
	}
	// to compute the minimum size of the children objects, use this method
	public Dimension getMinimumIconSize() {
		return new Dimension(30, 25); //arbitrary icon limits
	}
	// to compute the minimum size of the entire node, use this method
	public Dimension getMinimumSize() {
		int w = 0, h = 0;
		if (myInputPort!= null)
			w += myInputPort.getWidth();
		if (myOutputPort != null)
			w += myOutputPort.getWidth();
		if (myLabel != null)
			h += myLabel.getHeight();
		Dimension minIconSize = getMinimumIconSize();
		w += minIconSize.width;
		h += minIconSize.height;
		return new Dimension(w, h);
	}
	public void setBoundingRect(int left, int top, int width, int height) {
		// enforce any minimum size constraints
		Dimension minSize = getMinimumSize();
		// Every bounds change is clamped, so a node can never shrink below its icon, label and
		// port minimum.
		super.setBoundingRect(left, top, Math.max(width, minSize.width), Math.max(height, minSize.height));
	}
	protected Rectangle handleResize(Graphics2D g, JGoView view, Rectangle prevRect, Point newPoint, int whichHandle, int event, int minWidth, int minHeight) {
		// let superclass handle resizing
		Dimension minSize = getMinimumSize();
		Rectangle newRect = super.handleResize(g, view, prevRect, newPoint, whichHandle, event, minSize.width, minSize.height);
		// if drag is completed (event 2), layout contents -- in geometryChange
		if (event == 2)
			setBoundingRect(newRect);
		// Returning null leaves the resize to the setBoundingRect call at drag end.
		return null;
	}
	//editing of the label starts on a single click
	public boolean doMouseClick(int modifiers, Point dc, Point vc, JGoView view) {
		JGoText lab = getLabel();
		if (lab != null && lab.isEditable() && lab.isEditOnSingleClick()) {
			JGoObject obj = view.pickDocObject(dc, false);
			// Editing starts only when the click hit the label itself on a modifiable layer.
			if (obj == lab && obj.getLayer() != null && obj.getLayer().isModifiable()) {
				lab.doStartEdit(view, vc);
				return true;
			}
		}
		return false;
	}
	// enables or disables dragging of each child object
	public void setDraggableChildren(boolean b) {
		if (myIcon != null)
			myIcon.setDraggable(b);
		if (myLabel != null)
			myLabel.setDraggable(b);
		if (myInputPort != null)
			myInputPort.setDraggable(b);
		if (myOutputPort != null)
			myOutputPort.setDraggable(b);
	}
	// accessors
	public JGoText getLabel() {
		return myLabel;
	}
	public JGoObject getIcon() {
		return myIcon;
	}
	public JGoPort getInputPort() {
		return myInputPort;
	}
	public JGoPort getOutputPort() {
		return myOutputPort;
	}
	
	//members
	protected JGoText myLabel = null;
	protected JGoObject myIcon = null;
	protected JGoPort myInputPort = null;
	protected JGoPort myOutputPort = null;
}
