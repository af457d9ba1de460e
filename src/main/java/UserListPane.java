/*
 * Shows a list of user names between a "Users" heading and a Sign Off button, arranged with
 * BorderLayout. addUser, removeUser and removeAllUsers change the backing DefaultListModel that
 * the JList displays. isAvailable and getSelections read the current selection. The only listener
 * hook is on the Sign Off button, so selection changes raise no events through this class.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 *
 * A pane listing users, with a sign-off button
 */
public class UserListPane extends JPanel {

  private final String rcsId =
    "$Id: UserListPane.java,v 1.7 1998/12/17 15:54:50 devuser Exp $";

  private int Rows;
  private int Columns;
  private Color bgColor = Color.white;
  private Color fgColor = Color.black;

  private JLabel paneLabel;
  private JButton signOffButton;
  private JList usersList;
  private DefaultListModel listModel;
  private JScrollPane scrollPane;

  private Component draggedFrom;
  private Component draggedTo;
  private JPanel northPanel;
  private JPanel centerPanel;
  private JPanel southPanel;

  public UserListPane() {
    realCtor();
  }

  public Dimension getPreferredSize () {
    return new Dimension(250, 150);
  }

  public void reset () {
    init();
  }

  /**
   * True when at least one row is selected, so callers can check this before getSelections, which
   * would otherwise return an empty array.
   */
  public boolean isAvailable() {
    if(usersList.isSelectionEmpty()) {
      return false;
    }
    return true;
  }

  public String[] getSelections() {
    // Values come back in ascending row order. The String cast below holds because addUser is the
    // only way entries reach the model, and it takes Strings.
    Object[] selected = usersList.getSelectedValues();
    String[] selections = new String[selected.length];
    for(int i=0; i < selected.length; i++)
      selections[i] = (String)selected[i];
    return selections;
  }

  /*
   * listen for button presses from user
   **/
  public void addActionListener(ActionListener listener) {
    signOffButton.addActionListener(listener);
  }

  private void realCtor() {

    setForeground(fgColor);
    setBackground(bgColor);

    setLayout( new BorderLayout() );
    northPanel = new JPanel();
    paneLabel = new JLabel("Users");
    northPanel.add(paneLabel);

    southPanel = new JPanel();
    signOffButton = new JButton("Sign Off");
    southPanel.add(signOffButton);

    usersList = new JList();
    listModel = new DefaultListModel();
    usersList.setModel(listModel);

    scrollPane = new JScrollPane();
    scrollPane.add(usersList);
    // Setting the list as the viewport's view is what makes it scroll inside the pane.
    scrollPane.getViewport().setView(usersList);

    // The vertical bar stays visible even when only a few users are listed.
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    this.add(northPanel, BorderLayout.NORTH);
    this.add(scrollPane, BorderLayout.CENTER);
    this.add(southPanel, BorderLayout.SOUTH);
  }

  /**
   * Duplicates are not checked, so the same name can appear more than once.
   */
  public void addUser(String user) {
    listModel.addElement(user);
    usersList.validate();
  }

  public boolean	 removeUser(String user) {
    // Removes only the first matching entry. If the name is absent, nothing changes and the result
    // is false; for a name added twice, one copy remains.
    boolean success = listModel.removeElement(user);
    usersList.validate();
    return success;
  }

  public void removeAllUsers() {
    // Afterwards isAvailable returns false, since no rows are left to select.
    listModel.removeAllElements();
    usersList.validate();
  }

  private void init() {
    validate();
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
