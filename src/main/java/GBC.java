/*
 * Subclass of GridBagConstraints whose setupConstraints overwrites every placement field in one
 * call, so one instance can be refilled and reused for each component.
 */
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GBC extends GridBagConstraints {

	public void setupConstraints(int gridx, int gridy, int gridwidth, int gridheight, int weightx, int weighty, int anchor, int fill, int insets) {
		this.gridx      = gridx;
		this.gridy      = gridy;
		this.gridwidth  = gridwidth;
		this.gridheight = gridheight;
		this.weightx    = weightx;
		this.weighty    = weighty;
		this.anchor     = anchor;
		this.fill       = fill;
		// The single insets value becomes equal top, left, bottom and right margins.
		this.insets     = new Insets(insets, insets, insets, insets);
	}

}
