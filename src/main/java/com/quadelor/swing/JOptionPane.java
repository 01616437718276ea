/*
 * Subclass of javax.swing.JOptionPane that only adds two public constructors, each passing its
 * arguments unchanged to the superclass.
 */
package com.quadelor.swing;

import javax.swing.Icon;

public class JOptionPane extends javax.swing.JOptionPane {

	public JOptionPane(Object message, int messageType, int optionType) {
		super(message, messageType, optionType);
	}

	public JOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options,
			Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}
}
