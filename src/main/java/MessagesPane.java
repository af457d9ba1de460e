/*
 * Panel that shows a "Messages" heading above a scrolling list. addMessage grows the list's model,
 * and MessageCellRenderer draws the cells. realCtor builds the layout once from the constructor.
 * reset only re-validates the panel and keeps the messages already listed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MessagesPane extends JPanel {

	private final String rcsId = "$Id: MessagesPane.java,v 1.6 1998/12/17 17:13:09 devuser Exp $";

	// Private instance variables
	private		int		Rows;
	private		int		Columns;
	private		Color		bgColor		= Color.white;
	private		Color		fgColor		= Color.black;

	// Class private working variables
	private		JLabel			paneLabel;
	private		JList			messagesArea;
	private		JScrollPane		scrollPane;
	private		Component		draggedFrom;
	private		Component		draggedTo;

	private JPanel northPanel;
	private JPanel centerPanel;
	private DefaultListModel listModel;

	// Constructor
	public MessagesPane() {
		super();
		realCtor();
	}

	// Tell layout that you really want to be this big
	public Dimension getPreferredSize() {
		// Layout managers get a fixed 500 by 250 however many messages the list holds, so the
		// scroll pane's view grows while the panel does not.
		final 	Dimension	MIN_SIZE	= new Dimension(500, 250);
		return	(MIN_SIZE);
	}

	public void reset() {
		init();
	}

	// Real Constructor
	private void realCtor() {

		setForeground(fgColor);
		setBackground(bgColor);

		setLayout( new BorderLayout() );

                northPanel = new JPanel();

		paneLabel = new JLabel( "Messages" );

                northPanel.add( paneLabel );

                listModel = new DefaultListModel();
                messagesArea = new JList( listModel );

		scrollPane = new JScrollPane();

		messagesArea.setCellRenderer ( new MessageCellRenderer(messagesArea));
		scrollPane.add(messagesArea);

		// setView is what places the list in the scroll pane's viewport so that it scrolls.
		scrollPane.getViewport().setView(messagesArea);

		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

                this.add( northPanel, "North" );
                this.add( scrollPane, "Center" );

	}

        /**
         * The label itself is stored as the list element. The renderer copies its text and
         * colours, so an unselected row shows the colour GenTextPanel chose.
         */
        public void addMessage( JLabel textMessage ) {
		listModel.addElement( textMessage );
                messagesArea.validate();
        }

        /**
         * Stores the text area's current text as a String element.
         */
        public void addMessage( JTextArea textArea ) {
		String textMessage = textArea.getText();
		listModel.addElement( textMessage );
        }

        public void addMessage( String textMessage ) {
		listModel.addElement( textMessage );
                messagesArea.validate();
        }

	// redo layout from scratch
	private void init() {
            validate();
	}

}
