/*
 * Wraps a plain JTextArea in a scroll pane that always shows a vertical scroll bar and never a
 * horizontal one. The only access it gives to the text is reading it and clearing it.
 * TextEntryPane reads and then clears it to take each message.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class TextScrollPane extends JScrollPane {

//____________________________________________________________________________
//_____ Inner Classes ________________________________________________________/

public static class myTextArea extends JTextArea {

  private TextScrollPane textScrollPane;

  public Dimension getPreferredSize() {
      return new Dimension(240, 140);
                    }
  public myTextArea(TextScrollPane pane) {
    textScrollPane = pane;
    setBackground(Color.white);
    setEditable(true);
  }
}

  private final String rcsId =
    "$Id: TextScrollPane.java,v 1.2 1998/12/17 17:16:20 devuser Exp $";

  private JScrollPane scrollPane;

  public Dimension getPreferredSize() {
    return new Dimension(250, 150);
   }

  /**
   * textArea is declared further down, but field initializers run before this constructor body, so
   * it is already non-null here.
   */
  public TextScrollPane() {
    add(textArea);
    setViewportView(textArea);
    setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    setVisible(true);
  }

  private JTextArea textArea = new JTextArea();

  public void clearText() {
    // Clears to an empty string, so getText afterward returns "" and never null.
    textArea.setText("");
  }

  public String getText() {
    return textArea.getText();
  }
}
