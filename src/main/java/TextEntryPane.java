/*
 * Builds a chat entry panel with a "Talk" label, a scrollable text area and two send buttons,
 * placed in a GridBagLayout. Callers register one ActionListener that hears both buttons. Each
 * button's action command defaults to its label, which is what tells the two apart in the event.
 * The caller then calls getText to take the typed message, and that call also empties the area for
 * the next one. reset only re-runs layout and leaves any typed text in place.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *
 * A text entry pane with buttons for sending the entered text to all
 * users or to the highlighted users.
 */
public class TextEntryPane extends JPanel {

  private final String rcsId =
    "$Id: TextEntryPane.java,v 1.8 1998/12/17 17:17:08 devuser Exp $";

  private Color bgColor = Color.white;
  private Color fgColor = Color.black;

  private JLabel paneLabel;
  private JButton allUsersButton;
  private JButton highlightedUsersButton;
  private TextScrollPane scrollPane;
  private GBC gbc;
  private GridBagLayout gbl;

  /**
   * These labels also serve as the buttons' default action commands, so a listener that compares
   * commands must match these exact strings.
   */
  private final String allUsersText = "All Users";
  private final String highlightedUsersText = "Highlighted";



  public TextEntryPane() {
    realCtor();
  }

  /**
   * Fixed size hint of 250 by 150, whatever the content; TextScrollPane asks for the same size.
   */
  public Dimension getPreferredSize () {
    return new Dimension(250, 150);
  }

  public void reset () {
    init();
  }

  /**
   * One GBC instance is reconfigured for every component, so each setConstraints call must come
   * after its own setupConstraints call and before the next one.
   */
  private void realCtor() {
    gbc = new GBC();
    gbl = new GridBagLayout();
    setLayout(gbl);

    allUsersButton = new JButton(allUsersText);
    gbc.setupConstraints(0, 10, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0);
    gbl.setConstraints(allUsersButton, gbc);
    add(allUsersButton);

    highlightedUsersButton = new JButton(highlightedUsersText);
    gbc.setupConstraints(2, 10, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0);
    gbl.setConstraints(highlightedUsersButton, gbc);
    add(highlightedUsersButton);

    scrollPane = new TextScrollPane();
    gbc.setupConstraints(0, 1, 3, 9, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 0);
    gbl.setConstraints(scrollPane, gbc);
    add(scrollPane);

    paneLabel = new JLabel("Talk");
    gbc.setupConstraints(1, 0, 1, 1, 100, 80, GridBagConstraints.CENTER, GridBagConstraints.NONE, 0);
    gbl.setConstraints(paneLabel, gbc);
    add(paneLabel);
  }

  private void init() {
    validate();
  }

  /*
   * listen for button presses from user
   **/
  public void addActionListener(ActionListener listener) {
    // The same listener is attached to both buttons; registering one listener twice makes every
    // press arrive twice.
    allUsersButton.addActionListener(listener);
    highlightedUsersButton.addActionListener(listener);
  }

  /** Returns the entered text and clears the text area. */
  public String getText() {
    // The text is read before the area is cleared, so a second call in a row returns an empty
    // string.
    String text = scrollPane.getText();
        scrollPane.clearText();
            return text;
              }


  public class MouseHandler implements MouseListener {
    public void mouseEntered(MouseEvent event) {}

    public void mouseExited(MouseEvent event) {}

    public void mouseClicked(MouseEvent event) {}

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {}
    public void mouseMoved(MouseEvent event) {}
  }
}
