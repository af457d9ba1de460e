/*
 * Modal dialog that collects a name, machine and port in a three-row grid of labels and text
 * fields, with Submit and Cancel buttons on a fourth row. Both buttons report to one listener
 * supplied by the caller, which checks isAvailable before reading getFields and clears the form
 * with resetFields.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class LoginDialog extends JDialog {

	private Container self;
	private JLabel nameLabel;
	private JTextField nameTextField;
	private JLabel machineLabel;
	private JTextField machineTextField;
	private JLabel portLabel;
	private JTextField portTextField;
	private JButton submitButton;
	private JButton cancelButton;

	// Constructor
	public LoginDialog(JFrame parent) {
		super(parent, "Login:", true);

		// Each component below is placed by refilling the shared gbc and copying it into gbl with
		// setConstraints before add. gbc and gbl are declared after the constructor, but their
		// initialisers run before its body, so both are ready here.
		self = getContentPane();
		self.setLayout( gbl );

		// Add components to the dialog here...
		nameLabel = new JLabel( "Name:" );
		gbc.setupConstraints(0, 0, 1, 1, 100, 100, GridBagConstraints.WEST, GridBagConstraints.NONE, 0);
		gbl.setConstraints( nameLabel, gbc );
		self.add( nameLabel );

		nameTextField = new JTextField( 25 );
		gbc.setupConstraints(1, 0, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			 0);
		gbl.setConstraints( nameTextField, gbc );
		self.add( nameTextField );

		machineLabel = new JLabel( "Machine:" );
		gbc.setupConstraints(0, 1, 1, 1, 100, 100, GridBagConstraints.WEST, GridBagConstraints.NONE, 0);
		gbl.setConstraints( machineLabel, gbc );
		self.add( machineLabel );

		machineTextField = new JTextField( 25 );
		gbc.setupConstraints(1, 1, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			 0);
		gbl.setConstraints( machineTextField, gbc );
		self.add( machineTextField );

		portLabel = new JLabel( "Port:" );
		gbc.setupConstraints(0, 2, 1, 1, 100, 100, GridBagConstraints.WEST, GridBagConstraints.NONE, 0);
		gbl.setConstraints( portLabel, gbc );
		self.add( portLabel );

		portTextField = new JTextField( 25 );
		gbc.setupConstraints(1, 2, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		
			 0);
		gbl.setConstraints( portTextField, gbc );
		self.add( portTextField );

		submitButton = new JButton( "Submit" );
		gbc.setupConstraints(0, 3, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0);
		gbl.setConstraints( submitButton, gbc );
		self.add( submitButton );

		cancelButton = new JButton( "Cancel" );
		gbc.setupConstraints(1, 3, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0);
		gbl.setConstraints( cancelButton, gbc );
		self.add( cancelButton );

		// pack sizes the dialog from the overridden getPreferredSize, so it opens at a fixed 250
		// by 150 rather than at the size the grid asks for.
		pack();
	}

	private GBC gbc = new GBC();
	private GridBagLayout gbl = new GridBagLayout();

	public Dimension getPreferredSize() {
		final Dimension MIN_SIZE = new Dimension(250, 150);
		return (MIN_SIZE);
	}

	/**
	 * Both buttons share this listener, so it has to tell them apart by their "Submit" and
	 * "Cancel" text.
	 */
	public void addActionListener(ActionListener ae) {
		submitButton.addActionListener( ae );
		cancelButton.addActionListener( ae );
	}

	public void resetFields() {
		nameTextField.setText( "" );
		machineTextField.setText( "" );
		portTextField.setText( "" );
	}

	/**
	 * Returns false as soon as any field is empty. A field holding only spaces counts as filled.
	 */
	public boolean isAvailable() {
		if( nameTextField.getText().equals("") ) {
			return false;
		} else if (machineTextField.getText().equals("")) {
			return false;
		} else if (portTextField.getText().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * The order is fixed as name, machine, port, and callers index the array by that order.
	 */
	public String[] getFields() {
		String[] fields = new String[3];
		fields[0] = nameTextField.getText();
		fields[1] = machineTextField.getText();
		fields[2] = portTextField.getText();
		return fields;
	}

}
